package com.wellevia.dfga.sdk;

/**
 * Where the analytics server of an app is: mainland or overseas.
 */
public enum AccessType {
    MAIN_LAND("https://dfga.games.example"),
    OVERSEA("https://dfga-os.games.example");

    private final String host;

    AccessType(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
