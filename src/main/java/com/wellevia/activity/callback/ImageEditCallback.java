/*
 * Callback for an image edit: a result path on success, or a failure code and message.
 */
package com.wellevia.activity.callback;

public interface ImageEditCallback {
    void onSuccess(String path);

    void onFail(int code, String msg);
}
