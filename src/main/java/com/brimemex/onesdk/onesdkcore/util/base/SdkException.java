package com.brimemex.onesdk.onesdkcore.util.base;

/**
 * The SDK reached a state it cannot go on from (no channel, no app info, no account).
 */
public class SdkException extends RuntimeException {
    public SdkException(String message) {
        super(message);
    }
}
