package com.wellevia.jsbridge;

public interface BridgeHandler {
    void handle(String data, JsCallback callback);
}
