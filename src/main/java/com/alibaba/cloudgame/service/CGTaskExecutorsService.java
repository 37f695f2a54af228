/*
 * Runs submitted Runnables on one lazily built pool that all callers share through a singleton.
 * submit wraps each task so that a Throwable thrown by it is printed and not passed on. Any
 * failure to hand the task to the pool is also printed rather than thrown. Threads come from
 * SendThreadFactory, which numbers them, names them and gives them a fixed priority.
 */
package com.alibaba.cloudgame.service;

import com.alibaba.cloudgame.cgexecutor.threadpool.CGThread;
import com.alibaba.cloudgame.cgexecutor.threadpool.CGThreadPoolExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CGTaskExecutorsService {

    private static final String TAG = "CGTaskExecutorsService";
    static final int DEFAULT_PRIORITY = 1;
    /**
     * The field is volatile and its only writer is the synchronized getter, so the pool is built
     * once.
     */
    static volatile ThreadPoolExecutor sThreadPoolExecutor;

    static final int DEFAULT_CORE_POOL_SIZE = 2;
    static final int MAXIMUM_POOL_SIZE = 5;
    static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * The queue holds at most 128 tasks, and the pool adds threads beyond the two core ones only
     * when it is full. Up to five threads run only after 128 tasks are waiting.
     */
    static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(128);

    private static synchronized ExecutorService getDefaultThreadPoolExecutor() {
        if (sThreadPoolExecutor == null) {
            // The literal 30 matches KEEP_ALIVE_SECONDS.
            sThreadPoolExecutor = new CGThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30, TimeUnit.SECONDS,
                    POOL_WORK_QUEUE, new SendThreadFactory(DEFAULT_PRIORITY));
            // Core threads also time out, so after 30 idle seconds the pool can shrink to zero
            // threads.
            sThreadPoolExecutor.allowCoreThreadTimeOut(true);
        }

        return sThreadPoolExecutor;
    }

    private CGTaskExecutorsService() {
    }

    private static class SingleHolder {
        static CGTaskExecutorsService INSTANCE = new CGTaskExecutorsService();
    }

    public static CGTaskExecutorsService getInstance() {
        return SingleHolder.INSTANCE;
    }

    public final void submit(final Runnable runnable) {
        try {
            getDefaultThreadPoolExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    static class SendThreadFactory implements ThreadFactory {

        /**
         * The count starts at 1, so the first thread is named "CGTaskExecutors #1".
         */
        private final AtomicInteger INTEGER = new AtomicInteger(1);
        int priority;

        public SendThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            int mPoolNumber = INTEGER.getAndIncrement();
            Thread thread = new CGThread(r, "CGTaskExecutors #" + mPoolNumber);
            thread.setPriority(priority);
            return thread;
        }
    }
}
