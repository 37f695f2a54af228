/*
 * Loads images from URLs into ImageViews, keeping one process-wide instance with a bitmap cache.
 * display shows the loading image and returns early for an empty url or a cache hit; otherwise it
 * starts a LoadImageTask on the thread pool, unless that url is already being fetched. The task
 * fetches bytes through PayApi, decodes them and optionally caches them, then on the main thread
 * sets the bitmap or error image and calls the callback. init must run before display, because
 * display and the task read the cache and context that init sets.
 */
package com.evdavan.pay.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evdavan.pay.cache.ImageCache;
import com.evdavan.sdk.imagecache.BitmapWrapper;
import com.evdavan.sdk.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class ImageLoader {
    private static volatile ImageLoader instance;
    private Context context;
    private ImageCache cache;
    /**
     * Urls with a fetch in flight; read by display and cleared in onPostExecute, both on the main
     * thread.
     */
    private final Set<String> pendingUrls = new HashSet<>(20);

    private ImageLoader() {
    }

    /**
     * Double-checked locking on a volatile field creates the instance once.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public ImageLoader init(Context context) {
        this.context = context.getApplicationContext();
        // Repeat calls keep the first cache but call its init again with the new context.
        if (cache == null) {
            cache = new ImageCache(context);
        }
        cache.init(context);
        return this;
    }

    public void display(ImageView iv, String url, boolean cacheEnabled, int loadingImgId, int errorImgId, ImageLoadCallback callback) {
        // -1 means there is no loading image, in which case the view is cleared.
        if (loadingImgId != -1) {
            iv.setImageResource(loadingImgId);
        } else {
            iv.setImageBitmap(null);
        }

        if (TextUtils.isEmpty(url)) {
            Logger.logWarning("ImageLoader", "load: url is null");
            return;
        }

        if (cacheEnabled) {
            BitmapWrapper w = cache.get("pay", url);
            if (w != null) {
                iv.setImageBitmap(w.getBitmap());
                return;
            }
        }

        // Skip urls that already have a download in flight
        if (!pendingUrls.contains(url)) {
            // A second call for the same url while its fetch is pending starts nothing, so that
            // view keeps its placeholder and its callback is not called.
            pendingUrls.add(url);
            new LoadImageTask(iv, url, cacheEnabled, errorImgId, callback).start();
        }
    }

    public void display(ImageView iv, String url, boolean cacheEnabled, ImageLoadCallback callback) {
        display(iv, url, cacheEnabled, -1, -1, callback);
    }

    private class LoadImageTask extends BackgroundTask<Integer, Void, Bitmap> {
        private final ImageView target;
        private final String url;
        private final boolean cache;
        private final ImageLoadCallback callback;
        /**
         * -1 leaves the loading image in place on failure.
         */
        private int errorImgId = -1;

        public LoadImageTask(ImageView imageView, String url, boolean cache, int errorImgId, ImageLoadCallback callback) {
            this.target = imageView;
            this.url = url;
            this.cache = cache;
            this.errorImgId = errorImgId;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground2(Integer... integers) {
            PayApi api = new PayApi(context);
            byte[] fetchBytes = api.fetchBytes(url);
            if (fetchBytes == null || fetchBytes.length == 0) {
                return null;
            }
            // decodeByteArray returns null for bytes it cannot decode; such a result is neither
            // cached nor shown, and the error image is used.
            Bitmap img = BitmapFactory.decodeByteArray(fetchBytes, 0, fetchBytes.length);
            BitmapWrapper bitmapWrapper = new BitmapWrapper();
            bitmapWrapper.setBitmap(img);
            bitmapWrapper.setLastUpdateTime(System.currentTimeMillis());
            if (cache && img != null) {
                ImageLoader.this.cache.put("pay", url, bitmapWrapper);
            }
            return img;
        }

        public void start() {
            // Uses the parallel pool rather than the serial default, so several images can
            // download at once.
            execute(BackgroundTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Frees the url so a later display can fetch it again.
            pendingUrls.remove(url);
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            } else if (errorImgId != -1) {
                target.setImageResource(errorImgId);
            }
            if (callback != null) {
                callback.onLoaded();
            }
        }
    }

    public interface ImageLoadCallback {
        void onLoaded();
    }

}
