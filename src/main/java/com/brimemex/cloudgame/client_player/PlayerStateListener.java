package com.brimemex.cloudgame.client_player;

import com.brimemex.cloudgame.client_player.common.CGReconnectState;

/**
 * The player's state as the game session goes: started, ready to play, stopped, out of play time, reconnecting.
 */
public interface PlayerStateListener {
    void onGameStart();

    void onGameReady();

    void onGameStop();

    void onNoDuration(String msg);

    void onReconnectStateChanged(CGReconnectState reconnectState, String msg);
}
