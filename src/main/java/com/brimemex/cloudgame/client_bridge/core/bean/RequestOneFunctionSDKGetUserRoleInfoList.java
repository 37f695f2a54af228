package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's OneFunctionSDKGetUserRoleInfoList request.
 */
public class RequestOneFunctionSDKGetUserRoleInfoList {
    private String serverId;
    private int contextId;

    public String getServerId() {
        return serverId;
    }

    public int getContextId() {
        return contextId;
    }
}
