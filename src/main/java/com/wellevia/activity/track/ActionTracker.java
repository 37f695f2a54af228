/*
 * Buffers log entries as json objects in memory and hands them off in batches. log and onClose
 * append under the instance lock. flush takes the whole list under that lock, then reports outside
 * it, so entries logged during a report go into the next batch.
 */
package com.wellevia.activity.track;

import com.wellevia.activity.dfga.DfgaManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what pages log and close; flush hands the batch to the analytics.
 */
public class ActionTracker {
    private final List<JSONObject> pending = new ArrayList<>();

    private static final class InstanceHolder {
        private static final ActionTracker INSTANCE = new ActionTracker();
    }

    public static ActionTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void log(String message, String tag, String funcName) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("message", message);
            entry.put("tag", tag);
            entry.put("func", funcName);
            // Each entry carries the wall-clock time it was logged, so entry times survive a late
            // flush.
            entry.put("time", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
        pending.add(entry);
    }

    public void onClose() {
        log("close", "page", "close");
    }

    public synchronized int size() {
        return pending.size();
    }

    public void flush() {
        JSONArray batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            // The array is built before the list is cleared, so the batch keeps its entries. An
            // empty buffer reports nothing.
            batch = new JSONArray(pending);
            pending.clear();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("actions", batch);
        } catch (Exception ignored) {
        }
        DfgaManager.getInstance().report("actionLog", data);
    }
}
