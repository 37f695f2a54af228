/*
 * Role login failure tracking parameters: the role block, ip and port as for a login, plus the
 * error code and message, with the code kept as a string rather than a number.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's TrackEventRoleLoginError request.
 */
public class RequestTrackEventRoleLoginError {
    private RequestTrackEventRoleInfo userinfo;
    private String ip;
    private String port;
    private String code;
    private String message;

    public RequestTrackEventRoleInfo getUserinfo() {
        return userinfo;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
