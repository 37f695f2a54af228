/*
 * Holds the game's report on a resource request as four strings: status, URL, error code and error
 * message.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's WanmeiGameResReqEvent request.
 */
public class RequestWanmeiGameResReqEvent {
    /**
     * No constructor or setter assigns these, so any left unset stay null.
     */
    private String status;
    private String url;
    private String errorCode;
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
