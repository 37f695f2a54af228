/*
 * Holds whether the activity list can open, an int reason code and an error message, all fixed at
 * construction.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKShowActivityListByTypes request.
 */
public class ResultActivitySDKShowActivityListByTypes {
    private final boolean canOpen;
    private final int reason;
    private final String errorMsg;

    public ResultActivitySDKShowActivityListByTypes(boolean canOpen, int reason, String errorMsg) {
        this.canOpen = canOpen;
        this.reason = reason;
        this.errorMsg = errorMsg;
    }
}
