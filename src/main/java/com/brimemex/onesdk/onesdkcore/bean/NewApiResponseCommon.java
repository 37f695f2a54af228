/*
 * Base class of the NewApiResponse beans. A new instance has code 0 and message null, so an answer
 * whose code was never set reads as success.
 */
package com.brimemex.onesdk.onesdkcore.bean;

/**
 * Answer of the OneSDK server: code 0 is success.
 */
public class NewApiResponseCommon {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
