package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's ActivityGetOutOfServiceAnnouncement request.
 */
public class RequestActivityGetOutOfServiceAnnouncement {
    private String serverId;

    public String getServerId() {
        return serverId;
    }
}
