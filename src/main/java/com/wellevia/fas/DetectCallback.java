package com.wellevia.fas;

/**
 * Result of a liveness check: the face server's answer, or an ErrorCode.
 */
public interface DetectCallback {
    void onSuccess(String result);

    void onFailed(int code, String message);
}
