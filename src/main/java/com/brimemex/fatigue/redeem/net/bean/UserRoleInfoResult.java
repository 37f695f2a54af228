/*
 * Parsed role list answer: the base code and message, a result object wrapping the list, and for
 * each role its id, name, level, server id and server name. The classes have no setters, so their
 * values come only from deserialization.
 */
package com.brimemex.fatigue.redeem.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

import java.util.List;

/**
 * The user's roles on the game's servers.
 */
public class UserRoleInfoResult extends BaseResponseCommon {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<UserRoleInfoBean> list;

        public List<UserRoleInfoBean> getList() {
            return list;
        }
    }

    public static class UserRoleInfoBean {
        private String roleId;
        private String roleName;
        /**
         * Level is kept as text, matching the string role level sent in the redeem request.
         */
        private String roleLevel;
        private int serverId;
        private String serverName;

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRoleLevel() {
            return roleLevel;
        }

        public int getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }
    }
}
