package com.brimemex.cloudgame.client_core.constant;

/**
 * The app's constants, one instance for the process.
 */
public class Constants {
    private static final Constants INSTANCE = new Constants();

    public static Constants get() {
        return INSTANCE;
    }
}
