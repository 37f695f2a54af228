package com.alibaba.cloudgame.service.protocol;

/**
 * Game events for the app: type is the module ("10", "20"...), code the event code, level one of
 * onStateChange, onInfo, onWarning, onError. Called on the main thread.
 */
public interface CGPaaSListener {
    void onGameEvent(String handlerId, String type, String code, Object msg, String level);
}
