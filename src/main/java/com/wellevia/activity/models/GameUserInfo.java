/*
 * Holds one game user's account, server and role details as plain strings, plus an optional map of
 * extra fields. The nested builder sets each field and returns itself for chaining, and build
 * hands back the very object it filled rather than a copy, so calling setters after build changes
 * the user already returned. Every field starts null until set. toString shows only appId, uid,
 * serviceId and roleId.
 */
package com.wellevia.activity.models;

import java.util.HashMap;

/**
 * The game user of the current session; every activity request carries it.
 */
public class GameUserInfo {
    /**
     * GameUserInfoHolder saves and restores these private fields by name through Gson, so renaming
     * one makes previously saved JSON load that field as null.
     */
    private String appId;
    private String uid;
    /**
     * The token is part of the object Gson writes to preferences when the user is saved.
     */
    private String token;
    private String serviceId;
    private String serviceName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String gender;
    private String occupation;
    private String userCharge;
    private String offlineDuration;
    private String sect;
    private String avatar;
    /**
     * Stays null if the builder never sets it; getExtendMap returns the live map, so a caller that
     * edits it changes this user.
     */
    private HashMap<String, String> extendMap;

    public String getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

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

    public String getRoleVip() {
        return roleVip;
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

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public String getSect() {
        return sect;
    }

    public String getAvatar() {
        return avatar;
    }

    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    @Override
    public String toString() {
        // Leaves out token, role details and extra fields, so a logged user shows only these four
        // identifying values.
        return "GameUserInfo{appId=" + appId + ", uid=" + uid + ", serviceId=" + serviceId + ", roleId=" + roleId + "}";
    }

    /**
     * Each builder wraps exactly one GameUserInfo created up front; using the builder again after
     * build keeps changing that earlier result.
     */
    public static class Builder {
        private final GameUserInfo info = new GameUserInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setUid(String uid) {
            info.uid = uid;
            return this;
        }

        public Builder setToken(String token) {
            info.token = token;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            info.serviceId = serviceId;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            info.serviceName = serviceName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            info.roleLevel = roleLevel;
            return this;
        }

        public Builder setRoleVip(String roleVip) {
            info.roleVip = roleVip;
            return this;
        }

        public Builder setGender(String gender) {
            info.gender = gender;
            return this;
        }

        public Builder setOccupation(String occupation) {
            info.occupation = occupation;
            return this;
        }

        public Builder setUserCharge(String userCharge) {
            info.userCharge = userCharge;
            return this;
        }

        public Builder setOfflineDuration(String offlineDuration) {
            info.offlineDuration = offlineDuration;
            return this;
        }

        public Builder setSect(String sect) {
            info.sect = sect;
            return this;
        }

        public Builder setAvatar(String avatar) {
            info.avatar = avatar;
            return this;
        }

        public Builder setExtendMap(HashMap<String, String> extendMap) {
            info.extendMap = extendMap;
            return this;
        }

        /**
         * Returns the wrapped instance itself, with no copy or validation; any unset field stays
         * null.
         */
        public GameUserInfo build() {
            return info;
        }
    }
}
