package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetDeviceSys request.
 */
public class ResultOneSDKGetDeviceSys {
    private final String sys;

    public ResultOneSDKGetDeviceSys(String sys) {
        this.sys = sys;
    }
}
