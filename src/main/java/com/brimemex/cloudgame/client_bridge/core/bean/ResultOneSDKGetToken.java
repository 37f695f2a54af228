package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetToken request.
 */
public class ResultOneSDKGetToken {
    private final String token;

    public ResultOneSDKGetToken(String token) {
        this.token = token;
    }
}
