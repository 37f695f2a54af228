package com.brimemex.cloudgame.client_core.bean.event;

/** Posted when a purchase has been paid. */
public class PaySuccessEvent {
}
