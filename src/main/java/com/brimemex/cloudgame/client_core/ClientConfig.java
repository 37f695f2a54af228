/*
 * Holds the OneSDK app id and key plus an optional CloudConfig, created only through the nested
 * Builder. Callers chain setOneAppInfo and setCloudConfig, then build() copies the builder's
 * current values into a new instance. Values that were never set keep Java defaults: 0 for the id,
 * null for the key and the config.
 */
package com.brimemex.cloudgame.client_core;

import com.brimemex.cloudgame.client_core.cloudconfig.CloudConfig;
import com.brimemex.cloudgame.common.Keep;

import java.io.Serializable;

@Keep
public class ClientConfig implements Serializable {

    private final int oneAppId;
    private final String oneAppKey;

    private CloudConfig cloudConfig;

    private ClientConfig(Builder builder) {
        this.oneAppId = builder.oneAppId;
        this.oneAppKey = builder.oneAppKey;
        this.cloudConfig = builder.cloudConfig;
    }

    public CloudConfig getCloudConfig() {
        return cloudConfig;
    }

    public int getOneAppId() {
        return oneAppId;
    }

    public String getOneAppKey() {
        return oneAppKey;
    }

    @Keep
    public static final class Builder{

        private int oneAppId;
        private String oneAppKey;

        private CloudConfig cloudConfig;

        public Builder() {

        }

        /**
         * Each call returns a fresh instance from the builder's state at that moment, so later
         * setter calls don't affect configs already built.
         */
        public ClientConfig build() {
            return new ClientConfig(this);
        }

        public Builder setCloudConfig(CloudConfig cloudConfig) {
            this.cloudConfig = cloudConfig;
            return this;
        }

        /**
         * The id and key are set together, so one can't be updated without the other.
         */
        public Builder setOneAppInfo(int appId, String appKey) {
            this.oneAppId = appId;
            this.oneAppKey = appKey;
            return this;
        }

    }

}
