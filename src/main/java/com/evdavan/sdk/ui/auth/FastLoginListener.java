package com.evdavan.sdk.ui.auth;

/**
 * Outcome of the carrier one-key authorization: the carrier token, a failure, or the user leaving
 * the page.
 */
public interface FastLoginListener {
    void onLoginSuccess(String token);

    void onLoginFailed();

    void onCancel();
}
