/*
 * Singleton that resolves three server hosts lazily: each getter runs initDomain on first use, and
 * that call sets all three at once. It takes the channel from AppIdentityManager and the config
 * from ActivitySDK. The hosts stay fixed afterwards unless initDomain is called again, so the
 * identity must be set before the first getter runs.
 */
package com.wellevia.activity.manager;

import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;

/**
 * Hosts of the activity, storage (cos) and moment servers: the config's domains win over the defaults of the
 * channel (0 international, otherwise mainland).
 */
public class DomainManager {
    private String activityHost;
    private String cosHost;
    private String momentHost;

    private static final class InstanceHolder {
        private static final DomainManager INSTANCE = new DomainManager();
    }

    public static DomainManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void initDomain() {
        // channelType defaults to 0, so an identity that was never set picks the international
        // hosts.
        boolean international = AppIdentityManager.getInstance().getChannel() == 0;
        String suffix = international ? "global.games.example" : "games.example";
        activityHost = "https://activity." + suffix;
        cosHost = "https://cos." + suffix;
        momentHost = "https://moment." + suffix;
        // Only the cos and moment hosts can be overridden; the activity host always follows the
        // channel.
        ActivityConfig config = ActivitySDK.getInstance().getActivityConfig();
        if (config != null) {
            if (!TextUtils.isEmpty(config.mCosDomain)) {
                cosHost = withScheme(config.mCosDomain);
            }
            if (!TextUtils.isEmpty(config.mMomentDomain)) {
                momentHost = withScheme(config.mMomentDomain);
            }
        }
    }

    private static String withScheme(String domain) {
        return domain.startsWith("http") ? domain : "https://" + domain;
    }

    public String getActivityHost() {
        if (activityHost == null) {
            initDomain();
        }
        return activityHost;
    }

    public String getCosHost() {
        if (cosHost == null) {
            initDomain();
        }
        return cosHost;
    }

    public String getMomentHost() {
        if (momentHost == null) {
            initDomain();
        }
        return momentHost;
    }
}
