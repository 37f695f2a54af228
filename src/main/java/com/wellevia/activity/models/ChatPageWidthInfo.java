/*
 * Reads the requested width from the call's JSON; 0 when absent or not a number.
 */
package com.wellevia.activity.models;

/**
 * Page request "setChatPageLeftPicWidth": width.
 */
public class ChatPageWidthInfo extends BaseInfo {
    public ChatPageWidthInfo(BaseInfo info) {
        super(info);
    }

    public int getWidth() {
        return json.optInt("width", 0);
    }
}
