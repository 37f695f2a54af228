/*
 * Builds the SDK part of the start and attach bodies. generate reads the SDK version from the
 * running environment's JSON and fixes the platform to "android", and setSdkVersion can override
 * the version.
 */
package com.brimemex.android.library.crashsdk.net.json;

import crash.env.ApplicationRunningEnvironment;

public class SDKInfoData implements BaseJsonData {
    private String sdkVersion;
    /**
     * 平台
     */
    private String platform;

    public static SDKInfoData generate() {
        SDKInfoData data = new SDKInfoData();
        data.sdkVersion = ApplicationRunningEnvironment.getInstance().toJson()
                .optString(ApplicationRunningEnvironment.JsonKeys.sdkVersionKey);
        data.platform = "android";
        return data;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
