/*
 * Adds the channel id, the user id and token that the channel issued, and a login scheme version
 * string to the common request fields. OneSDKAppInfo has a field of the same name. There are only
 * getters and setters; an unset channel id stays 0.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Verification of a channel login.
 */
public class NewApiRequestLogin extends NewApiRequestCommon {
    private int channelId;
    private String channelUserId;
    private String channelToken;
    private String loginSchemeVersion;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getLoginSchemeVersion() {
        return loginSchemeVersion;
    }

    public void setLoginSchemeVersion(String loginSchemeVersion) {
        this.loginSchemeVersion = loginSchemeVersion;
    }
}
