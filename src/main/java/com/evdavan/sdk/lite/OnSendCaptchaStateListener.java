package com.evdavan.sdk.lite;

/**
 * Outcome of sending a verification code.
 */
public interface OnSendCaptchaStateListener {
    void onSuccess();

    void onFail(int code, String message);
}
