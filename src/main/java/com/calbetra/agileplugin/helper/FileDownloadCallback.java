/*
 * Receives the outcome of one download, records it on the owning FileDownloadTask, and then wakes
 * the thread waiting on the shared lock. A downloaded file counts as failed if it is missing. It
 * also fails when the plugin info carries an MD5 and the file's hash differs. An empty expected
 * MD5 skips the check.
 */
package com.calbetra.agileplugin.helper;

import android.text.TextUtils;

import com.calbetra.agileplugin.exception.AgilePluginException;

import java.io.File;

class FileDownloadCallback implements com.calbetra.agileplugin.download.Downloader.DownloadCallback {

    final FileDownloadTask task;
    final Object lock;

    FileDownloadCallback(FileDownloadTask task, Object lock) {
        this.task = task;
        this.lock = lock;
    }

    @Override
    public void onDownloaded(File file) {
        if (file != null && file.exists()) {
            String md5 = task.pluginInfo.md5;
            boolean result = true;
            if (!TextUtils.isEmpty(md5)) {
                result = md5.equals(ApkFileUtils.fileMd5(file));
            }
            if (!result) {
                task.error = new AgilePluginException(-106, "download file: " + task.url + " fail.");
            }
        } else {
            task.error = new AgilePluginException(-106, "download file: " + task.url + " fail.");
        }
        // finished is set and notifyAll is called while holding the lock, so the waiting call()
        // cannot miss the wake-up between its check and its wait.
        synchronized (lock) {
            task.finished = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onError(Exception e) {
        task.error = new AgilePluginException(-106, e);
        task.finished = true;
        synchronized (lock) {
            task.finished = true;
            lock.notifyAll();
        }
    }
}
