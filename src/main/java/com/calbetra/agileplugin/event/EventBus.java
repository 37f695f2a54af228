package com.calbetra.agileplugin.event;

/**
 * Hands plugin events to the one listener set by the host; without one they are dropped.
 */
public class EventBus {
    private static volatile EventListener sListener;

    public static void setListener(EventListener listener) {
        sListener = listener;
    }

    public static void post(PluginEvent event) {
        EventListener listener = sListener;
        if (listener != null && event != null) {
            listener.onEvent(event);
        }
    }
}
