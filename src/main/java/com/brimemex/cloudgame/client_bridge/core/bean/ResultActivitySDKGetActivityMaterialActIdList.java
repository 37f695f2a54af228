/*
 * Bundles a list of activity id strings, an extend number and an error message, all fixed at
 * construction.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.List;

/**
 * The answer to the game's ActivitySDKGetActivityMaterialActIdList request.
 */
public class ResultActivitySDKGetActivityMaterialActIdList {
    private final List<String> idList;
    private final int extend;
    private final String errorMsg;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through here.
     */
    public ResultActivitySDKGetActivityMaterialActIdList(List<String> idList, int extend, String errorMsg) {
        this.idList = idList;
        this.extend = extend;
        this.errorMsg = errorMsg;
    }
}
