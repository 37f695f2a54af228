/*
 * Keeps one process-wide record of the game's current role and server. The single instance is
 * created eagerly, and its setters are unchecked and unsynchronized. Each field reads null (0 for
 * serverId) until the game reports it, and later writes simply replace earlier ones.
 */
package com.evdavan.sdk.floatwindow;

/**
 * The role and server the game reported, read by customer service, big-R queries and web pages.
 */
public class FloatWindowConfig {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final FloatWindowConfig INSTANCE = new FloatWindowConfig();

    private String roleId;
    private String roleName;
    private int serverId;
    private String serverName;

    private FloatWindowConfig() {
    }

    public static FloatWindowConfig getInstance() {
        return INSTANCE;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
