/*
 * Reports that setup succeeded, or that it failed with a code and message.
 */
package com.wellevia.fas;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int code, String message);
}
