/*
 * Reads the stream url, a percent value that defaults to 100, and a half-screen flag that defaults
 * to false from the player-creation call's JSON.
 */
package com.wellevia.activity.models;

/**
 * Page request "createVideoPlayer": live url and screen share.
 */
public class VideoPlayerInfo extends BaseInfo {
    public VideoPlayerInfo(BaseInfo info) {
        super(info);
    }

    public String getUrl() {
        return json.optString("url", "");
    }
    public int getPercent() {
        return json.optInt("percent", 100);
    }

    public boolean isHalfScreen() {
        return json.optBoolean("halfScreen", false);
    }
}
