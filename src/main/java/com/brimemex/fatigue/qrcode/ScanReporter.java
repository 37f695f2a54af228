/*
 * Sends three scan events through DfgaPlatform under task 12: the scanner opening, a failure with
 * its code, and a success with the uid. Each event is logged before it is uploaded.
 */
package com.brimemex.fatigue.qrcode;

import android.content.Context;

import com.brimemex.fatigue.util.FatigueLog;
import com.wellevia.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码登录 DFGA 上报 (task 12, like the other extension events).
 */
public enum ScanReporter {
    INSTANCE;

    private void upload(Context context, String event, Map<String, String> params) {
        FatigueLog.logDebug("FatiguePlatform", event);
        // With a null context the event is still logged, but nothing is uploaded.
        if (context != null) {
            // Passes the application context, so the upload keeps no reference to the caller's
            // Activity.
            DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, event, params);
        }
    }

    public void reportScanOpen(Context context) {
        upload(context, "scanOpen", new HashMap<String, String>());
    }

    public void reportScanFail(Context context, int code) {
        // A capacity of 1 matches the single parameter each of these events carries.
        Map<String, String> params = new HashMap<>(1);
        params.put("code", String.valueOf(code));
        upload(context, "scanFail", params);
    }

    public void reportScanSuccess(Context context, String uid) {
        Map<String, String> params = new HashMap<>(1);
        params.put("uid", uid);
        upload(context, "scanSuccess", params);
    }
}
