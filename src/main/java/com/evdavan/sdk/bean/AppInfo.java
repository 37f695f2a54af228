/*
 * Mutable holder for an application's id, secret and channel, with a no-arg constructor so that
 * values are set afterward through the setters.
 */
package com.evdavan.sdk.bean;

/**
 * 应用信息
 */
public class AppInfo {

    private int appId;
    private String appName = "";
    private String appSecret = "";
    /**
     * Starts at -1 rather than 0 until setChannelId is called, while the strings start empty
     * rather than null.
     */
    private int channelId = -1;

    public AppInfo() {
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }


    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSecret() {
        return appSecret;
    }


    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "appId=" + appId +
                ", appKey='" + appSecret + '\'' +
                ", channelId=" + channelId +
                "} " + super.toString();
    }
}
