package com.wellevia.cos.api;

/**
 * Result of a storage call.
 */
public interface CosCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String message);
}
