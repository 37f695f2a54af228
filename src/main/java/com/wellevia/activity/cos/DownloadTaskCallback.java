/*
 * Receives the bytes of an image download and hands the file write to the shared background pool,
 * along with the save path and reported name; a failure goes straight to the caller's download
 * callback with the message prefixed.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.concurrent.TaskExecutor;
import com.wellevia.cos.api.CosTaskCallBack;

import java.io.File;

/**
 * Bytes of a downloaded image: written to the requested file on a background thread.
 */
class DownloadTaskCallback extends CosTaskCallBack<byte[]> {
    final DownloadUrlResultCallback urlCallback;
    final String url;

    DownloadTaskCallback(DownloadUrlResultCallback urlCallback, String url) {
        this.urlCallback = urlCallback;
        this.url = url;
    }

    @Override
    public void onSuccess(byte[] bytes) {
        // Writing the file is I/O, so it runs on the pool rather than on the thread that delivered
        // the bytes.
        TaskExecutor.execute(new DownloadImageWriteRunnable(this, url, new File(urlCallback.savePath), bytes,
                urlCallback.fileName()));
    }

    @Override
    public void onFail(int code, String message) {
        // The prefix tells the caller that the byte download of an image failed, not the url
        // lookup.
        CosTransferManager.notifyDownloadFail(urlCallback.manager, urlCallback.info, urlCallback.fileName(), code,
                "Image downloadBytes : " + message, urlCallback.savePath);
    }
}
