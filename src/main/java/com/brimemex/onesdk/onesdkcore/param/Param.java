package com.brimemex.onesdk.onesdkcore.param;

/**
 * One named value of the channel config file.
 */
public class Param {
    private final String name;
    private final String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
