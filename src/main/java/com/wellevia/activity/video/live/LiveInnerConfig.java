package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivityConfig;

/**
 * How a live page opens: its url, half screen or a share of the screen, and the SDK config its web view uses.
 */
public class LiveInnerConfig {
    public String liveUrl;
    public int playerScreenPercent;
    public boolean halfScreen;
    public ActivityConfig activityConfig;

    public String getLiveUrl() {
        return liveUrl;
    }

    public static class Builder {
        private final LiveInnerConfig config = new LiveInnerConfig();

        public Builder setLiveUrl(String url) {
            config.liveUrl = url;
            return this;
        }

        public Builder setPlayerHalfScreen(boolean halfScreen) {
            config.halfScreen = halfScreen;
            return this;
        }

        public Builder setPlayerScreenPercent(int percent) {
            config.playerScreenPercent = percent;
            return this;
        }

        public Builder setActivityConfig(ActivityConfig activityConfig) {
            config.activityConfig = activityConfig;
            return this;
        }

        public LiveInnerConfig build() {
            return config;
        }
    }
}
