/*
 * Holds the cloud game keys and game id in final fields, filled only through the nested Builder.
 * Each setter returns the builder so calls can be chained. build copies the builder's current
 * values, so changing the builder afterwards does not change a config already built. A value that
 * was never set stays null, and nothing checks it.
 */
package com.brimemex.cloudgame.client_player;

/**
 * The cloud game keys and the game to play, from the business server's init config.
 */
public class PlayerConfig {
    private final String tenantKey;
    private final String clientSecret;
    private final String gameId;

    private PlayerConfig(Builder builder) {
        tenantKey = builder.tenantKey;
        clientSecret = builder.clientSecret;
        gameId = builder.gameId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * The game's id in the cloud game PaaS.
     */
    public String getMixGameId() {
        // Returns the value given to Builder.setGameId; only the getter's name differs.
        return gameId;
    }

    public static class Builder {
        private String tenantKey;
        private String clientSecret;
        private String gameId;

        public Builder setTenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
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

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
