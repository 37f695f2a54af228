/*
 * Sends show, showMessage, showSuccess and showToast to one short toast, while showErrorToast
 * shows a long one.
 */
package com.evdavan.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts of the account SDK. Empty text or a missing context shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the application context, so the toast keeps no reference to an activity passed in.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showErrorToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Same guard as showToast, but LENGTH_LONG.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showSuccess(Context context, String text) {
        showToast(context, text);
    }
}
