package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's TrackEventRoleLogout request.
 */
public class RequestTrackEventRoleLogout {
    private RequestTrackEventRoleInfo userinfo;

    public RequestTrackEventRoleInfo getUserinfo() {
        return userinfo;
    }
}
