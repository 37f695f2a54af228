package com.brimemex.android.library.crashsdk.anr;

import android.os.Handler;
import android.os.Looper;

import crash.log.Logger;

/**
 * Posts a tick to the main thread every 5 seconds; a tick that has not run when the next check
 * comes means the main thread is blocked, which is reported once until a tick runs again.
 * interrupt() stops it, as the crash handlers do while they record a crash.
 */
public final class AnrWatchdog extends Thread {

    private static final Logger LOG = Logger.create("CrashSDK.AnrWatchdog");

    private static final int ANR_TIMEOUT_MS = 5000;

    private static AnrWatchdog instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean ticked;

    private boolean reported;

    private AnrListener listener;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            ticked = true;
        }
    };

    private AnrWatchdog() {
        setName("|ANR-WatchDog|");
        setDaemon(true);
    }

    public static synchronized AnrWatchdog getInstance() {
        if (instance == null) {
            instance = new AnrWatchdog();
        }
        return instance;
    }

    public AnrWatchdog setListener(AnrListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            ticked = false;
            mainHandler.post(ticker);
            try {
                Thread.sleep(ANR_TIMEOUT_MS);
            } catch (InterruptedException e) {
                LOG.debug("AnrWatchdog interrupted");
                return;
            }
            if (ticked) {
                reported = false;
            } else if (!reported && listener != null) {
                reported = true;
                listener.onAppNotResponding(ANRError.New("ANR at least " + ANR_TIMEOUT_MS + " ms.", "", false));
            }
        }
    }

    public interface AnrListener {
        void onAppNotResponding(ANRError error);
    }
}
