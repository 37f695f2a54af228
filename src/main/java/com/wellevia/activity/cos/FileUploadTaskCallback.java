/*
 * Handles the storage upload of a local file started by FileUploadUrlCallback, and takes the
 * caller's callback, uuid, context and bean from that owner. Success, failure and progress events
 * go to the caller's callback when it is set. After a success, the access URL may be reported to
 * the server through CosApi, and FileUploadReportCallback logs the reply.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class FileUploadTaskCallback extends CosTaskCallBack<UploadResult> {
    final FileUploadUrlCallback owner;
    /**
     * Copied from the path rule's isMustUpload value; in this class it appears only in a log line.
     */
    final int mustUpload;

    FileUploadTaskCallback(FileUploadUrlCallback owner, int mustUpload) {
        super();
        this.owner = owner;
        this.mustUpload = mustUpload;
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.d("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = " + uploadResult);
        // Starts empty, so the caller receives an empty string rather than null when the result is
        // null or its access URL is empty.
        var accessUrl = "";
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            Logger.d("UploadAndDownloadManager uploadFile uploadResult.accessUrl = " + uploadResult.accessUrl);
            accessUrl = uploadResult.accessUrl;
        }

        Logger.d("UploadAndDownloadManager CosManager uploadFile tempUrl = " + accessUrl + ", mustUpload = " + mustUpload);
        var urlCallback = this.owner;
        var uploadCallback = urlCallback.callback;
        if (uploadCallback != null) {
            uploadCallback.onSuccess(urlCallback.uuid, accessUrl);
        }

        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // Reporting needs a non-empty uuid and isUploadUrl of 1. For example, a result with
            // isUploadUrl 0 stops after the caller's onSuccess. The caller is told first, so a
            // failed report never changes what it sees.
            if (!TextUtils.isEmpty(this.owner.uuid) && uploadResult.isUploadUrl == 1) {
                var context = this.owner.context;
                var uuid = this.owner.uuid;
                var businessType = this.owner.bean.businessType;
                var appId = this.owner.bean.appId;
                CosApi.buildAssetPutRequest(context, uuid, accessUrl, businessType, appId).execute(new FileUploadReportCallback(this));
            }
        }
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        Logger.e("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = " + errorCode + ", s = " + errorMessage);
        var urlCallback = this.owner;
        var uploadCallback = urlCallback.callback;
        if (uploadCallback != null) {
            // The storage error code is passed through unchanged, and the storage message is
            // prefixed to mark this stage.
            uploadCallback.onFail(urlCallback.uuid, errorCode, "CosManager.uploadFile onFail, cos : " + errorMessage);
        }
    }

    @Override
    public void onProgress(long complete, long target) {
        var uploadCallback = this.owner.callback;
        // Only callbacks that also implement the progress interface receive progress; other
        // callbacks see just the final success or failure.
        if (uploadCallback instanceof ICosUploadProgressParamCallback) {
            ((ICosUploadProgressParamCallback) uploadCallback).onProgress(complete, target);
        }

        Logger.d("UploadAndDownloadManager CosManager uploadFile onProgress complete = " + complete + ", target = " + target + ", uuid = " + this.owner.uuid);
    }
}
