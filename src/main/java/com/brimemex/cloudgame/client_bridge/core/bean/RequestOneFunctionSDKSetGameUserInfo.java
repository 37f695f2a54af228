/*
 * Parameters for setting the game user: the server id as an int, unlike the string server ids in
 * other requests, and the role id, level and VIP level as strings.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's OneFunctionSDKSetGameUserInfo request.
 */
public class RequestOneFunctionSDKSetGameUserInfo {
    private int serverId;
    private String roleId;
    private String roleLevel;
    private String roleVipLevel;

    public int getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }
}
