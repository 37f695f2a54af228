/*
 * Starts file downloads through a shared downloader queue and manages a private cache directory
 * for them. The constructor configures the queue with CGNetConnection as its network layer.
 * download then picks a working directory, names the file by the MD5 of its URL, and queues an
 * immediate request whose FileDownloadListener delivers the result. clearCache removes that cache
 * directory recursively.
 */
package com.alibaba.cloudgame.plugin.download;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.calbetra.agileplugin.download.Downloader;
import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.QueueConfig;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.util.Md5Util;

import java.io.File;

public class DownloadHelper {
    private static final String TAG = "CGDownloaderHelper";

    Context mContext;
    /**
     * This is the directory downloads are first written to. It is set on the first download, and
     * stays null or empty when the private directory cannot be created, in which case targetDir is
     * used.
     */
    String cachePath;

    public DownloadHelper(Context context) {
        // Queue setup is skipped for a null context, and any init failure is only printed, not
        // rethrown.
        if (context != null && context.getApplicationContext() != null) {
            try {
                DLFactory.getInstance().init(context, new QueueConfig.Build()
                        .setAllowStop(false)
                        .setAutoResumeLimitReq(true)
                        .setNetworkConnection(CGNetConnection.class)
                        .setNetwork(Request.Network.MOBILE)
                        .setRetryPolicy(new DefaultRetryPolicy())
                        .build());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mContext = context;
    }

    public static boolean deleteDirectory(String sPath) {
        // A trailing separator is added so paths with and without one resolve alike.
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // Files are deleted and subdirectories are recursed into; a failed subdirectory stops the
        // loop and makes the whole call return false.
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String absolutePath = files[i].getAbsolutePath();
                    try {
                        new File(absolutePath).delete();
                        flag = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = false;
                    }
                    if (!flag) break;
                } else if (files[i].isDirectory()) {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag) break;
                }
            }
        }
        if (!flag) {
            LogUtil.e(TAG, "删除目录失败！");
            return false;
        }
        // The directory itself is removed last, so true means it is gone along with its contents.
        if (dirFile.delete()) {
            LogUtil.e(TAG, "删除目录" + sPath + "成功！");
            return true;
        } else {
            return false;
        }
    }

    public void download(String url, String targetDir, String fileName, final Downloader.DownloadCallback callback) {
        // The path is resolved once per helper and then reused for every later download.
        if (TextUtils.isEmpty(cachePath)) {
            Context context = mContext;
            File dirFile = null;
            try {
                File file = new File(context.getDir("acgdownload", Context.MODE_PRIVATE), "");
                if (!file.exists()) {
                    file.mkdir();
                }
                dirFile = file;
            } catch (Exception e) {
                e.printStackTrace();
            }
            cachePath = dirFile == null ? null : dirFile.getAbsolutePath();
        }
        // The same URL always maps to the same stored name.
        String md5 = Md5Util.computeMD5(url) + ".apk";
        // With no cache directory the file lands directly in targetDir. The listener is given this
        // helper so it can tell which case applied.
        Request request = new Request.Build()
                .setUrl(url)
                .setUseCache(false)
                .setPriority(Request.Priority.IMMEDIATE)
                .setName(md5)
                .setCachePath(TextUtils.isEmpty(cachePath)?targetDir:cachePath)
                .setNetwork(Request.Network.MOBILE)
                .setListener(new FileDownloadListener(this, url,  callback, targetDir, fileName))
                .build();
        DLFactory.getInstance().getRequestQueue().add(request);
    }

    public void clearCache() {
        // Does nothing before the first download has set cachePath; cachePath keeps its value
        // after the directory is deleted.
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        deleteDirectory(cachePath);
    }
}
