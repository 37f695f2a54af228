package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's ActivityResponseToJs request.
 */
public class RequestActivityResponseToJs {
    private String actionId;
    private String response;

    public String getActionId() {
        return actionId;
    }

    public String getResponse() {
        return response;
    }
}
