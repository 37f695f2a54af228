/*
 * Stand-in for the JsBridge library (WebView <-> page messages over yy:// urls) that the activity SDK bundles
 * under this package; no served package exists. Written from its callers in com.wellevia.activity.jsbridge.
 */
package com.wellevia.jsbridge;

public interface BridgeHandler {
    void handle(String data, JsCallback callback);
}
