/*
 * Role login tracking parameters: the same role block and ip and port strings as role creation,
 * kept as its own type for this message type.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's TrackEventRoleLogin request.
 */
public class RequestTrackEventRoleLogin {
    private RequestTrackEventRoleInfo userinfo;
    private String ip;
    private String port;

    public RequestTrackEventRoleInfo getUserinfo() {
        return userinfo;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }
}
