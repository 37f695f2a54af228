/*
 * Sends one sdkStart event through DfgaManager, carrying the current time in milliseconds.
 */
package com.wellevia.activity.c;

import com.wellevia.activity.dfga.DfgaManager;

import org.json.JSONObject;

/**
 * Reports that the SDK started.
 */
public class ActivityStatsHelper {
    public static void reportStart() {
        JSONObject data = new JSONObject();
        // put declares a checked JSONException. If it were thrown, the event would still be
        // reported, only without the time.
        try {
            data.put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        DfgaManager.getInstance().report("sdkStart", data);
    }
}
