/*
 * Holds a system info map that accepts entries one at a time or in bulk.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGSystemInfoProtocol {
    Map<String, Object> getSystemInfoMap();
    void addParams(Map<String, Object> params);
    void addParam(String key, Object value);
}
