package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * An answer to the game in the cloud: the name of the call it answers and its result.
 */
public class ResultCommon<T> {
    private final String type;
    private final T params;

    public ResultCommon(String type, T params) {
        this.type = type;
        this.params = params;
    }
}
