package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetSubchannelId request.
 */
public class ResultOneSDKGetSubchannelId {
    private final int subchannelId;

    public ResultOneSDKGetSubchannelId(int subchannelId) {
        this.subchannelId = subchannelId;
    }
}
