package com.brimemex.cloudgame.client_player.common;

/**
 * Where a reconnection to the cloud game stands.
 */
public enum CGReconnectState {
    RECONNECTING,
    RECONNECT_SUCCEED,
    RECONNECT_FAIL
}
