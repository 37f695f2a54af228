package com.wellevia.activity.video.live;

/**
 * A caller's live show: the live page url and the share of the screen (percent) it takes.
 */
public class LiveShowConfig {
    private final String liveUrl;
    private final int normalScreenPercent;

    public LiveShowConfig(String liveUrl, int normalScreenPercent) {
        this.liveUrl = liveUrl;
        this.normalScreenPercent = normalScreenPercent;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getNormalScreenPercent() {
        return normalScreenPercent;
    }
}
