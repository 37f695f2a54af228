/*
 * Downloads a url with a GET request, writes the response text as UTF-8 into a cache file named
 * from a hash of the url, then passes the text on to an optional callback. preload builds the
 * board config url from the current app id and prefetches it with no callback; it does nothing
 * while no app id is set. cacheFile is the one place that maps a url to its file, so a reader
 * looking for a cached copy must pass the same url string. The context is read once, when prefetch
 * starts, not when the response arrives. A failed write is only logged, and the callback still
 * gets the result.
 */
package com.wellevia.activity.offline;

import android.content.Context;

import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.FileUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps copies of the materials json in the cache folder "wp_offline", fetched ahead of use.
 */
public class OfflineMaterialCache {
    public static final String FOLDER = "wp_offline";

    private static final class InstanceHolder {
        private static final OfflineMaterialCache INSTANCE = new OfflineMaterialCache();
    }

    public static OfflineMaterialCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** Fetches the app's board materials. */
    public void preload() {
        String appId = AppIdentityManager.getInstance().getAppId();
        if (appId != null) {
            prefetch("https://materials.example/activities/material/prod/" + appId + "/boardMaterialConfig.json", null);
        }
    }

    public void prefetch(final String url, final HttpCallback<String> callback) {
        final Context context = AppIdentityManager.getInstance().getContext();
        new HttpRequest(url, HttpRequest.HttpMethod.GET).enqueue(new HttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                if (context != null) {
                    try (FileOutputStream out = new FileOutputStream(cacheFile(context, url))) {
                        out.write(result.getBytes(StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        Logger.e("prefetch save failed: " + e.getMessage());
                    }
                }
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    // Errors write nothing, so a file from an earlier successful fetch stays as it
                    // was.
                    callback.onError(throwable);
                }
            }
        });
    }

    public File cacheFile(Context context, String url) {
        return FileUtil.getCacheFile(context, FOLDER, StringUtil.hash(url) + ".json");
    }
}
