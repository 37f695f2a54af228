/*
 * Posted by DownloadImageWriteRunnable when writing the file threw FileNotFoundException. It
 * reports the download failure through CosTransferManager.notifyDownloadFail with code -502, the
 * exception message, the file name and the save path.
 */
package com.wellevia.activity.cos;

import java.io.FileNotFoundException;

class DownloadFileNotFoundRunnable implements Runnable {
    DownloadFileNotFoundRunnable(DownloadImageWriteRunnable writer, FileNotFoundException e) {
        super();
        this.writer = writer;
        this.exception = e;
    }

    final DownloadImageWriteRunnable writer;
    final FileNotFoundException exception;

    @Override
    public void run() {
        CosTransferManager.notifyDownloadFail(this.writer.taskCallback.urlCallback.manager, this.writer.taskCallback.urlCallback.info, this.writer.fileName, -502, "Image downloadBytes : FileNotFoundException message = " + this.exception.getMessage(), this.writer.taskCallback.urlCallback.savePath);
    }
}
