package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetMainChannelId request.
 */
public class ResultOneSDKGetMainChannelId {
    private final int channelId;

    public ResultOneSDKGetMainChannelId(int channelId) {
        this.channelId = channelId;
    }
}
