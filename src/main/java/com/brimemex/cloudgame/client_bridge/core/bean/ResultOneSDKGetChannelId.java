package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetChannelId request.
 */
public class ResultOneSDKGetChannelId {
    private final int channelId;

    public ResultOneSDKGetChannelId(int channelId) {
        this.channelId = channelId;
    }
}
