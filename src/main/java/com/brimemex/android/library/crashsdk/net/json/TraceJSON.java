/*
 * Trace request body sent at crash time: app id, time, group, developer message, the crash kind in
 * a TraceInfoData and a signature, with no device, app or SDK parts. Build it with setters and set
 * sign after the other fields.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Body of /crash/v1/trace, sent at the moment of a crash.
 */
public class TraceJSON {
    private String appId;
    /**
     * 秒
     */
    private long timestamp;
    private String groupId;
    private TraceInfoData crashInfo;
    private String devMsg;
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

    public void setCrashInfo(TraceInfoData crashInfo) {
        this.crashInfo = crashInfo;
    }

    public void setDevMsg(String devMsg) {
        this.devMsg = devMsg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
