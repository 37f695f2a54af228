/*
 * Returns the device uuid that DeviceInfo derives from the activity.
 */
package com.brimemex.fatigue.util;

import android.app.Activity;

public class DeviceUtil {
    public static String getUuid(Activity activity) {
        return DeviceInfo.getDeviceUuid(activity);
    }
}
