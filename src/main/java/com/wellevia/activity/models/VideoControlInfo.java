package com.wellevia.activity.models;

/**
 * Page request "controlVideoPlayer": action (show, hide, mute, unmute, close).
 */
public class VideoControlInfo extends BaseInfo {
    public VideoControlInfo(BaseInfo info) {
        super(info);
    }

    public String getAction() {
        return json.optString("action", "");
    }}
