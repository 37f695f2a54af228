package com.brimemex.cloudgame.client_player;

/**
 * Receives the data that the game in the cloud sends to the client.
 */
public interface OnReceiveDataListener {
    void onReceiveRemoteData(byte[] data);
}
