/*
 * Role creation tracking parameters: the shared role description from RequestTrackEventRoleInfo
 * plus the server ip and port, both kept as strings.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's TrackEventRoleCreate request.
 */
public class RequestTrackEventRoleCreate {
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
