/*
 * Holds the debug switch, base url and timeout that ApiServiceManager reads when it builds its
 * client. Values are set only through Builder.
 */
package com.one.networksdk;

/**
 * Settings of the network module.
 */
public class InitConfig {
    private boolean debugMode;
    /**
     * Defaults when no setter is used are a localhost base, 30-second connect and read timeouts,
     * and debug off.
     */
    private String baseUrl = "https://localhost/";
    private long timeoutSeconds = 30;

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        /** Base of the services' relative paths; calls with a full url (@Url) ignore it. */
        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            return this;
        }

        public Builder setTimeoutSeconds(long seconds) {
            config.timeoutSeconds = seconds;
            return this;
        }

        /**
         * Returns the builder's own instance, so setters called after build still change it.
         */
        public InitConfig build() {
            return config;
        }
    }
}
