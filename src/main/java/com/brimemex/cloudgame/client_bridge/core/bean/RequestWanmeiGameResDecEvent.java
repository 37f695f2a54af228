package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's WanmeiGameResDecEvent request.
 */
public class RequestWanmeiGameResDecEvent {
    private String status;
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
