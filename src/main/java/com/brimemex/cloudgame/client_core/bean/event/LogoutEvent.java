package com.brimemex.cloudgame.client_core.bean.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/** Posted when the player is logged out (by choice, or because the token is no longer valid). */
public class LogoutEvent implements LiveEvent {
}
