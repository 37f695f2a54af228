/*
 * Stand-in for the JsBridge library (WebView <-> page messages over yy:// urls) that the activity SDK bundles
 * under this package; no served package exists. Written from its callers in com.wellevia.activity.jsbridge.
 */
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
