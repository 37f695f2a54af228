package com.evdavan.sdk.bean;

/**
 * How the game asks for real names (the type from the remote config) and the tip the real-name
 * form shows.
 */
public class RealNameConfig {
    private final int type;
    private final String info;

    public RealNameConfig(int type, String info) {
        this.type = type;
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public String getTips() {
        return info;
    }
}
