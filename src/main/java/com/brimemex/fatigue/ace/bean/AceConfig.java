package com.brimemex.fatigue.ace.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * Anti-cheat settings: the game id and the game key, AES-encrypted with the app key (hex).
 */
public class AceConfig extends BaseResponseCommon {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean success;
        private int gameId;
        private String appKey;

        public boolean isSuccess() {
            return success;
        }

        public int getGameId() {
            return gameId;
        }

        public String getAppKey() {
            return appKey;
        }
    }
}
