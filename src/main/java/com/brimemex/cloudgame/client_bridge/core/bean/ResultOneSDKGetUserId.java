package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetUserId request.
 */
public class ResultOneSDKGetUserId {
    private final String userId;

    public ResultOneSDKGetUserId(String userId) {
        this.userId = userId;
    }
}
