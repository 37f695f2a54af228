/*
 * Role details the game reports for the signed-in user: server, role identity, level and VIP
 * level, gender, occupation, charge, offline time, sect, avatar and a free map of extra fields.
 * Every value, even levels and durations, arrives as a string, so callers convert and check
 * numbers themselves.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.Map;

/**
 * The parameters of the game's GameUserinfo request.
 */
public class RequestGameUserinfo {
    private String serviceId;
    private String serviceName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String gender;
    private String occupation;
    private String userCharge;
    private String offLineDuration;
    private String sect;
    private String avatar;
    /**
     * Extra key and value pairs beyond the fixed fields; this is null when the game sends none.
     */
    private Map<String, String> extendMap;

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getUserCharge() {
        return userCharge;
    }

    public String getOffLineDuration() {
        return offLineDuration;
    }

    public String getSect() {
        return sect;
    }

    public String getAvatar() {
        return avatar;
    }

    public Map<String, String> getExtendMap() {
        return extendMap;
    }
}
