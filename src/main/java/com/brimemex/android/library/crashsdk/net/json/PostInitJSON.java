/*
 * Start request body: app id, time, group, developer message, the device, app, SDK and engine
 * parts, and a signature. The values are only written here; turning the object into JSON is left
 * to the caller.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Body of /crash/v1/start.
 */
public class PostInitJSON {
    private String appId;
    /**
     * 秒
     */
    private long timestamp;
    private String groupId;
    private String devMsg;
    private DeviceInfoData deviceInfo;
    private AppInfoData appInfo;
    private SDKInfoData sdkInfo;
    /**
     * The engine part appears only in this body; the attach body carries crashInfo in its place.
     */
    private EngineInfoData engineInfo;
    /**
     * Fill every other field before computing sign, because a change made after signing is not
     * reflected in the signature.
     */
    private String sign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDevMsg(String devMsg) {
        this.devMsg = devMsg;
    }

    public void setDeviceInfo(DeviceInfoData deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAppInfo(AppInfoData appInfo) {
        this.appInfo = appInfo;
    }

    public void setSdkInfo(SDKInfoData sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setEngineInfo(EngineInfoData engineInfo) {
        this.engineInfo = engineInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
