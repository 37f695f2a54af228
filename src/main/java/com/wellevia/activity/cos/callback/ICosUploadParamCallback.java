/*
 * Result of an upload with info: uuid, url and JSON, or a failure code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadParamCallback {
    void onSuccess(String uuid, String url, String jsonInfo);

    void onFail(String uuid, int code, String msg);
}
