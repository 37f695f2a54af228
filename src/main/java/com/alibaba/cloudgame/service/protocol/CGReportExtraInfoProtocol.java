package com.alibaba.cloudgame.service.protocol;

import java.util.Map;

/**
 * Extra report parameters: global ones, and per chain id of an analytics task.
 */
public interface CGReportExtraInfoProtocol {
    void addGlobalParam(String key, Object value);
    void addParam(String taskId, String key, Object value);
    void addParams(String taskId, Map<String, Object> params);
    void clearData();
    Map<String, Object> getGloabalParams();
    Map<String, Object> getReportExtraInfoMap(String taskId);
    String getReportExtraInfoStr(String taskId);
}
