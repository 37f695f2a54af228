/*
 * Singleton that remembers an application Context; isInit reports whether init has run.
 */
package com.wellevia.activity.chat;

import android.content.Context;

/**
 * The customer-service chat module, switched on by the config's serviceEnable.
 */
public class ChatApi {
    private Context context;

    private static final class InstanceHolder {
        private static final ChatApi INSTANCE = new ChatApi();
    }

    public static ChatApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        // Stores the application context rather than the one passed in, so an Activity passed here
        // is not held. A null context throws here and leaves the module uninitialised.
        this.context = context.getApplicationContext();
    }

    public boolean isInit() {
        return context != null;
    }
}
