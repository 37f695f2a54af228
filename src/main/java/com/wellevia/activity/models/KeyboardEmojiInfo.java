package com.wellevia.activity.models;

/**
 * Page request "downloadKeyboardEmojiData": url of the emoji pack.
 */
public class KeyboardEmojiInfo extends BaseInfo {
    public KeyboardEmojiInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }}
