package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetChannelPlatform request.
 */
public class ResultOneSDKGetChannelPlatform {
    private final String platform;

    public ResultOneSDKGetChannelPlatform(String platform) {
        this.platform = platform;
    }
}
