package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls of the activity server. Each carries channelId, mediaId and a millisecond "t"; a signed call adds
 * sign = md5(values sorted by key + the appId's key), the same rule as the storage server. The raw answer goes to
 * the listener.
 */
public class ActivityRequestManager {
    private final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

    private static final class InstanceHolder {
        private static final ActivityRequestManager INSTANCE = new ActivityRequestManager();
    }

    public static ActivityRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @param sign true to sign the call with signHash (the appId's key)
     * @param get  true for GET, else POST form
     */
    public void request(Context context, String url, String appId, String signHash, HashMap<String, String> params,
                        boolean sign, boolean get, String channelId, String mediaId,
                        final ActivitySDK.OnActivityDataListener listener) {
        HashMap<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (!all.containsKey("appId") && !TextUtils.isEmpty(appId)) {
            all.put("appId", appId);
        }
        all.put("channelId", TextUtils.isEmpty(channelId) ? ChannelUtils.getDefaultChannelId() : channelId);
        all.put("mediaId", TextUtils.isEmpty(mediaId) ? ChannelUtils.getDefaultMediaId() : mediaId);
        all.put("t", String.valueOf(System.currentTimeMillis()));
        if (sign && !TextUtils.isEmpty(signHash)) {
            all.put("sign", sign(all, signHash));
        }
        Logger.d("ActivityRequestManager request url = " + url);
        new HttpRequest(url, get ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST)
                .addParams(all)
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (listener != null) {
                            listener.onActivityData(true, result);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            listener.onActivityData(false, "request error. msg = " + throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * A caller's own call: url (absolute, or a path on the activity server), the appId (token) it is signed for,
     * its params. isUseCache answers with the last answer of the same call when there is one; isRefresh asks the
     * server even then.
     */
    public void getActivityData(Context context, String url, String appId, String signKey, HashMap<String, String> data,
                                boolean isRefresh, boolean isUseCache, String channelId, String mediaId,
                                final ActivitySDK.OnActivityDataListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onActivityData(false, "url is empty.");
            }
            return;
        }
        final String fullUrl = url.startsWith("http") ? url : DomainManager.getInstance().getActivityHost() + url;
        final String key = fullUrl + "?" + new TreeMap<>(data == null ? new HashMap<String, String>() : data);
        String cached = cache.get(key);
        if (isUseCache && cached != null) {
            if (listener != null) {
                listener.onActivityData(true, cached);
            }
            if (!isRefresh) {
                return;
            }
        }
        request(context, fullUrl, appId, signKey, data, true, false, channelId, mediaId, (success, result) -> {
            if (success) {
                cache.put(key, result);
            }
            if (listener != null && !(isUseCache && cached != null)) {
                listener.onActivityData(success, result);
            }
        });
    }

    static String sign(Map<String, String> params, String key) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = params.get(k);
            sb.append(v == null ? "" : v);
        }
        sb.append(key);
        return StringUtil.digest(sb.toString());
    }
}
