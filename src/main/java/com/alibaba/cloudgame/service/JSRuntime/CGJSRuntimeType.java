/*
 * Names the two JavaScript runtime kinds, each with a numeric index and a description string, and
 * gives a fixed key string.
 */
package com.alibaba.cloudgame.service.JSRuntime;

public enum CGJSRuntimeType {
    QUICKJS(1, "quickJS"), WEBVIEW(2, "webView");

    private int mIndex;

    private String mDesc;

    CGJSRuntimeType(int index, String desc) {
        this.mDesc = desc;
        this.mIndex = index;
    }

    public static String getJSRuntimeKey() {
        return "jsRuntimeType";
    }

    public String getDesc() {
        return mDesc;
    }
}
