package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.Map;

/**
 * The parameters of the game's WanmeiTrackEvent request.
 */
public class RequestWanmeiTrackEvent {
    private Map<String,Object> value;
    private String key;

    public Map<String,Object> getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
