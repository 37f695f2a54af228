package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKOnWebClose request.
 */
public class ResultActivitySDKOnWebClose {
    private final String webContext;

    public ResultActivitySDKOnWebClose(String webContext) {
        this.webContext = webContext;
    }
}
