package com.evdavan.sdk.ui.login.fast;

/**
 * Outcome of the carrier one-key login page.
 */
public interface OneKeyLoginListener {
    void onLoginResult(boolean success);

    void onBackPressed();
}
