/*
 * Reads the host app's label, version name and version code from the PackageManager. Lookup
 * failures fall back to "" or 0.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Name and version of the host app.
 */
public class AppInfo {
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A package without a version name also gives "", so callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }
}
