package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.List;

/**
 * The parameters of the game's ActivityGetActivityMaterialActIdList request.
 */
public class RequestActivityGetActivityMaterialActIdList {
    private List<String> typeList;

    public List<String> getTypeList() {
        return typeList;
    }
}
