/*
 * Declares custom-event tracking overloads and supplies a small builder for their args maps.
 */
package com.alibaba.cloudgame.service.protocol;

import java.util.HashMap;
import java.util.Map;

public interface CGPaasUTProtocol {

    Map<String,String> getNormalArgs(int isvCloudType);
    void trackCustomEvent(String eventName, int isvCloudType, String gameType, String status, String code, Map<String, Object> args, String user1);
    void trackCustomEvent(String eventName, int isvCloudType, String gameType, String status, String code, Map<String, Object> args, String user1,String user2);
    void trackCustomEvent(String eventName, String gameType, Map<String, Object> args, String user1);
    void trackCustomEvent(String eventName, String gameType, Map<String, Object> args, String user1,String chainID);


    /**
     * A fluent builder: each addParamWith puts into one HashMap and returns this, so a repeated
     * key keeps the last value. build returns that same map rather than a copy, so later
     * addParamWith calls change a map already handed out.
     */
    class StatisticsBuild {

        private Map<String,Object> mParamMap = new HashMap<>();

        public StatisticsBuild addParamWith(String key,Object value){
            mParamMap.put(key,value);
            return this;
        }

        public Map<String, Object> build(){
            return mParamMap;
        }
    }

}
