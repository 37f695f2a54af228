package com.evdavan.sdk.bean;

/**
 * The answer to a bridge call, handed back to the page's callback.
 */
public class JsCallResult {
    public final String callbackId;
    public final String response;

    private JsCallResult(String callbackId, String response) {
        this.callbackId = callbackId;
        this.response = response;
    }

    public static JsCallResult create(String callbackId, String response) {
        return new JsCallResult(callbackId, response);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getResponse() {
        return response;
    }
}
