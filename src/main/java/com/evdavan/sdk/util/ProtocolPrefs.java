package com.evdavan.sdk.util;

/**
 * Consent state of this process: whether the user ticked the terms on the login screen, and
 * whether the Weibo SDK was registered, which may only happen after that consent.
 */
public class ProtocolPrefs {
    private static boolean agreed;
    private static boolean sdkRegistered;

    public static void setAgreed(boolean isAgreed) {
        agreed = isAgreed;
    }

    public static void setSdkRegistered(boolean registered) {
        sdkRegistered = registered;
    }

    public static boolean isSdkRegistered() {
        return sdkRegistered;
    }
}
