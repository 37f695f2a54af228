/*
 * Receives each plugin event that EventBus.post forwards while this listener is set.
 */
package com.calbetra.agileplugin.event;

public interface EventListener {
    void onEvent(PluginEvent event);
}
