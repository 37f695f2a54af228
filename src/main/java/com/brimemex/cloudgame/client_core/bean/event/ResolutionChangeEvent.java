package com.brimemex.cloudgame.client_core.bean.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/** Posted when the stream's resolution was changed for the player (SettingType.Resolution id). */
public class ResolutionChangeEvent implements LiveEvent {
    private final int resolutionId;

    public ResolutionChangeEvent(int resolutionId) {
        this.resolutionId = resolutionId;
    }

    public int getResolutionId() {
        return resolutionId;
    }
}
