package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.List;

/**
 * The parameters of the game's ActivityTypeList request.
 */
public class RequestActivityTypeList {
    private List<Integer> typeList;
    public String webViewId;

    public List<Integer> getTypeList() {
        return typeList;
    }
}
