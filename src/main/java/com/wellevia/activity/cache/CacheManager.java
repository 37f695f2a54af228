/*
 * Deletes the SDK's folders under the app cache directory, using the Context held by
 * AppIdentityManager.
 */
package com.wellevia.activity.cache;

import android.content.Context;

import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.offline.OfflineMaterialCache;

import java.io.File;

/**
 * Clears what the SDK keeps in the cache folder: offline materials and downloaded files.
 */
public class CacheManager {
    public static final String[] FOLDERS = {OfflineMaterialCache.FOLDER, "wp_cos", "livePlayerBG"};

    private static final class InstanceHolder {
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clear() {
        Context context = AppIdentityManager.getInstance().getContext();
        // Until that Context exists there is no cache directory to resolve, so clear does nothing.
        if (context == null) {
            return;
        }
        for (String folder : FOLDERS) {
            delete(new File(context.getCacheDir(), folder));
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder. listFiles
     * returns null for a plain file or a missing path, so the same call removes files too. Failed
     * deletes are ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
