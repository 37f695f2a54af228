/*
 * Wraps two device lookups. getDeviceInfo3 replaces a null map from DfgaPlatform with an empty
 * one, so callers can call get on the result directly.
 */
package com.brimemex.cloudgame.client_core.util;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;

public class DeviceInfo {

  public static String getDeviceUuid(Context context) {
    return DeviceUtils.getDeviceUUID(context);
  }

  public static HashMap<String, String> getDeviceInfo3(Context context) {
    HashMap<String, String> map = DfgaPlatform.getInstance().getDeviceInfo(context);
    return map == null ? new HashMap<String, String>() : map;
  }
}
