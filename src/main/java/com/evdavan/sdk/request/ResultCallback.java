package com.evdavan.sdk.request;

/**
 * Result of an account task. Callers report a failure through onFail, which hands it to onFailure;
 * an implementer overrides whichever of the two it listens to.
 */
public abstract class ResultCallback<T> {
    public abstract void onSuccess(T result);

    public void onFail(int code, String message) {
        onFailure(code, message);
    }

    public void onFailure(int code, String message) {
    }
}
