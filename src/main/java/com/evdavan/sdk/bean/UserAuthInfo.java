package com.evdavan.sdk.bean;

/**
 * A third-party authorization read from a QR code, handed to the game to query its result.
 */
public class UserAuthInfo {
    private final String authKey;
    private final String extra;

    public UserAuthInfo(String authKey, String extra) {
        this.authKey = authKey;
        this.extra = extra;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getExtra() {
        return extra;
    }
}
