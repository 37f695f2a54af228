/*
 * Posted by DownloadImageWriteRunnable when the temporary file cannot be renamed onto the target
 * or the target is missing afterwards. It reports the download failure with code -502 through
 * CosTransferManager.
 */
package com.wellevia.activity.cos;

class DownloadRenameFailRunnable implements Runnable {
    final DownloadImageWriteRunnable writer;

    DownloadRenameFailRunnable(DownloadImageWriteRunnable writer) {
        super();
        this.writer = writer;
    }

    @Override
    public void run() {
        CosTransferManager.notifyDownloadFail(this.writer.taskCallback.urlCallback.manager, this.writer.taskCallback.urlCallback.info, this.writer.fileName, -502, "Image downloadBytes : renameTo fail or file not exists. ", this.writer.taskCallback.urlCallback.savePath);
    }
}
