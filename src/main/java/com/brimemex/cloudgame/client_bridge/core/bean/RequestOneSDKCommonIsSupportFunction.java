package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's OneSDKCommonIsSupportFunction request.
 */
public class RequestOneSDKCommonIsSupportFunction {
    private String function;

    public String getFunction() {
        return function;
    }
}
