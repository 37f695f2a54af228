/*
 * Singleton holding the identity set by init or updateAppInfo, which other managers read. The
 * seen-id list lives in private SharedPreferences under a key built from the current appId, so
 * each appId keeps its own list. Every read parses the stored string into a LinkedHashSet, and
 * every change writes the whole joined set back.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's activity identity: appId, its key (also the sign key), SDK and channel type, and the activity ids the
 * user has already seen (kept in preferences).
 */
public class AppIdentityManager {
    private static final String PREFS = "wp_act_app_info";
    private Context context;
    private String appId;
    private String appKey;
    private int sdkType;
    private int channelType;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class InstanceHolder {
        private static final AppIdentityManager INSTANCE = new AppIdentityManager();
    }

    public static AppIdentityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, String appId, String appKey, int sdkType, int channelType) {
        updateAppInfo(context, appId, appKey, sdkType, channelType);
    }

    public synchronized void updateAppInfo(Context context, String appId, String appKey, int sdkType, int channelType) {
        // The context must be non-null; only its application context is kept, so no activity is
        // held.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.sdkType = sdkType;
        this.channelType = channelType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The sign key is the same value as appKey.
     */
    public String getSignKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public int getSdkType() {
        return sdkType;
    }

    /** 0 international, otherwise domestic. */
    public int getChannel() {
        return channelType;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /** Seen activity ids of this app, comma separated. */
    public String getActivityIds() {
        return TextUtils.join(",", ids());
    }

    public void setActivityIdStatus(String actId, boolean seen) {
        // Before the first init there is no context, so nothing is stored.
        if (context == null || TextUtils.isEmpty(actId)) {
            return;
        }
        Set<String> ids = ids();
        if (seen) {
            ids.add(actId);
        } else {
            ids.remove(actId);
        }
        // apply writes to disk in the background, but later reads through the same preferences see
        // the change at once.
        prefs().edit().putString(key(), TextUtils.join(",", ids)).apply();
    }

    private Set<String> ids() {
        Set<String> set = new LinkedHashSet<>();
        if (context == null) {
            // Before init every read gives an empty set, so getActivityIds returns "".
            return set;
        }
        String saved = prefs().getString(key(), "");
        for (String s : saved.split(",")) {
            // Splitting an empty saved string yields one empty piece, which is skipped.
            if (!s.isEmpty()) {
                set.add(s);
            }
        }
        return set;
    }

    private String key() {
        // For appId "42" the key is "act_ids_42".
        return "act_ids_" + appId;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
