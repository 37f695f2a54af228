package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent with every OneSDK request.
 */
public class DeviceInfo {
    public static String getDeviceType() {
        return "android";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceSystem() {
        return Build.VERSION.RELEASE;
    }

    public static String getAdm(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The IMEI needs a privileged permission since Android 10; none is read.
     */
    public static String getImei(Context context) {
        return "";
    }
}
