/*
 * Result of a plain upload: uuid and url, or a failure code.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadCallback {
    void onSuccess(String uuid, String url);

    void onFail(String uuid, int code, String msg);
}
