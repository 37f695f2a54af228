/*
 * Chooses once, in the constructor, whether to borrow a looper from the shared factory. When it
 * does, start does nothing, getLooper returns the borrowed looper, and quit and quitSafely return
 * false. Otherwise every call falls through to HandlerThread.
 */
package com.alibaba.cloudgame.cgexecutor.tbhandler;

import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.cloudgame.cgexecutor.common.Common;
import com.alibaba.cloudgame.cgexecutor.config.ExecutorConfig;
import com.alibaba.cloudgame.cgexecutor.utils.ExecutorUtils;

/**
 * A HandlerThread that, when the handler-thread faker opts its name in, runs on a shared looper of
 * HandlerThreadFactory instead of a thread of its own.
 */
public class CGHandlerThread extends HandlerThread {
    private Looper mSharedLooper;

    public CGHandlerThread(String name) {
        super(name);
        HandlerThreadFactory.HandlerFactory factory = HandlerThreadFactory.factory;
        // All three must hold: a factory is set, the faker is switched on globally, and this
        // thread's name opts in.
        if (factory != null && ExecutorConfig.sHandlerThreadFake == Common.OPT_THREAD_STRATEGY
                && ExecutorUtils.isHandlerThreadFake(name) == Common.OPT_THREAD_STRATEGY) {
            mSharedLooper = factory.obtainLooper(name);
        }
    }

    @Override
    public synchronized void start() {
        if (mSharedLooper == null) {
            super.start();
        }
    }

    @Override
    public Looper getLooper() {
        return mSharedLooper != null ? mSharedLooper : super.getLooper();
    }

    @Override
    public boolean quit() {
        // A shared looper is left running, because other CGHandlerThreads given the same looper
        // may still use it.
        return mSharedLooper == null && super.quit();
    }

    @Override
    public boolean quitSafely() {
        return mSharedLooper == null && super.quitSafely();
    }
}
