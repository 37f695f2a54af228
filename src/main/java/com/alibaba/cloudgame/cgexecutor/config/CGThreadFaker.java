/*
 * Counterpart of the handler whitelist, working as a blacklist. Each thread name gets
 * OPT_THREAD_STRATEGY (2) unless it contains a blacklisted substring, which gives DEFAULT_SYSTEM
 * (-1).
 */
package com.alibaba.cloudgame.cgexecutor.config;

import com.alibaba.cloudgame.cgexecutor.common.Common;
import com.alibaba.cloudgame.cgexecutor.utils.ExecutorUtils;

import java.util.ArrayList;
import java.util.List;

public class CGThreadFaker implements ExecutorUtils.ThreadFaker {
    private final List<String> mBlackList = new ArrayList<>();

    public void addAll(List<String> blacklist) {
        mBlackList.addAll(blacklist);
    }

    @Override
    public int getFake(String threadName) {
        // With an empty blacklist every name gets 2. For example, "pool-1-thread-1" checked
        // against ["pool"] yields -1.
        int count = Common.OPT_THREAD_STRATEGY;
        for (String s : mBlackList) {
            if (threadName.contains(s)) {
                count = Common.DEFAULT_SYSTEM;
            }
        }
        if (CGThreadContext.sDebug) {
            String theadMsg = "CGThreadFaker threadName=" + threadName + " isFake: " + count;
        }
        return count;
    }
}
