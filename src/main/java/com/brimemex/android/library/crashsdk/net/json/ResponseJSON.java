/*
 * Parses the crash server's answer: a result code, a message and, for the start call, a Data
 * block. That block holds the master switch, the module switch bits, the upload location and a
 * temporary key as a JSON string. toString leaves data out, so logging an answer does not print
 * the key or the upload location.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Answer of the crash-log server: code 0 is success. Only the start call fills data.
 */
public class ResponseJSON {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Pass msw to ModuleSwitch to test single bits; for example, msw 6 has bits 2 and 4 on and bit
     * 1 off.
     */
    public static class Data {
        /**
         * 总开关
         */
        private boolean status;
        /**
         * 模块开关位: 1 调试日志, 2 Java/Native/SigQuit, 4 ANR
         */
        private int msw;
        /**
         * COS临时密钥, CosCredentialsJSON as a JSON string
         */
        private String cosCredential;
        private String storagePath;
        private String bucketName;
        private String region;

        public boolean getStatus() {
            return status;
        }

        public int getMsw() {
            return msw;
        }

        public String getCosCredential() {
            return cosCredential;
        }

        public String getStoragePath() {
            return storagePath;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getRegion() {
            return region;
        }
    }

    @Override
    public String toString() {
        return "ResponseJSON{code=" + code + ", message='" + message + "'}";
    }
}
