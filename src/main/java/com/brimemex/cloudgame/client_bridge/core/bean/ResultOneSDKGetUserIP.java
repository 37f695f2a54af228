package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetUserIP request.
 */
public class ResultOneSDKGetUserIP {
    private final String userIp;

    public ResultOneSDKGetUserIP(String userIp) {
        this.userIp = userIp;
    }
}
