/*
 * Static helpers that report device and app facts: the model with spaces removed, the OS release,
 * identifiers from DeviceUtils, the version name and code, screen orientation, and whether a
 * Context is a live Activity. Identifier and version lookups catch failures and fall back to an
 * empty string or the cached value instead of throwing. The version name and code are cached in
 * static fields that every caller shares for the life of the process.
 */
package com.brimemex.fatigue.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;

public class DeviceInfo {

  /**
   * Returns Build.MODEL with every space stripped, so "Pixel 7" becomes "Pixel7", or "unknown"
   * when the model is null.
   */
  public static String getDeviceModel() {
    if (Build.MODEL != null) {
      return Build.MODEL.replaceAll(" ", "");
    }

    return "unknown";
  }

  /**
   * Tries the v2 UUID first. An Exception there is printed and yields an empty string. Only an
   * Error switches to the older getDeviceUUID as a fallback, and any failure of that call also
   * ends in an empty string.
   */
  public static String getDeviceUuid(Context context) {
    try {
      return DeviceUtils.getDeviceUUID_v2(context);
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error error) {
      try {
        return DeviceUtils.getDeviceUUID(context);
      } catch (Exception e1) {
        e1.printStackTrace();
      } catch (Error error1) {
        error1.printStackTrace();
      }
    }
    return "";
  }

  public static String getDfgaUdid(Context context) {
    try {
      return DeviceUtils.getDfgaUdid(context);
    } catch (Exception e2) {
      e2.printStackTrace();
    }

    return "";
  }

  public static String getDfgaUdidChecked(Context context) {
    try {
      return DeviceUtils.getDfgaUdid(context);
    } catch (Exception e2) {
      e2.printStackTrace();
    }
    return "";
  }

  /**
   * Cached version name, where empty means not yet read, so an app whose versionName is null or
   * empty is looked up again on each call.
   */
  private static String appVersionName = "";

  public static String getAppVersionName(Context context) {
    if (TextUtils.isEmpty(appVersionName)) {
      PackageManager packageManager = context.getPackageManager();
      try {
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        String versionName = packageInfo.versionName;
        appVersionName = versionName != null? versionName: "";
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return appVersionName;
  }

  /**
   * Cached version code that uses 1 as its unread marker, so an app whose real code is 1 queries
   * PackageManager on every call.
   */
  private static int appVersionCode = 1;

  public static int getAppVersionCode(Context context) {
    if (appVersionCode == 1) {
      PackageManager packageManager = context.getPackageManager();
      try {
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        int versionCode = packageInfo.versionCode;

        appVersionCode = versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return appVersionCode;
  }

  public static boolean isPortrait(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getDeviceModelCompact() {
    if (Build.MODEL != null) {
      return Build.MODEL.replaceAll(" ", "");
    }
    return "unknown";
  }

  /**
   * True only when context is a non-null Activity that is not finishing. Null, non-Activity and
   * finishing contexts each log an error under tag and return false.
   */
  public static boolean isActivityValid(String tag, Context context) {

    if (context != null) {
      if (context instanceof Activity) {
        if (((Activity) context).isFinishing()) {
          FatigueLog.logError(tag, "isActivityInvalid " + context.getClass().getName() + " is finishing!!!");
          return false;
        }
      } else {
        FatigueLog.logError(tag, "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!");
        return false;
      }
    } else {
      FatigueLog.logError(tag, "isActivityInvalid context is NULL!!!");
      return false;
    }
    return true;
  }
}
