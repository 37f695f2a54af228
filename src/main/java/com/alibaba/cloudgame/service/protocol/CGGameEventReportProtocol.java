/*
 * Declares three monitoring reports. One is a general event report with result, user, statistics
 * ID, data map and key. The other two are chain reports, for init and for gaming, that share one
 * signature keyed by chain ID and event ID.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

public interface CGGameEventReportProtocol {
    void reportMonitorEvent(String module, String phase, String entity, String eventName,
                            Object result, String user1, String statisticsId, Map<String, Object> loadData, String key);
    void reportMonitorChainInitEvent(String module, String phase, String entity, Object keyword, String chainId, String eventId, Map<String, Object> data, String extra);
    void reportMonitorChainGamingEvent(String module, String phase, String entity, Object keyword, String chainId, String eventId, Map<String, Object> data, String extra);
}
