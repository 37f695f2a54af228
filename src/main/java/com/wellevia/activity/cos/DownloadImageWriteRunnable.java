/*
 * Stores one downloaded byte array at its target path and hands the outcome to a posted runnable.
 * The runnable is chosen by whether the rename succeeded or by which exception type was caught.
 * The posted runnables read this object's fields and reach the manager, user info and save path
 * through taskCallback.urlCallback.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.concurrent.TaskExecutor;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.FileOps;
import com.wellevia.activity.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes downloaded bytes to the target file (through a temporary file beside it) and posts one success or failure
 * runnable through TaskExecutor.
 */
class DownloadImageWriteRunnable implements Runnable {
    DownloadImageWriteRunnable(DownloadTaskCallback callback, String u, File f, byte[] b, String name) {
        super();
        this.taskCallback = callback;
        url = u;
        target = f;
        bytes = b;
        fileName = name;
    }

    final DownloadTaskCallback taskCallback;
    final String url;
    final File target;
    final byte[] bytes;
    final String fileName;

    @Override
    public void run() {
        try {
            // Written to the requested target: a temporary file beside it first, then renamed into place.
            Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. target = " + target);
            FileOps.prepareFile(target);
            // The temporary file sits in the same directory with .temp appended to the name. For
            // example, avatar.png is first written as avatar.png.temp, so the later rename stays
            // within one directory.
            File tempFile = new File(target.getParentFile(), target.getName() + ".temp");
            if (tempFile.exists()) {
                FileOps.delete(tempFile);
            }

            FileOutputStream stream = new FileOutputStream(tempFile);
            // The stream is closed in finally, so a failed write still releases the file before
            // the IOException reaches the catch below.
            try {
                stream.write(bytes, 0, bytes.length);
                stream.flush();
            } finally {
                IoUtils.close(stream);
            }
            File destFile = this.target;
            // An existing target is deleted before the rename, because File.renameTo can fail on
            // some platforms when the destination already exists.
            if (destFile.exists()) {
                FileOps.delete(destFile);
            }

            Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo.");
            // Success also requires the destination to exist afterwards; a false rename or a
            // missing file posts the rename failure instead.
            if (tempFile.renameTo(destFile) && destFile.exists()) {
                TaskExecutor.post(new DownloadSuccessRunnable( DownloadImageWriteRunnable.this));
            } else {
                Logger.d("UploadAndDownloadManager downloadImageFromCos renameTo fail or file not exists.");
                TaskExecutor.post(new DownloadRenameFailRunnable(this));
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException because it is a subclass;
            // each catch posts its own runnable with a matching message.
            Logger.d("UploadAndDownloadManager downloadImageFromCos FileNotFoundException e = " + e.getMessage());
            TaskExecutor.post(new DownloadFileNotFoundRunnable(this, e));
        } catch (IOException e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos IOException e = " + e.getMessage());
            TaskExecutor.post(new DownloadIoErrorRunnable(this, e));
        } catch (Exception e) {
            Logger.d("UploadAndDownloadManager downloadImageFromCos Exception e = " + e.getMessage());
            TaskExecutor.post(new DownloadExceptionRunnable(this, e));
        }
    }
}
