package com.brimemex.cloudgame.client_bridge;

/**
 * Sends the bridge's encrypted answers to the game in the cloud.
 */
public interface Sender {
    void sendClientData(byte[] bytes);
}
