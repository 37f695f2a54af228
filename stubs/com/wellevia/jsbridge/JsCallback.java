package com.wellevia.jsbridge;

/**
 * Answer to one bridge message.
 */
public interface JsCallback {
    void onCallback(String data);

    default void onResult(String data) {
        onCallback(data);
    }
}
