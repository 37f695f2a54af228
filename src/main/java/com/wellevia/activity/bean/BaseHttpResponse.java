/*
 * Generic wrapper for a parsed server answer, with getters only.
 */
package com.wellevia.activity.bean;

/**
 * Envelope of the SDK servers' answers: {"code":0,"message":"..","result":...}.
 */
public class BaseHttpResponse<T> {
    /**
     * Defaults to -1 so that a missing code is not mistaken for 0.
     */
    private int code = -1;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
