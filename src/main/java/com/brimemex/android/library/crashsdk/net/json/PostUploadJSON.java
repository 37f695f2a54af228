/*
 * Attach request body, sent after a crash file is uploaded: the same identity, device, app and SDK
 * parts as the start body, plus a CrashInfoData in place of the engine part, and a signature.
 * Unlike the start body it has getters for its parts, so a caller can still adjust them after
 * building. One such part is the crash info's extra attachment block.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Body of /crash/v1/attach, sent once a crash file is in COS.
 */
public class PostUploadJSON {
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
     * This holds the crash description, and its nested attachment block is reached through
     * getCrashInfo().getExtraInfo().
     */
    private CrashInfoData crashInfo;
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

    public DeviceInfoData getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoData deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AppInfoData getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoData appInfo) {
        this.appInfo = appInfo;
    }

    public SDKInfoData getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(SDKInfoData sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public CrashInfoData getCrashInfo() {
        return crashInfo;
    }

    public void setCrashInfo(CrashInfoData crashInfo) {
        this.crashInfo = crashInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
