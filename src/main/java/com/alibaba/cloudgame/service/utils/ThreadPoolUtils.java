/*
 * Builds a pool of up to four daemon workers over an unbounded queue. Each call gets its own
 * thread factory and its own naming counter.
 */
package com.alibaba.cloudgame.service.utils;

import com.alibaba.cloudgame.cgexecutor.threadpool.CGThread;
import com.alibaba.cloudgame.cgexecutor.threadpool.CGThreadPoolExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    /**
     * Threads are named "acg-pool-N"; idle ones stop after 60 s.
     */
    public static ThreadPoolExecutor createAcgThreadPool() {
        // The counter starts at 1 for each pool, so every new pool numbers its threads from
        // acg-pool-1 again.
        final AtomicInteger number = new AtomicInteger(1);
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new CGThread(r, "acg-pool-" + number.getAndIncrement());
                // Daemon workers never keep the process from exiting.
                thread.setDaemon(true);
                return thread;
            }
        };
        ThreadPoolExecutor executor = new CGThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Core and maximum size are equal, so without this the core threads would never time out.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
