package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetChannelMediaId request.
 */
public class ResultOneSDKGetChannelMediaId {
    private final String mediaId;

    public ResultOneSDKGetChannelMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
