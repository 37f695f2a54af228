package com.brimemex.fatigue.bean;

/**
 * Code and message every platform answer carries; code 0 is success.
 */
public class BaseResponseCommon {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
