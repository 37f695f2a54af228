/*
 * Loads a background image for the live player off the main thread and reports completion on the
 * main thread. The constructor does all the work. It derives a cache file name from a hash of the
 * URL, then either decodes the cached JPEG or downloads the bitmap, writes it to that file and
 * decodes it back. The task runs through TaskExecutor. Callers learn the drawable is ready from
 * isLoading and the posted onLoaded call; getBackground returns null until then.
 */
package com.wellevia.activity.video.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.wellevia.activity.concurrent.TaskExecutor;
import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.FileOps;
import com.wellevia.activity.utils.FileUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StringUtil;

import java.io.File;

/**
 * @Description 异步加载背景图片
 */
public class LiveBackgroundModel {

    private Drawable background;
    /**
     * Static, so every instance shares it and getUrl returns the URL of the most recently
     * constructed model.
     */
    private static String url;// 资源url
    /**
     * Written by the worker thread and read by callers, hence volatile; it stays true from
     * construction until the drawable is set or the download fails.
     */
    private volatile boolean               isLoading;//是否正在加载
    private String fileName;
    /**
     * Volatile because the main-thread callback reads it, while setListener may replace it from
     * another thread.
     */
    private volatile OnLoadListener listener;

    public LiveBackgroundModel(final String url, OnLoadListener listener) {
        this.listener = listener;
        LiveBackgroundModel.url = url;
        // The same URL always maps to the same file name, so a second model for that URL finds the
        // cached file and skips the download.
        fileName = StringUtil.hash(url) + ".jpg";
        final File file = FileUtil.getCacheFile(AppIdentityManager.getInstance().getContext(), "livePlayerBG", fileName);
        Runnable r;
        if (file.exists()) {
            // Set before the task is queued, so isLoading already reports true when the
            // constructor returns.
            isLoading = true;
            r = new Runnable() {
                @Override
                public void run() {
                    Logger.d("setBackgroundRes Runnable.");
                    background = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    isLoading = false;
                    // The listener field is read only when this posted runnable runs, so a
                    // listener attached with setListener before then still gets the callback.
                    AppIdentityManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (LiveBackgroundModel.this.listener != null) {
                                LiveBackgroundModel.this.listener.onLoaded(url);
                            }
                        }
                    });
                }
            };
        } else {
            // Prepares the cache file path before the download writes into it.
            FileOps.prepareFile(file);

            isLoading = true;
            r = new Runnable() {
                @Override
                public void run() {
                    HttpRequest.loadBitmap(url, new HttpCallback<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap result) {
                            Logger.d("setBackgroundRes onResponse result = " + result);
                            // The bitmap is saved at quality 100 and then decoded again from disk,
                            // so the drawable comes from the cached file, as in the cache-hit
                            // branch.
                            FileUtil.saveBitmap(result, file.getAbsolutePath(), 100);
                            background = new BitmapDrawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            isLoading = false;
                            AppIdentityManager.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (LiveBackgroundModel.this.listener != null) {
                                        LiveBackgroundModel.this.listener.onLoaded(url);
                                    }
                                }
                            });


                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On failure the drawable stays null and loading ends; this branch
                            // posts no listener callback.
                            background = null;
                            Logger.d("LivePlayerBackgroundResModel throwable = " + throwable.getMessage());
                            isLoading = false;
                        }
                    });
                }
            };
        }
        TaskExecutor.execute(r);
    }

    public static String getUrl() {
        return url;
    }

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public Drawable getBackground() {
        return background;
    }

    public boolean isLoading() {
        return isLoading;
    }


    public interface OnLoadListener {
        void onLoaded(String url);
    }
}
