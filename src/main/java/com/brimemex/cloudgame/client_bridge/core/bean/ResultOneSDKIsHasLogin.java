package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKIsHasLogin request.
 */
public class ResultOneSDKIsHasLogin {
    private final boolean isHasLogin;

    public ResultOneSDKIsHasLogin(boolean isHasLogin) {
        this.isHasLogin = isHasLogin;
    }
}
