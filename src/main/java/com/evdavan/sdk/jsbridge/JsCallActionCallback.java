package com.evdavan.sdk.jsbridge;

/**
 * Hands a bridge answer back to the page: action is the page's callback name, data its argument.
 */
public interface JsCallActionCallback {
    void onCallAction(String action, String data);
}
