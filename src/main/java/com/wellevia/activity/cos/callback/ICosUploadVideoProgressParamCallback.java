/*
 * Video upload result callback that also receives progress as completed and target counts.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadVideoProgressParamCallback extends ICosUploadVideoParamCallback {
    void onProgress(long complete, long target);
}
