/*
 * Adds channel-side facts about the logged-in user to the common request fields: the channel id,
 * OneSDK's user id and token, the channel's own user id, a nickname, and level and vip. Level and
 * vip are strings, as in OneSDKRoleInfo, which defaults each to "0" until the game reports a
 * non-null value.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Channel user facts reported for the logged-in user.
 */
public class NewApiRequestUserInfo extends NewApiRequestCommon {
    private int channelId;
    private String userId;
    private String token;
    /**
     * Kept next to OneSDK's userId, so the request carries both identities of the same user.
     */
    private String channelUserId;
    private String nickName;
    private String level;
    private String vip;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
