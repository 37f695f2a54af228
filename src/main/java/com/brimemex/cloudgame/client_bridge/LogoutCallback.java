package com.brimemex.cloudgame.client_bridge;

/**
 * Told how an OneSDK logout ended.
 */
public interface LogoutCallback {
    void onLogoutSucceed();

    void onLogoutFailed(String msg);
}
