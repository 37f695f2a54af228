/*
 * Result of a video upload: uuid plus cover and video urls.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoCallback {
    void onSuccess(String uuid, String coverUrl, String videoUrl);

    void onFail(String uuid, int code, String msg);
}
