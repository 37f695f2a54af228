/*
 * Reads three display flags from the call's JSON; closeable defaults to true when absent, while
 * transparent background and half screen default to false.
 */
package com.wellevia.activity.models;

/**
 * Page request "updateWebViewProperty": closeable, transparent background, half screen.
 */
public class WebViewPropertyInfo extends BaseInfo {
    public WebViewPropertyInfo(BaseInfo info) {
        super(info);
    }

    public boolean isCloseable() {
        return json.optBoolean("closeable", true);
    }

    public boolean isBgTransparent() {
        return json.optBoolean("bgTransparent", false);
    }

    public boolean isHalfScreen() {
        return json.optBoolean("halfScreen", false);
    }
}
