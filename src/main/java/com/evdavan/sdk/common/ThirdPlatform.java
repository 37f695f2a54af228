package com.evdavan.sdk.common;

/**
 * Third-party accounts a user can log in with.
 */
public enum ThirdPlatform {
    QQ, SINA, WEIXIN
}
