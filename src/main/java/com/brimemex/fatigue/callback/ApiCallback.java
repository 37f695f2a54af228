package com.brimemex.fatigue.callback;

/**
 * Result of one platform request: onSuccess for code 0, onFail with the server's code and message,
 * onError with a mapped network error code (ErrorCodeMapper).
 */
public interface ApiCallback<T> {
    void onSuccess(T response, String msg);

    void onFail(int code, String msg);

    void onError(int code, String msg);
}
