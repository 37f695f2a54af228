/*
 * Receives progress and completion of an image upload started by UploadUrlCallback and turns them
 * into calls on that object's callback. When the result asks for it, a put-asset check runs before
 * success is reported. UploadCheckCallback handles that check and reads this object's mustUpload
 * and outer fields. Failures from the upload itself are passed on with their original code.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadProgressParamCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;

class UploadTaskCallback extends CosTaskCallBack<UploadResult> {
    UploadUrlCallback outer;
    /**
     * Holds the path rule's isMustUpload value, which UploadCheckCallback reads to decide whether
     * a failed check is fatal.
     */
    int mustUpload;

    @Override
    public void onProgress(long i, long j) {
        // Progress is forwarded only when the caller's callback also implements the progress
        // interface; otherwise it is only logged.
        if (this.outer.callback instanceof ICosUploadProgressParamCallback) {
            ((ICosUploadProgressParamCallback) this.outer.callback).onProgress(i, j);
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage onProgress complete= " + i + ", target = " + j + ", uuid = " + this.outer.uuid);
    }

    @Override
    public void onSuccess(UploadResult uploadResult) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage onSuccess uploadResult = " + uploadResult);
        String tempAccessUrl = "";
        String jsonString = "";
        // A non-null result with an empty access URL still reaches success below, with both the
        // URL and the JSON reported as empty strings.
        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
            tempAccessUrl = uploadResult.accessUrl;
            jsonString = uploadResult.jsonInfo;
        }
        Logger.e("UploadAndDownloadManager CosManager uploadImage tempUrl = " + tempAccessUrl + ", jsonString = " + jsonString + ", mustUpload = " + this.mustUpload);
        if (uploadResult != null) {
            Logger.d("UploadAndDownloadManager CosManager uploadImage uploadResult.isUploadUrl = " + uploadResult.isUploadUrl);
            // With isUploadUrl equal to 1, the caller hears nothing until the check answers. Any
            // other value reports success at once.
            if (uploadResult.isUploadUrl == 1) {
                CosApi.putAsset(this.outer.uuid, tempAccessUrl, this.outer.uploadBean.businessType, this.outer.uploadBean.appId, new UploadCheckCallback(this, tempAccessUrl, jsonString));
            } else if (this.outer.callback != null) {
                this.outer.callback.onSuccess(this.outer.uuid, tempAccessUrl, jsonString);
            }
        } else if (this.outer.callback != null) {
            this.outer.callback.onFail(this.outer.uuid, -502, "CosManager.uploadImage onFail, uploadResult is null");
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage uploadResult onFail i = " + i + ", s = " + s);
        if (this.outer.callback != null) {
            this.outer.callback.onFail(this.outer.uuid, i, "CosManager.uploadImage onFail, cos : " + s);
        }
    }

    UploadTaskCallback(UploadUrlCallback outer, int mustUpload) {
        this.outer = outer;
        this.mustUpload = mustUpload;
    }
}
