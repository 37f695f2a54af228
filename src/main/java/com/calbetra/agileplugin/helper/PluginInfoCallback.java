/*
 * Stores an update-check result on its PluginInfoTask and wakes the thread waiting on the shared
 * lock. Success and failure are handled identically, so the waiting task can tell them apart only
 * through the UpdateResult itself.
 */
package com.calbetra.agileplugin.helper;

import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.update.UpdateCallback;

class PluginInfoCallback implements UpdateCallback {
    final PluginInfoTask task;
    final Object lock;

    PluginInfoCallback(PluginInfoTask task, Object lock) {
        this.task = task;
        this.lock = lock;
    }

    @Override
    public void onSuccess(UpdateResult result) {
        task.result = result;
        synchronized (lock) {
            task.finished = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onFailure(UpdateResult result) {
        task.result = result;
        synchronized (lock) {
            task.finished = true;
            lock.notifyAll();
        }
    }
}
