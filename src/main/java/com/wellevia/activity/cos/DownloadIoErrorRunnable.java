/*
 * Posted by DownloadImageWriteRunnable for an IOException other than FileNotFoundException. It
 * reports the download failure through CosTransferManager.notifyDownloadFail with code -502, the
 * exception message, the file name and the save path.
 */
package com.wellevia.activity.cos;

import java.io.IOException;

class DownloadIoErrorRunnable implements Runnable {
    DownloadIoErrorRunnable(DownloadImageWriteRunnable writer, IOException e) {
        super();
        this.writer = writer;
        this.exception = e;
    }

    final DownloadImageWriteRunnable writer;
    final IOException exception;

    @Override
    public void run() {
        CosTransferManager.notifyDownloadFail(this.writer.taskCallback.urlCallback.manager, this.writer.taskCallback.urlCallback.info, this.writer.fileName, -502, "Image downloadBytes : IOException message = " + this.exception.getMessage(), this.writer.taskCallback.urlCallback.savePath);
    }
}
