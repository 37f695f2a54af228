package com.wellevia.activity.models;

/**
 * Page request "vipCustomerServicePlayAudioFile": local path or url.
 */
public class PlayAudioInfo extends BaseInfo {
    public PlayAudioInfo(BaseInfo info) {
        super(info);
    }

    public String getPath() {
        return json.optString("path", "");
    }}
