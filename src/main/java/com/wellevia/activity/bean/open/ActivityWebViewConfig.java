/*
 * Plain holder of one page's display settings, with a builder that fills a single instance field
 * by field. The fields are public, so they can also be set directly. Any field left unset keeps
 * its Java default: 0, false or null.
 */
package com.wellevia.activity.bean.open;

/**
 * Look of one page: url, size, position, background, bar style.
 */
public class ActivityWebViewConfig {
    public String url;
    public int width;
    public int height;
    public int x;
    public int y;
    public boolean canTouchOutside;
    public String bgColorHex;
    public int barStyle;
    public boolean serviceEnable;

    public static class Builder {
        /**
         * Each Builder owns exactly one config. build returns that same object, so setters called
         * after build still change it, and building twice yields the same instance.
         */
        private final ActivityWebViewConfig config = new ActivityWebViewConfig();

        public Builder setUrl(String url) {
            config.url = url;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            config.x = x;
            config.y = y;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside) {
            config.canTouchOutside = canTouchOutside;
            return this;
        }

        public Builder setBackgroundColorHex(String hex) {
            config.bgColorHex = hex;
            return this;
        }

        public Builder setBarStyle(int barStyle) {
            config.barStyle = barStyle;
            return this;
        }

        public Builder setServiceEnable(boolean serviceEnable) {
            config.serviceEnable = serviceEnable;
            return this;
        }

        public ActivityWebViewConfig build() {
            return config;
        }
    }
}
