/*
 * Posted by DownloadImageWriteRunnable when writing the bytes threw an exception that was neither
 * a file-not-found nor an I/O error. It reports the download failure with code -502 and the
 * exception message through CosTransferManager.
 */
package com.wellevia.activity.cos;

class DownloadExceptionRunnable implements Runnable {
    final DownloadImageWriteRunnable writer;
    final Exception exception;

    DownloadExceptionRunnable(DownloadImageWriteRunnable writer, Exception e) {
        super();
        this.writer = writer;
        this.exception = e;
    }

    @Override
    public void run() {
        CosTransferManager.notifyDownloadFail(this.writer.taskCallback.urlCallback.manager, this.writer.taskCallback.urlCallback.info, this.writer.fileName, -502, "Image downloadBytes : Exception message = " + this.exception.getMessage(), this.writer.taskCallback.urlCallback.savePath);
    }
}
