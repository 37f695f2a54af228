/*
 * Maps a thread name to a core pool size through a substring whitelist. The first matching entry
 * in HashMap iteration order wins, and -1 means no override.
 */
package com.alibaba.cloudgame.cgexecutor.config;

import com.alibaba.cloudgame.cgexecutor.utils.ExecutorUtils;

import java.util.HashMap;
import java.util.Map;

class CGThreadCorePoolSizeFaker implements ExecutorUtils.ThreadCorePoolSizeFaker {

    private final Map<String, Integer> mWhiteList = new HashMap<>();

    @Override
    public int getCorePoolSize(String threadName) {
        int size = -1;
        // When several keys match, for example "net" and "network" for "network-io", the value
        // returned depends on HashMap order, not on which key is longer.
        for (Map.Entry<String, Integer> entry : mWhiteList.entrySet()) {
            if (threadName.contains(entry.getKey())) {
                size = entry.getValue();
                break;
            }
        }
        if (CGThreadContext.sDebug) {
            String theadMsg = "CorePoolSize theadName=" + threadName + " CorePoolSize=" + size;
        }
        return size;
    }

    public void puts(Map<String, Integer> whitelist) {
        mWhiteList.putAll(whitelist);
    }
}
