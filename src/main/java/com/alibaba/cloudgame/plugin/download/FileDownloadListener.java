/*
 * Receives the downloader's events for one request queued by DownloadHelper.download and turns
 * them into calls on a Downloader.DownloadCallback. Progress and start are only logged, and pause
 * is ignored; cancel, failure and engine errors become onError with a code. On success the
 * helper's shared cachePath decides the outcome. With no cache path the downloaded file is handed
 * over directly; otherwise it is first copied to targetDir/fileName and that copy is delivered.
 */
package com.alibaba.cloudgame.plugin.download;

import android.text.TextUtils;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.plugin.network.ErrorResponseException;
import com.calbetra.agileplugin.download.Downloader;
import com.taobao.downloader.inner.IEnLoaderListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class FileDownloadListener implements IEnLoaderListener {
    private static final String TAG = "CGDownloaderHelper";

    final String url;
    final Downloader.DownloadCallback callback;
    final String targetDir;
    final String fileName;
    /**
     * The helper is read only for its cachePath, and only at completion time rather than at
     * construction.
     */
    final DownloadHelper downloadHelper;
    FileDownloadListener(DownloadHelper helper, String url, Downloader.DownloadCallback callback, String targetDir, String fileName) {
        this.downloadHelper = helper;
        this.url = url;
        this.callback = callback;
        this.targetDir = targetDir;
        this.fileName = fileName;
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        // Multiplies before dividing in long arithmetic; for example, 512 of 2048 bytes gives 25.
        // An unknown or zero total reports 0.
        int progress = totalSize > 0 ? (int) (currentSize * 100L / totalSize) : 0;
        LogUtil.e(TAG, url + " onProgress = " + progress);
    }

    @Override
    public void onStart() {
        LogUtil.e(TAG, "onStart");
    }

    @Override
    public void onPaused(boolean isUserPause) {
    }

    @Override
    public void onCanceled() {
        if (callback != null) {
            // Cancellation is reported as an error with code -55.
            callback.onError(new ErrorResponseException(-55, "downloadCancel"));
        }
    }

    @Override
    public void onCompleted(boolean isSuccess, long size, String errMsg) {
        // With no callback every outcome is dropped, including the copy.
        if (callback != null) {
            LogUtil.e(TAG, "onCompleted:");
            // A failed transfer passes its message in errMsg and is reported as an error.
            if (!isSuccess) {
                callback.onError(new ErrorResponseException(-1, errMsg));
                return;
            }
            // On success errMsg is used as the downloaded file's path. With no cache path, the file
            // was written straight into targetDir under its MD5 name and is passed on as is.
            if (TextUtils.isEmpty(downloadHelper.cachePath)) {
                callback.onDownloaded(new File(errMsg));
            } else {
                // The destination uses the caller's directory and file name, not the MD5 name used
                // in the cache.
                String toFile = targetDir + File.separator + fileName;
                LogUtil.e(TAG, "onCompleted:startcopy from:" + errMsg + " to:" + toFile);
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(errMsg);
                    outputStream = new FileOutputStream(toFile);
                    byte[] buffer = new byte[1024];
                    int len1;
                    // Copies in 1 KB chunks until the end of the source file.
                    while ((len1 = inputStream.read(buffer)) > 0) {
                        // 写入文件
                        outputStream.write(buffer, 0, len1);
                    }
                } catch (Exception ex) {
                    // A failed copy reports code -1 with the target path and skips onDownloaded;
                    // the finally block still closes both streams.
                    LogUtil.e(TAG, "copySdcardFile: toFile " + toFile + " ex  " + ex.getMessage());
                    callback.onError(new ErrorResponseException(-1, "copy to " + toFile + " failed: " + ex.getMessage()));
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtil.e(TAG, "onCompleted:endcopy");
                // This line is reached only after both streams are closed, so the delivered file
                // is complete. The cached file is left in place until clearCache.
                callback.onDownloaded(new File(targetDir + File.separator + fileName));
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (callback != null) {
            // Engine errors pass through with their own code and message.
            callback.onError(new ErrorResponseException(errorCode, message));
        }
    }
}
