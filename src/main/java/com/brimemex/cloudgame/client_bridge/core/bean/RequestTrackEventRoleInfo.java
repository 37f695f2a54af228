/*
 * Shared role block used by the create, login, logout and login-error tracking requests. Every
 * scalar, including level, balance, VIP and creation time, is a string, so no number format is
 * enforced here. extendedField holds any number of channel, key and value entries.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

import java.util.List;

/**
 * The role the game reports with its tracking events: the role, its level and zone, and the extra fields per
 * channel.
 */
public class RequestTrackEventRoleInfo {
    private String roleId;
    private String roleName;
    private String lv;
    private String zoneId;
    private String zoneName;
    private String partyName;
    private String balance;
    private String vip;
    private String roleCreateTime;
    private List<ExtendedField> extendedField;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getLv() {
        return lv;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getBalance() {
        return balance;
    }

    public String getVip() {
        return vip;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public List<ExtendedField> getExtendedField() {
        return extendedField;
    }

    /**
     * One extra field for one channel; several entries may share a channel id or key, and nothing
     * here merges duplicates.
     */
    public static class ExtendedField {
        private String channelId;
        private String key;
        private String value;

        public String getChannelId() {
            return channelId;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
