/*
 * Result of a download: the requested file name and its save path.
 */
package com.wellevia.activity.cos.callback;

public interface ICosDownloadCallback {
    void onSuccess(String fileName, String savePath);

    void onFail(String fileName, int code, String msg);
}
