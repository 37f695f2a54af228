package com.wellevia.activity.manager;

import android.content.Context;

import com.wellevia.activity.dfga.DfgaManager;

/**
 * Starts the SDK's services that need the app context once: the analytics of the pages.
 */
public class ServiceInitManager {
    private boolean started;

    private static final class InstanceHolder {
        private static final ServiceInitManager INSTANCE = new ServiceInitManager();
    }

    public static ServiceInitManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void init(Context context) {
        if (started || context == null) {
            return;
        }
        started = true;
        DfgaManager.getInstance().initAppInfo(context, "1.25.0");
    }
}
