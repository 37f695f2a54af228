/*
 * Pairs a success flag with an error message for an activity data answer, both fixed at
 * construction.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKOnActivityData request.
 */
public class ResultActivitySDKOnActivityData {
    private final boolean status;
    private final String errorMsg;

    public ResultActivitySDKOnActivityData(boolean status, String errorMsg) {
        this.status = status;
        this.errorMsg = errorMsg;
    }
}
