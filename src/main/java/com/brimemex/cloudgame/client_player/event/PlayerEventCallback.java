/*
 * Player-side contract implemented by CloudEventHandler. It holds the event methods PaasListener
 * calls, onPrepareGame to begin a session, and setters for the listeners that events are passed on
 * to. It extends GameStateListener for statistics and reconnect states.
 */
package com.brimemex.cloudgame.client_player.event;

import com.brimemex.cloudgame.client_player.OnReceiveDataListener;
import com.brimemex.cloudgame.client_player.PlayerStateListener;

public interface PlayerEventCallback extends GameStateListener {
    void onGameLoading(String code, String msg);

    void onGameCriticalError(String msg);

    void onNotifyAction(String notifyType);

    void onPrepareGame(String userId, String mixGameId, String gameSession);

    void setReceiveDataListener(OnReceiveDataListener listener);

    void onGameHighError(String eventCode, String eventMsg);

    void setPlayerStateListener(PlayerStateListener playerStateListener);

    void onKickOut(String msg);

    void setStatisticListener(StatisticListener statisticListener);

    void startGameCore();

    void onGameReady();

    void onReceiveRemoteData(byte[] content);
}
