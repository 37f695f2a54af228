/*
 * Reads url, image, content and title from the share call's JSON; each getter returns an empty
 * string, never null, when its field is missing.
 */
package com.wellevia.activity.models;

/**
 * Page request "share": url, image and text.
 */
public class ShareInfo extends BaseInfo {
    public ShareInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }
    public String getImg() {
        return json.optString("img", "");
    }
    public String getContent() {
        return json.optString("content", "");
    }
    public String getTitle() {
        return json.optString("title", "");
    }}
