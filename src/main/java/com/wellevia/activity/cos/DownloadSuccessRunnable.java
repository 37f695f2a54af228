/*
 * Posted by DownloadImageWriteRunnable once the bytes sit in the target file. It reports success
 * through CosTransferManager with the file name, the source URL, the manager's downloadDir and the
 * save path from the callback chain.
 */
package com.wellevia.activity.cos;

class DownloadSuccessRunnable implements Runnable {
    final DownloadImageWriteRunnable writer;

    DownloadSuccessRunnable(DownloadImageWriteRunnable writer) {
        super();
        this.writer = writer;
    }

    @Override
    public void run() {
        com.wellevia.activity.cos.CosTransferManager manager = this.writer.taskCallback.urlCallback.manager;
        com.wellevia.activity.cos.CosTransferManager.notifyDownloadSuccess(manager, this.writer.taskCallback.urlCallback.info, this.writer.fileName, this.writer.url, manager.downloadDir, this.writer.taskCallback.urlCallback.savePath);
    }
}
