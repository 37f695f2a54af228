/*
 * Thin wrapper that turns a moment-server path into a full url. It passes everything to
 * ActivityRequestManager.getActivityData, which does the signing, caching and callback.
 */
package com.wellevia.activity.manager;

import android.content.Context;

import com.wellevia.activity.ActivitySDK;

import java.util.HashMap;

/**
 * Forum (moment server) data: a signed call on the moment host, kept like the activity data.
 */
public class ForumManager {
    private static final class InstanceHolder {
        private static final ForumManager INSTANCE = new ForumManager();
    }

    public static ForumManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void getForumData(Context context, String code, String appId, String signKey, HashMap<String, String> forumType,
                             boolean isRefresh, boolean isUseCache, String channelId, String mediaId,
                             ActivitySDK.OnActivityDataListener listener) {
        // A null code stays null and is answered with "url is empty.". Because the moment host
        // starts with "https", getActivityData does not prefix the activity host again.
        String url = code == null || code.startsWith("http") ? code : DomainManager.getInstance().getMomentHost() + code;
        ActivityRequestManager.getInstance().getActivityData(context, url, appId, signKey, forumType, isRefresh,
                isUseCache, channelId, mediaId, listener);
    }
}
