/*
 * Stand-in for the file downloader library that the cloud game PaaS downloads plugins with (not
 * served by Maven Central). The process-wide download queue: requests run one after another, the IMMEDIATE ones
 * first, on a background thread.
 */
package com.taobao.downloader.api;

import android.content.Context;

import com.taobao.downloader.engine.LoaderEngine;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DLFactory {
    private static final DLFactory INSTANCE = new DLFactory();

    private volatile QueueConfig config;
    private final RequestQueue queue = new RequestQueue();

    public static DLFactory getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, QueueConfig config) {
        if (this.config == null) {
            this.config = config;
        }
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    public class RequestQueue {
        private final AtomicLong order = new AtomicLong();
        private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), r -> {
                    Thread thread = new Thread(r, "downloader");
                    thread.setDaemon(true);
                    return thread;
                });

        public void add(final Request request) {
            if (config == null) {
                throw new IllegalStateException("DLFactory is not initialised");
            }
            executor.execute(new Job(request, order.getAndIncrement()));
        }
    }

    private class Job implements Runnable, Comparable<Job> {
        final Request request;
        final long order;

        Job(Request request, long order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            new LoaderEngine(config).load(request);
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = request.priority.compareTo(other.request.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
