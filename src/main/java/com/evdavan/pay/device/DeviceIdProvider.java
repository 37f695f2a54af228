package com.evdavan.pay.device;

import android.content.Context;
import android.provider.Settings;

/**
 * Device ids sent with pay requests. The IMEI is not readable by apps, so it is sent empty.
 */
public class DeviceIdProvider {
    private static DeviceIdProvider instance;
    private final Context context;

    private DeviceIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    /**
     * The ANDROID_ID of the device.
     */
    public String getAdm() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getImei() {
        return "";
    }

    public String getChannelCode() {
        return getAdm();
    }
}
