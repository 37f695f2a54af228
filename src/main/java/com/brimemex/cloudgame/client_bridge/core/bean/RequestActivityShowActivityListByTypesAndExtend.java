/*
 * Parameters for showing an activity list: the activity type numbers, extra string parameters and,
 * in the public webViewId field, the view the list belongs to, which has no getter.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.List;
import java.util.Map;

/**
 * The parameters of the game's ActivityShowActivityListByTypesAndExtend request.
 */
public class RequestActivityShowActivityListByTypesAndExtend {
    private List<Integer> typeList;
    private Map<String, String> extendParams;
    public String webViewId;

    public List<Integer> getTypeList() {
        return typeList;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }
}
