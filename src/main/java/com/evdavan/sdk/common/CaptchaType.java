package com.evdavan.sdk.common;

/**
 * How a verification code reaches the user.
 */
public enum CaptchaType {
    SMS, VOICE
}
