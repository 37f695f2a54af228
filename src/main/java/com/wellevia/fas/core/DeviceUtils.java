package com.wellevia.fas.core;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;

import org.json.JSONObject;

/**
 * This device's facts, as json, for the face server.
 */
public class DeviceUtils {
    public static String getDeviceInfo(Context context) {
        return new JSONObject(DfgaPlatform.getInstance().getDeviceInfo(context)).toString();
    }
}
