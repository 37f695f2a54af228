/*
 * Bundles an activity list answer: a success flag, the list as a single JSON string, the load type
 * and an error message.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's ActivitySDKGetActivityListByTypes request.
 */
public class ResultActivitySDKGetActivityListByTypes {
    /**
     * These are final and have no getters, so each value is fixed at construction.
     */
    private final boolean status;
    private final String listJsonStr;
    private final int loadType;
    private final String errorMsg;

    public ResultActivitySDKGetActivityListByTypes(boolean status, String listJsonStr, int loadType, String errorMsg) {
        this.status = status;
        this.listJsonStr = listJsonStr;
        this.loadType = loadType;
        this.errorMsg = errorMsg;
    }
}
