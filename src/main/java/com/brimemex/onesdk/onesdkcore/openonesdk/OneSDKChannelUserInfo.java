/*
 * Plain holder the channel fills with the user's channel id, nick name, level and vip, each kept
 * as a string. It has no checks and no defaults, so every unset field reads back as null.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * User facts a channel hands back for the OneSDK server (nick name, level, vip).
 */
public class OneSDKChannelUserInfo {
    /**
     * The user's id on the channel side. It is separate from any role id the game reports.
     */
    private String channelUserId;
    private String nickName;
    private String level;
    private String vip;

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
