/*
 * Reads the int media id from manifest meta-data; any failure gives 0.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The media (sub-channel) id of this build, from the manifest meta-data "onesdk_media_id"; 0 without.
 */
public class MediaIdUtil {
    public static int getMediaId(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns the default 0 when the key is missing or its value is not an
            // int.
            return info.metaData == null ? 0 : info.metaData.getInt("onesdk_media_id", 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
