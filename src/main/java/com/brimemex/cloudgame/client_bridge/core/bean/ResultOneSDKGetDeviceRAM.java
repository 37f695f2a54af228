package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetDeviceRAM request.
 */
public class ResultOneSDKGetDeviceRAM {
    private final String ram;

    public ResultOneSDKGetDeviceRAM(String ram) {
        this.ram = ram;
    }
}
