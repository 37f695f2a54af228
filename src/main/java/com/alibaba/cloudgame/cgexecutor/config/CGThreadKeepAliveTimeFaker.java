/*
 * Picks a keep-alive time for a thread by name. The first whitelist key found as a substring
 * supplies its value; otherwise the global CGThreadContext.KEEP_ALIVE_TIME is used.
 */
package com.alibaba.cloudgame.cgexecutor.config;

import com.alibaba.cloudgame.cgexecutor.utils.ExecutorUtils;

import java.util.HashMap;
import java.util.Map;

public class CGThreadKeepAliveTimeFaker implements ExecutorUtils.ThreadKeepAliveTimeFaker{
    private final Map<String, Long> mWhiteList = new HashMap<>();

    @Override
    public long getKeepAliveTime(String threadName) {
        // The global is read at call time, so a later builder() that changes KEEP_ALIVE_TIME also
        // changes the result for unmatched names.
        long keepAlive = CGThreadContext.KEEP_ALIVE_TIME;
        for (Map.Entry<String, Long> entry : mWhiteList.entrySet()) {
            if (threadName.contains(entry.getKey())) {
                keepAlive = entry.getValue();
                break;
            }
        }
        if (CGThreadContext.sDebug){
            String theadMsg = "KeepAliveTime theadName=" + threadName + " KeepAliveTime=" + keepAlive;
        }
        return keepAlive;
    }

    /**
     * Overwrites the value if the keyword is already present. Matching is by substring, so a short
     * keyword can match many thread names.
     */
    public void put(String keyword,Long keepAlive){
        mWhiteList.put(keyword,keepAlive);
    }

    public void puts(Map<String, Long> whitelist) {
        mWhiteList.putAll(whitelist);
    }
}
