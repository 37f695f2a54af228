/*
 * Bundles an awards list answer: a success flag, the awards as a single JSON string, an award code
 * and an error message.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKGetActivityAwardsList request.
 */
public class ResultActivitySDKGetActivityAwardsList {
    private final boolean status;
    private final String awardsJsonStr;
    private final int awardCode;
    private final String errorMsg;

    /**
     * Stores every argument as given, without checks.
     */
    public ResultActivitySDKGetActivityAwardsList(boolean status, String awardsJsonStr, int awardCode, String errorMsg) {
        this.status = status;
        this.awardsJsonStr = awardsJsonStr;
        this.awardCode = awardCode;
        this.errorMsg = errorMsg;
    }
}
