/*
 * Result of a video upload with info: the urls plus JSON.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoParamCallback {
    void onSuccess(String uuid, String coverUrl, String videoUrl, String jsonInfo);

    void onFail(String uuid, int code, String msg);
}
