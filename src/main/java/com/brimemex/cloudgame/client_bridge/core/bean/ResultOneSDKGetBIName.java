package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetBIName request.
 */
public class ResultOneSDKGetBIName {
    private final String biName;

    public ResultOneSDKGetBIName(String biName) {
        this.biName = biName;
    }
}
