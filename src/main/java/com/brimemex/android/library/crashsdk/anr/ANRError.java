package com.brimemex.android.library.crashsdk.anr;

import android.os.Looper;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * An Error for an application that stopped responding: its cause chain holds the main thread's
 * frames first, then one entry per other captured thread (see JavaError).
 */
public final class ANRError extends Error {

    private static final long serialVersionUID = 1L;

    private ANRError(String detailMessage, ThreadSnapshot._Thread threadSnapshot) {
        super("SDK-ANRError:" + detailMessage, threadSnapshot);
    }

    /**
     * @param message        The text of the error, e.g. how long the main thread was blocked.
     * @param includePattern A prefix matched against the names of the threads besides the main one.
     * @param includeIdle    If <code>true</code> threads without stack frames will be included.
     */
    public static ANRError New(final String message, final String includePattern, final boolean includeIdle) {
        final Thread mainThread = Looper.getMainLooper().getThread();
        // The main thread sorts last, so it is the outermost entry and prints first; the other
        // threads sort by descending name.
        final Map<Thread, StackTraceElement[]> map = new TreeMap<Thread, StackTraceElement[]>(new Comparator<Thread>() {
            @Override
            public int compare(final Thread lhs, final Thread rhs) {
                if (lhs == rhs) return 0;
                if (lhs == mainThread) return 1;
                if (rhs == mainThread) return -1;
                return rhs.getName().compareTo(lhs.getName());
            }
        });

        for (final Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() == mainThread) continue;
            if ((entry.getKey().getName().startsWith(includePattern)) && (includeIdle || (entry.getValue().length > 0))) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        map.put(mainThread, mainThread.getStackTrace());

        ThreadSnapshot._Thread threadSnapshot = null;
        for (final Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            final ThreadSnapshot snapshot = new ThreadSnapshot(entry.getKey().getName() + " (state = " + entry.getKey().getState() + ")", entry.getValue());
            threadSnapshot = snapshot.new _Thread(threadSnapshot);
        }

        return new ANRError(message, threadSnapshot);
    }

    /**
     * Gives this error no frames of its own, so a printed trace goes straight to the thread chain.
     */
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
