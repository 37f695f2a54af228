/*
 * Parameters for a generic call: a function name and a map of arguments with untyped Object
 * values, so the handler must cast each one it reads.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.Map;

/**
 * The parameters of the game's OneSDKCommonCallFunction request.
 */
public class RequestOneSDKCommonCallFunction {
    private String function;
    private Map<String,Object> params;

    public String getFunction() {
        return function;
    }

    public Map<String,Object> getParams() {
        return params;
    }
}
