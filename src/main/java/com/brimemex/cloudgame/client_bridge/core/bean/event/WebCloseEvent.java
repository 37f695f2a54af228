package com.brimemex.cloudgame.client_bridge.core.bean.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/** Posted when an activity SDK web page was closed. */
public class WebCloseEvent implements LiveEvent {
}
