/*
 * Upload result callback that also receives progress as completed and target counts.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadProgressParamCallback extends ICosUploadParamCallback {
    void onProgress(long complete, long target);
}
