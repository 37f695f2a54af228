package com.brimemex.cloudgame.client_core;

/**
 * The app's local cloud game settings, read from assets/CloudGameConfig.json.
 */
public class CloudGameConfig {
    public boolean keepScreenOn;
}
