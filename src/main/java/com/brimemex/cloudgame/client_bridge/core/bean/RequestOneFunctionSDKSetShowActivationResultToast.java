package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's OneFunctionSDKSetShowActivationResultToast request.
 */
public class RequestOneFunctionSDKSetShowActivationResultToast {
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }
}
