/*
 * Reads type, content and url from the call's JSON, each empty when absent; the JSON object is
 * shared with the source BaseInfo.
 */
package com.wellevia.activity.models;

/**
 * Page request "actSDKShare": share type and content.
 */
public class ActSdkShareInfo extends BaseInfo {
    public ActSdkShareInfo(BaseInfo info) {
        super(info);
    }

    public String getType() {
        return json.optString("type", "");
    }
    public String getContent() {
        return json.optString("content", "");
    }
    public String getUrl() {
        return json.optString("url", "");
    }}
