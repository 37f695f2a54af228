/*
 * Immutable holder for five string settings of a CloudConfig, assembled through a chained Builder.
 * Each setter stores one value and returns the same Builder. build copies the current values into
 * a new config, so later setter calls do not change configs already built. No value is checked,
 * and any field never set stays null.
 */
package com.brimemex.cloudgame.client_core.cloudconfig;

import com.brimemex.cloudgame.common.Keep;

public class WlCloudConfig implements CloudConfig {

    private final String tenantKey;
    private final String accessSecret;
    private final String hostUrl;
    private final String clientSecret;
    private final String gameId;


    /**
     * Private so that instances come only from Builder.build.
     */
    private WlCloudConfig(Builder builder) {
        this.tenantKey = builder.tenantKey;
        this.accessSecret = builder.accessSecret;
        this.hostUrl = builder.hostUrl;
        this.clientSecret = builder.clientSecret;
        this.gameId = builder.gameId;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getGameId() {
        return gameId;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    @Keep
    public static class Builder {
        private String tenantKey;
        private String accessSecret;
        private String hostUrl;
        private String clientSecret;
        private String gameId;

        /**
         * Can be called repeatedly, and each call returns a separate snapshot of the builder's
         * values at that moment.
         */
        public WlCloudConfig build() {
            return new WlCloudConfig(this);
        }

        public Builder setAccessSecret(String accessSecret) {
            this.accessSecret = accessSecret;
            return this;
        }
        public Builder setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setHostUrl(String hostUrl) {
            this.hostUrl = hostUrl;
            return this;
        }

        public Builder setTenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }
    }
}
