package com.alibaba.cloudgame.service.plugin_protocol;

/**
 * Image loader for the control pad icons, handed in by the app.
 */
public interface CGImageLoaderProtocol {
}
