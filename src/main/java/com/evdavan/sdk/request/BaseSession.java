/*
 * Abstract holder for per-session state: an access token, plus a success callback and an error
 * listener typed by NetworkDispatcher. The fields start null and change only through the setters,
 * which overwrite without checks.
 */
package com.evdavan.sdk.request;

public abstract class BaseSession {
    private String accessToken;

    private NetworkDispatcher.Callback callback;
    private NetworkDispatcher.CommonListener errorCallback;

    public String getAccessToken() {
        return accessToken;
    }

    public void setCallback(NetworkDispatcher.Callback callback) {
        this.callback = callback;
    }

    public void setErrorCallback(NetworkDispatcher.CommonListener errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public NetworkDispatcher.Callback getCallback() {
        return callback;
    }

    public NetworkDispatcher.CommonListener getErrorCallback() {
        return errorCallback;
    }
}
