/*
 * Stand-in for the file downloader library that the cloud game PaaS downloads plugins with (not
 * served by Maven Central). Told how one download goes; onCompleted gets the path of the saved file.
 */
package com.taobao.downloader.inner;

public interface IEnLoaderListener {
    void onStart();

    void onProgress(long currentSize, long totalSize);

    void onPaused(boolean isUserPause);

    void onCanceled();

    void onCompleted(boolean isSuccess, long size, String filePath);

    void onError(int errorCode, String message);
}
