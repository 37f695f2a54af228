package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's ActivitySendEventToJs request.
 */
public class RequestActivitySendEventToJs {
}
