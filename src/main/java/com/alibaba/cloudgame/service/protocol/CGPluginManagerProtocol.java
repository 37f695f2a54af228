/*
 * Answers whether a plugin succeeded for a given integer isv type.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGPluginManagerProtocol {
    boolean isPluginSuccessByIsv(int isvType);
}
