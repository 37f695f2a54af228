/*
 * Keeps the registered game-event listeners and fans events out to them. Adds, removals and
 * dispatches are all posted to the main looper, so the list is changed and iterated on the main
 * thread in the order the posts were made. The appKey overload of onListener filters events
 * against the key last set by refreshCurrentAppKey, while the other overload delivers to every
 * listener.
 */
package com.alibaba.cloudgame;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.cloudgame.service.protocol.CGPaaSListener;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import logging.text.LogTextHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaaSListenerManager implements CGPaaSListenerProtocol {

    /**
     * Changed and iterated only inside runnables posted to the main looper, apart from the size
     * check in onListener and the reference handed out by getListeners.
     */
    List<CGPaaSListener> listeners = new ArrayList<CGPaaSListener>();
    private String currentAppKey;

    @Override
    public boolean addListener(final CGPaaSListener listener) {
        if (listeners == null || listener == null) {
            return false;
        }
        // Returns true as soon as the add is queued, before the listener is actually in the list;
        // a listener already present is not added twice.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        });
        return true;
    }

    @Override
    public void clearData() {

    }

    @Override
    public List<CGPaaSListener> getListeners() {
        return this.listeners;
    }

    @Override
    public void onListener(final String handlerId, final String methodLevel, final String type, final String code, final Object msg) {
        // The literal "-200" is logged as the app key here; this overload does no key filtering.
        LogTextHelper.logErrorLogUtil(new StringBuilder().append(" appKey:").append("-200").append(" mCurrentAppKey:"),
                currentAppKey, "CGPaaSListenerManager");
        if (listeners != null && listeners.size() > 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Iterator<CGPaaSListener> it = listeners.iterator();
                    while (it.hasNext()) {
                        CGPaaSListener listener = (CGPaaSListener) it.next();
                        // Arguments are reordered for onGameEvent: methodLevel goes last.
                        listener.onGameEvent(handlerId, type, code, msg, methodLevel);
                    }
                }
            });
        }
    }

    @Override
    public void onListener(final String handlerId, final String methodLevel, final String type, final String code, final Object msg, String appKey) {
        LogTextHelper.logErrorLogUtil(new StringBuilder().append(" appKey:").append(appKey).append(" mCurrentAppKey:"),
                currentAppKey, "CGPaaSListenerManager");
        if (listeners != null && listeners.size() > 0) {
            // Events pass only when appKey is "-200" or equals currentAppKey. While currentAppKey
            // is empty or null, every other key is dropped; e.g. appKey "a" with currentAppKey "b"
            // is ignored.
            if (!"-200".equals(appKey) && (TextUtils.isEmpty(currentAppKey) || !currentAppKey.equals(appKey))) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Iterator<CGPaaSListener> it = listeners.iterator();
                    while (it.hasNext()) {
                        CGPaaSListener listener = (CGPaaSListener) it.next();
                        listener.onGameEvent(handlerId, type, code, msg, methodLevel);
                    }
                }
            });
        }
    }

    @Override
    public void refreshCurrentAppKey(String globalAppKey) {
        // Sets the key that the appKey overload of onListener matches against.
        this.currentAppKey = globalAppKey;
    }

    @Override
    public boolean removeListener(final CGPaaSListener listener) {
        if (listeners == null || listener == null) {
            return false;
        }
        // Like addListener, returns true once the removal is queued; removing a listener that is
        // not present changes nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        });
        return true;
    }
}
