/*
 * Receives the GameStatisticBean objects that CloudEventHandler forwards.
 */
package com.brimemex.cloudgame.client_player.event;

import com.brimemex.cloudgame.client_player.model.GameStatisticBean;

public interface StatisticListener {
    void onGameStatistic(GameStatisticBean statisticBean);
}
