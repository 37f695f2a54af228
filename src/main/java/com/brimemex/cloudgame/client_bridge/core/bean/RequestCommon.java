package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * A message from the game in the cloud: its type names the call; its params object is read by the handler of that
 * type.
 */
public class RequestCommon {
    private String type;

    public String getType() {
        return type;
    }
}
