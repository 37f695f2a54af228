package com.evdavan.sdk.lite;

/**
 * Answer of a lite API call: the result, or the server code and message.
 */
public interface EvdavanResponseCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String message);
}
