/*
 * Immutable app identity. In the shown requests appId is sent as a form field, while appKey only
 * salts the md5 sign and is not sent itself.
 */
package com.wellevia.cos.config;

public class AppConfig {
    private final String appId;
    private final String appKey;
    private final int sdkType;

    public AppConfig(String appId, String appKey, int sdkType) {
        this.appId = appId;
        this.appKey = appKey;
        this.sdkType = sdkType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getSdkType() {
        return sdkType;
    }
}
