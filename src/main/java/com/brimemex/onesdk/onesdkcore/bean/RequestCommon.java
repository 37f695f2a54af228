/*
 * A request base class like NewApiRequestCommon, but with no time or signature and with the
 * channel id among the base fields. There are only getters and setters. setDevice stores the map
 * passed in rather than a copy.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Fields of the older OneSDK requests: app, channel, platform and device facts.
 */
public class RequestCommon {
    private int appId;
    private int channelId;
    private int platformId;
    private java.util.HashMap<String, String> device;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public java.util.HashMap<String, String> getDevice() {
        return device;
    }

    public void setDevice(java.util.HashMap<String, String> device) {
        this.device = device;
    }
}
