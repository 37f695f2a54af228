package com.evdavan.sdk.lite;

/**
 * Hears every login state the SDK reports (the same codes as OnLoginListener.finishLoginProgress).
 */
public interface OnLiteLoginStateListener {
    void onLoginStateChanged(int state);
}
