package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetAppUUID request.
 */
public class ResultOneSDKGetAppUUID {
    private final String uuid;

    public ResultOneSDKGetAppUUID(String uuid) {
        this.uuid = uuid;
    }
}
