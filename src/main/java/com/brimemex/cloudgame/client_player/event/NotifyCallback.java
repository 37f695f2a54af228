/*
 * Single-method callback that delivers an event type string.
 */
package com.brimemex.cloudgame.client_player.event;

public interface NotifyCallback {
    void onNotify(String eventType);
}
