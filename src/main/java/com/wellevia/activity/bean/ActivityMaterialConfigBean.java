/*
 * Parsed material config: a list of entries, each tying an actId to an OS type, a server id
 * string, a board type and a prod flag. An optional ServerBoardInfo holds board text, error text
 * and a server status. There are getters only, so every value comes from parsing.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * Materials json (boardMaterialConfig / serverBoardMaterialConfig): published activities and server boards.
 */
public class ActivityMaterialConfigBean {
    private List<ActivityMaterialDetailBean> details;

    public List<ActivityMaterialDetailBean> getDetails() {
        return details;
    }

    public static class ActivityMaterialDetailBean {
        private String actId;
        private String osType;
        /**
         * One string, not a list; any splitting into separate ids is left to the reader.
         */
        private String serverIds;
        private int boardType;
        /**
         * An int, not a boolean; it reads 0 when absent.
         */
        private int isProd;
        /**
         * Null when the entry has no server board.
         */
        private ServerBoardInfo serverBoardInfo;

        public String getActId() {
            return actId;
        }

        public String getOsType() {
            return osType;
        }

        public String getServerIds() {
            return serverIds;
        }

        public int getBoardType() {
            return boardType;
        }

        public int getIsProd() {
            return isProd;
        }

        public ServerBoardInfo getServerBoardInfo() {
            return serverBoardInfo;
        }
    }

    public static class ServerBoardInfo {
        private String serverBoardContent;
        private String errorContent;
        private int serverStatus;

        public String getServerBoardContent() {
            return serverBoardContent;
        }

        public String getErrorContent() {
            return errorContent;
        }

        public int getServerStatus() {
            return serverStatus;
        }
    }
}
