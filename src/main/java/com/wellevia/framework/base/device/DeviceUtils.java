package com.wellevia.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device identifiers of the framework. Each is made once from the device and kept in the app's
 * preferences, so it stays the same from one start to the next.
 */
public final class DeviceUtils {

    private static final String PREFERENCE_NAME = "wellevia_framework_device";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_DFGA_UDID = "dfga_udid";

    /**
     * The ANDROID_ID that many old devices share.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private DeviceUtils() {
    }

    /**
     * A name-based UUID of the device's ANDROID_ID, maker and model; a random UUID on a device
     * without a usable ANDROID_ID.
     */
    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences preferences = preferences(context);
        String uuid = preferences.getString(KEY_DEVICE_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId) || SHARED_ANDROID_ID.equals(androidId)) {
                uuid = UUID.randomUUID().toString();
            } else {
                uuid = UUID.nameUUIDFromBytes((androidId + Build.MANUFACTURER + Build.MODEL)
                        .getBytes(StandardCharsets.UTF_8)).toString();
            }
            preferences.edit().putString(KEY_DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * Same id as getDeviceUUID(Context).
     */
    public static String getDeviceUUID_v2(Context context) {
        return getDeviceUUID(context);
    }

    /**
     * Hands the device UUID to the listener once it is known. The MIIT (OAID) lookup of mainland
     * devices needs the maker's id service, which this device does not offer, so the listener is
     * called at once for both access types.
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType accessType, MiitSDKListener listener) {
        String uuid = getDeviceUUID(context);
        if (listener != null) {
            listener.onMiitSDKFinishValidation(uuid);
        }
    }

    /**
     * The analytics id of this install: 32 hex characters, new after a reinstall.
     */
    public static synchronized String getDfgaUdid(Context context) {
        SharedPreferences preferences = preferences(context);
        String udid = preferences.getString(KEY_DFGA_UDID, null);
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_DFGA_UDID, udid).apply();
        }
        return udid;
    }

    /**
     * The OAID that the MIIT id service gives; "" where the device has no such service.
     */
    public static String getMiitOAID(Context context) {
        return "";
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
