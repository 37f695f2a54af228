/*
 * Holds the app id, app key and host for the moment module, set together by init and read back
 * through the getters. All three stay null until init runs, and the context argument is not kept.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;

/**
 * The moment (forum) module: which app and host it serves.
 */
public class MomentAPI {
    private String appId;
    private String appKey;
    private String host;

    private static final class InstanceHolder {
        private static final MomentAPI INSTANCE = new MomentAPI();
    }

    public static MomentAPI getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String host) {
        this.appId = appId;
        this.appKey = appKey;
        this.host = host;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getHost() {
        return host;
    }
}
