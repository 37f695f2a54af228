/*
 * Builds a standard pool first. Then, only when both the global fake switch and the per-key check
 * return OPT_THREAD_STRATEGY, it overrides core size and keep-alive with values looked up by the
 * factory's thread key.
 */
package com.alibaba.cloudgame.cgexecutor.threadpool;

import com.alibaba.cloudgame.cgexecutor.common.Common;
import com.alibaba.cloudgame.cgexecutor.config.ExecutorConfig;
import com.alibaba.cloudgame.cgexecutor.utils.ExecutorUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor whose keep-alive and core size follow CGThreadContext's settings for the
 * pool's thread key, when thread optimisation is on and the key is not blacklisted.
 */
public class CGThreadPoolExecutor extends ThreadPoolExecutor {
    public CGThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        if (ExecutorConfig.sFake != Common.OPT_THREAD_STRATEGY) {
            return;
        }
        String key = ExecutorUtils.threadKeyByFactory(threadFactory);
        if (ExecutorUtils.isFake(key) != Common.OPT_THREAD_STRATEGY) {
            return;
        }
        int coreSize = ExecutorUtils.getCorePoolSize(key);
        // A size of 0 or below, or one above maximumPoolSize, is ignored. For example, with a
        // maximum of 4 a looked-up 6 keeps the given core size.
        if (coreSize > 0 && coreSize <= maximumPoolSize) {
            setCorePoolSize(coreSize);
        }
        long keepAlive = ExecutorUtils.getKeepAliveTime(key);
        if (keepAlive > 0) {
            // The looked-up value is in milliseconds, whatever unit the constructor got, and core
            // threads may then time out too.
            setKeepAliveTime(keepAlive, TimeUnit.MILLISECONDS);
            allowCoreThreadTimeOut(true);
        }
    }
}
