/*
 * Result of content from a file path: a string, or a code with a message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetEncryptContentWithFilePathCallback {
    void onSuccess(String content);

    void onFail(int code, String msg);
}
