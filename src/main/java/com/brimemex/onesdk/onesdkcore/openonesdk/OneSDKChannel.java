package com.brimemex.onesdk.onesdkcore.openonesdk;

/**
 * Names of a channel: the BI name used in reports, the display name and a description.
 */
public class OneSDKChannel {
    private String biName;
    private String channelName;
    private String channelDesc;

    public String getBiName() {
        return biName;
    }

    public void setBiName(String biName) {
        this.biName = biName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }
}
