package com.brimemex.cloudgame.client_bridge;

/**
 * Told how an OneSDK login ended.
 */
public interface LoginCallback {
    void onLoginSucceed(String userId, String token);

    void onLoginCancelled();

    void onLoginFailed(String msg);
}
