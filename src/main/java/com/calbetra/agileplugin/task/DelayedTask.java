/*
 * Runs a task on TaskExecutor's pool after a delay in milliseconds; the single daemon scheduler
 * thread only waits out delays and hands tasks off, so a long task does not hold back other
 * timers.
 */
package com.calbetra.agileplugin.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DelayedTask {
    private static final ScheduledExecutorService sScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "agile-delayed-task");
        thread.setDaemon(true);
        return thread;
    });

    public static void schedule(final Runnable runnable, long delayMs) {
        sScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.execute(runnable);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
