package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's TrackEventRoleUpdate request.
 */
public class RequestTrackEventRoleUpdate {
    private RequestTrackEventRoleInfo userinfo;

    public RequestTrackEventRoleInfo getUserinfo() {
        return userinfo;
    }
}
