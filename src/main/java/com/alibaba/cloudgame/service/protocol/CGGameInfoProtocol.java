/*
 * Exposes game details: gamepad control configurations and control data, the game session, a ping
 * host and a region code.
 */
package com.alibaba.cloudgame.service.protocol;

import com.alibaba.cloudgame.service.model.gamepad.CGControlConfig;
import com.alibaba.cloudgame.service.model.gamepad.CGControlData;

import java.util.List;

public interface CGGameInfoProtocol {
    List<CGControlConfig> getControlConfigList();
    List<CGControlData> getControlDataList();
    String getGameSession();
    String getPingHost();
    String getRegionCode();
}
