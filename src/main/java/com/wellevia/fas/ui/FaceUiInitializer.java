package com.wellevia.fas.ui;

import android.content.Context;

/**
 * Where and as whom the face screen checks: the face server's https host, the app and its RSA private key
 * (PKCS#8, base64), and the device facts sent along.
 */
public class FaceUiInitializer {
    static volatile String host;
    static volatile String appId;
    static volatile String priKey;
    static volatile String deviceInfo;

    public static void init(Context context, String appId, String priKey, String host, String deviceInfo) {
        FaceUiInitializer.appId = appId;
        FaceUiInitializer.priKey = priKey;
        FaceUiInitializer.host = host;
        FaceUiInitializer.deviceInfo = deviceInfo;
    }
}
