/*
 * Package-private contract the analytics façade calls through; OneSDKAnalyticsAPI builds one
 * implementation for task 3, calls init(Context) once, then sends logEvent maps and reads device
 * facts.
 */
package com.brimemex.onesdk.analytics;

import android.content.Context;

import java.util.Map;

/**
 * One DFGA task: events, network reports and the device facts DFGA collects.
 */
interface IDfgaAnalytics {
    /**
     * Passed to the two-argument init so a caller learns when initialisation has finished.
     */
    interface InitCallback {
        void onInitFinished();
    }

    void init(Context context);

    void init(Context context, InitCallback listener);

    void uploadGameUpdateError(String path, String code, String message);

    void uploadNetCorrect(String requestUrl, String methodName, int resultCode, Map<String, String> paramsMap);

    void uploadNetError(String url, String methodName, String errorMessage, Map<String, String> paramsMap);

    String getDeviceSys();

    String getDeviceModel();

    String getDeviceRAM();

    void logEvent(String eventName, Map<String, String> paramsMap);

    void onRestart();

    void uploadGameLoginError(String errUserId, String errCode, String errMsg);
}
