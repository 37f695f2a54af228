package com.evdavan.sdk.request;

/**
 * Holder for a request's access token and its result and error callbacks. Each field stays null
 * until its setter runs.
 */
public abstract class BaseSession {
    private String accessToken;

    private ResultCallback callback;
    private ErrorCallback errorCallback;

    public String getAccessToken() {
        return accessToken;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }
}
