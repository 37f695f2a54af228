/*
 * Accepts one monitoring report as a map of named values.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGPluginMonitorProtocol {
    void report(Map<String, Object> data);
}
