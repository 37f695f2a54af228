/*
 * Holds a certification query's int result code and its message, set once in the constructor and
 * never changed.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneFunctionSDKGetCertifyInfo request.
 */
public class ResultOneFunctionSDKGetCertifyInfo {
    private final int result;
    private final String message;

    public ResultOneFunctionSDKGetCertifyInfo(int result, String message) {
        this.result = result;
        this.message = message;
    }
}
