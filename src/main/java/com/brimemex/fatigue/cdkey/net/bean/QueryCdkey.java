/*
 * Answer of the activation query. CdkeyManager reads result.status, and when it is 1 it hands
 * result.cdkey to the pass callback.
 */
package com.brimemex.fatigue.cdkey.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * Activation state of the user: status 1 = already activated.
 */
public class QueryCdkey extends BaseResponseCommon {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int status;
        /**
         * The recorded code, which the shown flow reads only when status is 1.
         */
        private String cdkey;

        public int getStatus() {
            return status;
        }

        public String getCdkey() {
            return cdkey;
        }
    }
}
