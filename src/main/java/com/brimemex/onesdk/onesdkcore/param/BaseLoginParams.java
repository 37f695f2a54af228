package com.brimemex.onesdk.onesdkcore.param;

/**
 * The channel account OneSDK's server verifies: the channel's user id and its login token.
 */
public class BaseLoginParams {
    private String channelUserId;
    private String channelToken;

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
}
