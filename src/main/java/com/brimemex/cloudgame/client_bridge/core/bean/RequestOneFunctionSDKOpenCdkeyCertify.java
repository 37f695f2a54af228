package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's OneFunctionSDKOpenCdkeyCertify request.
 */
public class RequestOneFunctionSDKOpenCdkeyCertify {
    private int contextId;

    public int getContextId() {
        return contextId;
    }
}
