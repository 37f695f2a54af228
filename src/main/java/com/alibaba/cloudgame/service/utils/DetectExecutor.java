/*
 * Wraps one shared static thread pool, built by ThreadPoolUtils.createAcgThreadPool, with helpers
 * that either hand a task off and return at once or submit it and block until it finishes.
 * Keep-alive and pool sizes can be changed at runtime, and the change affects every caller of this
 * class.
 */
package com.alibaba.cloudgame.service.utils;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DetectExecutor {


    private static ThreadPoolExecutor EXECUTORS = ThreadPoolUtils.createAcgThreadPool();

    /**
     * Sentinel timeout meaning wait with no limit, so a caller that passes -1 to synExecute also
     * waits forever.
     */
    private final static int WAIT_INFINITE = -1;

    /**
     * 异步执行
     *
     * @param runnable 任务
     */
    public static void asynExecute(Runnable runnable) {
        EXECUTORS.execute(runnable);
    }

    /**
     * 设置线程池空闲线程存活时间
     *
     * @param keepAliveTime 存活时间（秒）
     */
    public static void setKeepAliveTime(int keepAliveTime) {
        EXECUTORS.setKeepAliveTime(keepAliveTime, TimeUnit.SECONDS);
    }

    /**
     * 设置核心线程数和最大线程数
     *
     * @param corePoolSize 核心线程
     * @param maximumPoolSize 最大线程
     */
    public static void setPoolSize(int corePoolSize , int maximumPoolSize) {
        EXECUTORS.setCorePoolSize(corePoolSize);
        EXECUTORS.setMaximumPoolSize(maximumPoolSize);
    }

    /**
     * 同步执行
     *
     * @param runnable 任务
     * @return 同步执行结果，true：执行成功；反之失败。
     */
    public static boolean synExecute(Runnable runnable) {
        return synExecute(runnable, WAIT_INFINITE);
    }

    /**
     * 同步执行
     *
     * @param runnable 任务
     * @param timeout 任务超时时间（毫秒）
     * @return 同步执行结果，true：执行成功；反之失败。
     */
    public static boolean synExecute(Runnable runnable, final int timeout) {
        // A RejectedExecutionException from submit is outside the try and reaches the caller.
        Future<?> future = EXECUTORS.submit(runnable);
        try {
            if (timeout == WAIT_INFINITE) {
                future.get();
            } else {
                future.get(timeout, TimeUnit.MILLISECONDS);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
