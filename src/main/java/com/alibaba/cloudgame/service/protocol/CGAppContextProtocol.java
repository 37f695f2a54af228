/*
 * Takes an access key pair and exposes app context values as a map.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGAppContextProtocol {
    void setAppContext(String accessKey, String accessSecret);
    Map<String, Object> getAppContextMap();
}
