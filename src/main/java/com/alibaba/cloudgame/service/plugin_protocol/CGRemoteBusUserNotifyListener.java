package com.alibaba.cloudgame.service.plugin_protocol;

/**
 * Asks the user to authorise a remote bus action (picture upload, video download).
 */
public interface CGRemoteBusUserNotifyListener {
}
