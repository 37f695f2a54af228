package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKSendEventToJs request.
 */
public class ResultActivitySDKSendEventToJs {
    private final String callBackStr;

    public ResultActivitySDKSendEventToJs(String callBackStr) {
        this.callBackStr = callBackStr;
    }
}
