package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The answer to the game's OneSDKGetDeviceModel request.
 */
public class ResultOneSDKGetDeviceModel {
    private final String model;

    public ResultOneSDKGetDeviceModel(String model) {
        this.model = model;
    }
}
