/*
 * Adds a nested Data to the common code and message: OneSDK's user id and token, an IP address,
 * and the cancellation id and temporary token. Data has getters only, and nothing shown sets its
 * fields. data stays null until setData, so getData() needs a null check.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Verified account; cancellationId and tempToken are set while the account waits for its cancellation.
 */
public class NewApiResponseLogin extends NewApiResponseCommon {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String userId;
        private String token;
        private String ip;
        private String cancellationId;
        private String tempToken;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getIp() {
            return ip;
        }

        public String getCancellationId() {
            return cancellationId;
        }

        public String getTempToken() {
            return tempToken;
        }
    }
}
