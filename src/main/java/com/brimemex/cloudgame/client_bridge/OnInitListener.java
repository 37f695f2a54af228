package com.brimemex.cloudgame.client_bridge;

/**
 * Told whether OneSDK started.
 */
public interface OnInitListener {
    void onInitSucceed();

    void onInitFailed();
}
