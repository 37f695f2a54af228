package com.brimemex.cloudgame.client_core.bean.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/** Posted when a purchase has been paid. */
public class PaySuccessEvent implements LiveEvent {
}
