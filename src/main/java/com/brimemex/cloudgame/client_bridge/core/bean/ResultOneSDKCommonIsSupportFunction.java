/*
 * Pairs a string status with a boolean state for a function support query, both fixed once the
 * object is built.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKCommonIsSupportFunction request.
 */
public class ResultOneSDKCommonIsSupportFunction {
    private final String status;
    private final boolean state;

    public ResultOneSDKCommonIsSupportFunction(String status, boolean state) {
        this.status = status;
        this.state = state;
    }
}
