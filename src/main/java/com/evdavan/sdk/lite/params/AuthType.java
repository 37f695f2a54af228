package com.evdavan.sdk.lite.params;

/**
 * What a third party asks the user to authorize.
 */
public enum AuthType {
    MOBILE
}
