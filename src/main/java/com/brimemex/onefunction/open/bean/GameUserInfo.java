/*
 * Carries a user's uid, token, server id and role facts in public fields. Callers fill a Builder
 * through chained setters, then call build, which copies each builder field into a new instance.
 * Any field left unset keeps its Java default: null for the strings and 0 for serverId.
 */
package com.brimemex.onefunction.open.bean;

/**
 * The logged-in user and the role in play.
 */
public class GameUserInfo {
    public String uid;
    public String token;
    public int serverId;
    public String roleId;
    public String lv;
    public String vip;

    /**
     * Private, so instances come only from Builder.build. Because values are copied here, setters
     * called on the builder afterwards leave an already built instance unchanged.
     */
    private GameUserInfo(Builder builder) {
        uid = builder.uid;
        token = builder.token;
        serverId = builder.serverId;
        roleId = builder.roleId;
        lv = builder.lv;
        vip = builder.vip;
    }

    public static class Builder {
        private String uid;
        private String token;
        private int serverId;
        private String roleId;
        private String lv;
        private String vip;

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setServerId(int serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setLv(String lv) {
            this.lv = lv;
            return this;
        }

        public Builder setVip(String vip) {
            this.vip = vip;
            return this;
        }

        public GameUserInfo build() {
            return new GameUserInfo(this);
        }
    }
}
