/*
 * Turns the callback-based downloader into a blocking Callable. call() starts a download of url
 * into the directory and file name of localPath. It then waits until the callback marks the task
 * finished and returns the recorded error, or null on success.
 */
package com.calbetra.agileplugin.helper;

import com.calbetra.agileplugin.download.DownloadHelper;
import com.calbetra.agileplugin.entity.PluginInfo;

import java.io.File;
import java.util.concurrent.Callable;

class FileDownloadTask implements Callable<Exception> {

    final PluginInfo pluginInfo;
    String url;
    private String localPath;
    boolean finished;
    Exception error = null;

    FileDownloadTask(PluginInfo pluginInfo, String url, String localPath, LoadedApkInjector mLoadedApkInjector) {
        this.pluginInfo = pluginInfo;
        this.url = url;
        this.localPath = localPath;
    }

    @Override
    public Exception call() throws InterruptedException {
        File file = new File(localPath);
        Object lock = new Object();
        DownloadHelper.getDownloader().download(url, file.getParent(), file.getName(), new FileDownloadCallback(this, lock));
        synchronized (lock) {
            // The loop rechecks finished after each wake-up, so a spurious wake-up does not end
            // the wait early.
            while (!finished) {
                lock.wait();
            }
        }
        return error;
    }
}
