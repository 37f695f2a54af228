package com.alibaba.cloudgame.cgexecutor.tbhandler;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared handler threads for CGHandlerThreads that the handler-thread faker opts in: instead of a
 * thread each, they take turns on a small fixed set.
 */
public class HandlerThreadFactory {

    public interface HandlerFactory {
        Looper obtainLooper(String name);
    }

    /**
     * Set by CGThreadContext.Builder.builder().
     */
    public static volatile HandlerFactory factory;

    public static HandlerFactory createHandlerFactory(final int count) {
        final HandlerThread[] threads = new HandlerThread[Math.max(1, count)];
        final AtomicInteger next = new AtomicInteger();
        return new HandlerFactory() {
            @Override
            public Looper obtainLooper(String name) {
                int index = Math.abs(next.getAndIncrement() % threads.length);
                synchronized (threads) {
                    if (threads[index] == null) {
                        threads[index] = new HandlerThread("cg-shared-handler-" + index);
                        threads[index].start();
                    }
                }
                return threads[index].getLooper();
            }
        };
    }
}
