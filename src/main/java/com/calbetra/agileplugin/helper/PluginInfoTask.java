/*
 * Wraps the callback-based update check as a blocking Callable. call() starts
 * UpdateChecker.checkUpdate with a PluginInfoCallback bound to a fresh lock. It then waits until
 * the callback sets finished and returns the stored UpdateResult.
 */
package com.calbetra.agileplugin.helper;

import android.content.Context;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.update.UpdateChecker;

import java.util.concurrent.Callable;

class PluginInfoTask implements Callable<UpdateResult> {

    boolean finished;
    UpdateResult result;
    private Context context;
    private final AgilePlugin plugin;

    PluginInfoTask(AgilePlugin plugin, Context context, LoadedApkInjector loadedApkInjector) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public UpdateResult call() throws InterruptedException {
        Object lock = new Object();
        UpdateChecker.checkUpdate(context, plugin, new PluginInfoCallback(this, lock));
        synchronized (lock) {
            // Looping on finished guards against spurious wake-ups. If the callback never fires,
            // the calling thread waits indefinitely.
            while (!finished) {
                lock.wait();
            }
        }
        return result;
    }
}
