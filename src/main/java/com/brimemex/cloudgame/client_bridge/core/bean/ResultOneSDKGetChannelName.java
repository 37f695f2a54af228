package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetChannelName request.
 */
public class ResultOneSDKGetChannelName {
    private final String channelName;

    public ResultOneSDKGetChannelName(String channelName) {
        this.channelName = channelName;
    }
}
