package com.wellevia.activity.video.live;

import com.wellevia.activity.ActivityConfig;

/**
 * The config the live page's web view is bound with, set when a live show opens and dropped when it closes.
 */
public class ActivityWebUtil {
    private ActivityConfig config;

    private static final class InstanceHolder {
        private static final ActivityWebUtil INSTANCE = new ActivityWebUtil();
    }

    public static ActivityWebUtil getDefault() {
        return InstanceHolder.INSTANCE;
    }

    public void init(ActivityConfig config) {
        this.config = config;
    }

    public ActivityConfig getConfig() {
        return config;
    }

    public void resetListener() {
        config = null;
    }
}
