/*
 * Runs background work on a cached pool of daemon threads, either freely or one after another per
 * key. For a key, the first call starts one pool task that runs its runnable and then drains that
 * key's queue, while calls made during that run only enqueue. sSerialQueues holds the pending work
 * of keys with a running drainer and is guarded by its own monitor.
 */
package com.calbetra.agileplugin.task;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work of the plugin framework. Tasks given the same key run one after another, in
 * the order they were given.
 */
public class TaskExecutor {
    private static final AtomicInteger sCount = new AtomicInteger();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "agile-task-" + sCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });
    /**
     * A key is present only while its drainer runs; the drainer removes it once the queue is
     * empty.
     */
    private static final Map<String, ArrayDeque<Runnable>> sSerialQueues = new HashMap<>();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void execute(final String key, final Runnable runnable) {
        synchronized (sSerialQueues) {
            ArrayDeque<Runnable> queue = sSerialQueues.get(key);
            // A drainer is already active for this key and will run the runnable after those
            // queued before it.
            if (queue != null) {
                queue.add(runnable);
                return;
            }
            sSerialQueues.put(key, new ArrayDeque<Runnable>());
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next = runnable;
                while (next != null) {
                    try {
                        next.run();
                    } catch (Throwable e) {
                        // A failing task is printed and does not stop the rest of the key's queue.
                        e.printStackTrace();
                    }
                    synchronized (sSerialQueues) {
                        ArrayDeque<Runnable> queue = sSerialQueues.get(key);
                        // Poll and removal share the lock with enqueueing, so a concurrent
                        // runnable is either polled here or finds no entry and starts a new
                        // drainer; none is lost.
                        next = queue.poll();
                        if (next == null) {
                            sSerialQueues.remove(key);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the task on a background thread; the caller waits on the task itself.
     */
    public static void run(FutureTask<?> task) {
        // A FutureTask keeps its result or exception for get(), so nothing is reported here.
        sExecutor.execute(task);
    }
}
