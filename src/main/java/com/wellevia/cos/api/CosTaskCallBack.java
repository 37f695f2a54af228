package com.wellevia.cos.api;

/**
 * Result of a transfer, with its progress in bytes.
 */
public abstract class CosTaskCallBack<T> implements CosCallback<T> {
    public void onProgress(long complete, long target) {
    }
}
