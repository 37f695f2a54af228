package com.evdavan.pay.c;

import android.content.Context;

/**
 * Resources of the pay screens, looked up by name, and the broadcast action of pay results.
 */
public class PayConstants {

    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getResId(context, name, "string"));
    }

    public static String getStringRes(Context context, String name) {
        return getString(context, name);
    }

    public static String getPayString(Context context, String name) {
        return getString(context, name);
    }

    public static String getResString(Context context, String name) {
        return getString(context, name);
    }

    /**
     * The action WXPayEntryActivity sends the WeChat pay result under; the app's own WeChat pay
     * listens for the same action.
     */
    public static String getPayResultAction(Context context) {
        return context.getApplicationInfo().packageName + ".action.pay.result";
    }

    public static String getWxAction(Context context) {
        return getPayResultAction(context);
    }
}
