package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneFunctionSDKSetCertifyIntent request.
 */
public class ResultOneFunctionSDKSetCertifyIntent {
    private final int who;

    public ResultOneFunctionSDKSetCertifyIntent(int who) {
        this.who = who;
    }
}
