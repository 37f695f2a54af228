/*
 * Result of the upload address lookup: the address, or a code with a message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetUploadUrlCallback {
    void onSuccess(String uploadUrl);

    void onFail(int code, String msg);
}
