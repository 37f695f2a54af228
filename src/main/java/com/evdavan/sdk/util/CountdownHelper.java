package com.evdavan.sdk.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownHelper {

    private final long countdownInterval;
    private boolean cancelled = false;
    /**
     * Bound to the Looper of the thread that creates the helper, so construct it on a thread that
     * has one. Callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Same monitor as cancel(), so once cancel() returns no further tick or finish runs.
            synchronized (CountdownHelper.this) {
                if (cancelled) {
                    return;
                }

                // elapsedRealtime is immune to wall-clock changes.
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
    private long stopTimeMillis;
    private final long millisInFuture;

    private static final int MSG = 1;

    /**
     * @param millisInFuture    倒计时总时长, 毫秒为单位
     * @param countdownInterval 回调间隔 即 onTick 调用频率
     */
    public CountdownHelper(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished 剩余毫秒
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    /**
     * 开始
     */
    public final synchronized CountdownHelper start() {
        // Clearing the flag lets a cancelled helper be started again.
        cancelled = false;
        handler.removeMessages(MSG);
        if (millisInFuture <= 0) {
            // A zero or negative duration finishes synchronously with no tick.
            onFinish();
            return this;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // First tick is posted with no delay, so onTick fires right away with the full duration.
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }
}
