/*
 * Packs the stacks of many threads into one Error, so a single printed trace shows them all. New
 * snapshots live threads filtered by name prefix and idle flag, and adds the main thread when it
 * is missing. It records the throwing thread with its root cause's stack, all in a TreeMap ordered
 * by a custom comparator. Iterating that map builds a chain of _Thread throwables, each the cause
 * of the next, and the last one becomes the JavaError's cause. Both classes override
 * fillInStackTrace: JavaError keeps an empty own trace and _Thread reports its snapshot's stack.
 */
package com.brimemex.android.library.crashsdk.javacrash;

import android.os.Looper;

import crash.log.Logger;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public final class JavaError extends Error {

    private static final long serialVersionUID = 1L;

    private static Logger LOGGER = Logger.create("JavaError");

    private JavaError(String detailMessage, ThreadSnapshot._Thread threadSnapshot) {
        super("SDK-JavaError:" + detailMessage, threadSnapshot);
    }

    /**
     * Generates report data that is based on the supplied thrown object (<code>throwableRef</code>).
     *
     * @param throwingThread The thread that threw <code>throwableRef</code>.
     * @param throwableRef   The thrown object; its root cause supplies the message and stack trace.
     * @param includePattern A prefix matched against the names of all threads other than
     *                       <code>throwingThread</code>.
     * @param includeIdle    If <code>true</code> threads without stack frames will be included.
     * @return The report data.
     */
    static JavaError New(final Thread throwingThread, final Throwable throwableRef, final String includePattern,
                         final boolean includeIdle) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        // The main thread sorts after other threads; the rest sort by name in reverse order, then
        // by ascending id.
        final Map<Thread, StackTraceElement[]> map = new TreeMap<Thread, StackTraceElement[]>(new Comparator<Thread>() {
            @Override
            public int compare(final Thread lhs, final Thread rhs) {
                if (lhs == rhs) return 0;
                if (throwingThread != null && (lhs == throwingThread || rhs == throwingThread)) return 1;
                if (lhs == mainThread) return 1;
                if (rhs == mainThread) return -1;
                final int byName = rhs.getName().compareTo(lhs.getName());
                if (byName != 0) return byName;
                return lhs.getId() < rhs.getId() ? -1 : (lhs.getId() == rhs.getId() ? 0 : 1);
            }
        });

        for (final Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            LOGGER.debug("Thread：" + entry.getKey().getName());
            // Every thread sharing the throwing thread's name is skipped here; the throwing thread
            // is added later with the root cause's stack.
            if (entry.getKey().getName().equals(throwingThread.getName())) continue;
            // JavaCrashHook passes an empty prefix, which every name starts with, and includeIdle
            // false, which drops threads with no frames.
            if ((entry.getKey().getName().startsWith(includePattern)) && (includeIdle || (entry.getValue().length > 0))) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        if ((throwingThread != mainThread) && (!map.containsKey(mainThread))) {
            map.put(mainThread, mainThread.getStackTrace());
        }

        // If the supplied throwable has a cause, use its root cause instead.
        Throwable rootCause = throwableRef;
        // For a RuntimeException caused by an IOException, the IOException's stack and text are
        // used.
        while (rootCause != null && rootCause.getCause() != null) {
            rootCause = rootCause.getCause();
        }
        rootCause = rootCause != null ? rootCause : throwableRef;
        map.put(throwingThread, rootCause.getStackTrace());

        ThreadSnapshot._Thread threadSnapshot = null;
        for (final Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            final ThreadSnapshot snapshot = new ThreadSnapshot(describeThread(entry.getKey()), entry.getValue());
            // _Thread is an inner class so its constructor can read this snapshot's name and
            // stack; Throwable's constructor calls fillInStackTrace, which installs that stack.
            threadSnapshot = snapshot.new _Thread(threadSnapshot);
        }

        // The message becomes "SDK-JavaError:" plus the root cause's toString.
        return new JavaError(rootCause.toString(), threadSnapshot);
    }

    private static String describeThread(final Thread thread) {
        return thread.getName() + " (state = " + thread.getState() + ")";
    }

    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    private static class ThreadSnapshot implements Serializable {

        private final String mName;
        private final StackTraceElement[] mStackTrace;

        private ThreadSnapshot(final String name, final StackTraceElement[] stackTrace) {
            mName = name;
            mStackTrace = stackTrace;
        }

        private class _Thread extends Throwable {

            private _Thread(final _Thread cause) {
                super(mName, cause);
            }

            @Override
            public Throwable fillInStackTrace() {
                setStackTrace(mStackTrace);
                return this;
            }
        }
    }
}
