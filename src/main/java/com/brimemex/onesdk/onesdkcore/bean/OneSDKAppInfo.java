/*
 * Holds the facts the SDK was initialized with: the OneSDK app id and key, the channel's id, name
 * and version, and the login and pay scheme versions. Each has a getter and setter with no checks.
 * OneSDKChannelImpl answers the channel id, name and version through its own getters and uses
 * OneSDKManager's app id and key as the fallback in init. The scheme version fields have the same
 * names as the fields of NewApiRequestLogin and NewApiRequestOrder.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * App and channel the SDK was initialized with.
 */
public class OneSDKAppInfo {
    private int appId;
    private String appKey;
    private int channelId;
    private String channelName;
    private String channelVersion;
    private String loginSchemeVersion;
    private String paySchemeVersion;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getLoginSchemeVersion() {
        return loginSchemeVersion;
    }

    public void setLoginSchemeVersion(String loginSchemeVersion) {
        this.loginSchemeVersion = loginSchemeVersion;
    }

    public String getPaySchemeVersion() {
        return paySchemeVersion;
    }

    public void setPaySchemeVersion(String paySchemeVersion) {
        this.paySchemeVersion = paySchemeVersion;
    }
}
