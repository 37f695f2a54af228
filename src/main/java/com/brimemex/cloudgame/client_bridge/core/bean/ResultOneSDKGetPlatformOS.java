package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetPlatformOS request.
 */
public class ResultOneSDKGetPlatformOS {
    private final int platformOS;

    public ResultOneSDKGetPlatformOS(int platformOS) {
        this.platformOS = platformOS;
    }
}
