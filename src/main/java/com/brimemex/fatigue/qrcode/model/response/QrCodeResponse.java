package com.brimemex.fatigue.qrcode.model.response;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * Check of a scanned QR value: whether it is a login code, and the PC's uuid.
 */
public class QrCodeResponse extends BaseResponseCommon {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean login;
        private String uuid;

        public boolean isLogin() {
            return login;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
