package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.List;

/**
 * The parameters of the game's ActivityGetActivityAwardsStatusWithType request.
 */
public class RequestActivityGetActivityAwardsStatusWithType {
    private List<String> typeList;

    public List<String> getTypeList() {
        return typeList;
    }
}
