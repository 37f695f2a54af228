/*
 * Callback contract for statistics and reconnect-state changes; PlayerEventCallback extends it.
 */
package com.brimemex.cloudgame.client_player.event;

import com.brimemex.cloudgame.client_player.common.CGReconnectState;
import com.brimemex.cloudgame.client_player.model.GameStatisticBean;

public interface GameStateListener {
    void onGameStatistic(GameStatisticBean statisticBean);

    void onReconnectStateChanged(CGReconnectState wmcgReconnectState, String errorMsg);
}
