/*
 * Result of content from bytes: a string, or a code with a message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetEncryptContentWithDataCallback {
    void onSuccess(String content);

    void onFail(int code, String msg);
}
