/*
 * Receives progress and completion of a video upload owned by a VideoUploadUrlCallback and reports
 * them to its callback with the uuid. On success the caller gets the cover and access URLs first.
 * Then, when the result sets isUploadUrl to 1, two put-asset requests register the video URL and
 * the cover. Their replies are only logged, by AccessUrlResponseCallback and
 * VideoCoverResponseCallback.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosUploadVideoProgressParamCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadVideoResult;

class UploadVideoTaskCallback extends CosTaskCallBack<UploadVideoResult> {
    int mustUpload;
    VideoUploadUrlCallback outer;

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadVideo onFail i = " + i + ", s = " + s + ", uuid = " + this.outer.uuid);
        if (this.outer.callback != null) {
            this.outer.callback.onFail(this.outer.uuid, i, "upload video error, cos : " + s);
        }
    }

    @Override
    public void onProgress(long i, long j) {
        // Progress reaches the caller only when its callback implements the video progress
        // interface.
        if (this.outer.callback instanceof ICosUploadVideoProgressParamCallback) {
            ((ICosUploadVideoProgressParamCallback) this.outer.callback).onProgress(i, j);
        }
        Logger.d("UploadAndDownloadManager CosManager uploadVideo onProgress complete = " + i + ", target = " + j + ", uuid = " + this.outer.uuid);
    }

    @Override
    public void onSuccess(UploadVideoResult uploadVideoResult) {
        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess.");
        // A null result or an empty access URL fails with -502. An empty cover and a null jsonInfo
        // are each reported as an empty string.
        if (uploadVideoResult != null && !TextUtils.isEmpty(uploadVideoResult.accessUrl)) {
            Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess. mustUpload = " + this.mustUpload);
            if (this.outer.callback != null) {
                String videoCover = "";
                if (!TextUtils.isEmpty(uploadVideoResult.videoCover)) {
                    videoCover = uploadVideoResult.videoCover;
                }
                Logger.d("UploadAndDownloadManager onSuccess uploadVideoResult.accessUrl = " + uploadVideoResult.accessUrl + ", uploadVideoResult.jsonInfo = " + uploadVideoResult.jsonInfo);
                // The arguments are passed in the order uuid, cover, access URL, then JSON info.
                this.outer.callback.onSuccess(this.outer.uuid, videoCover, uploadVideoResult.accessUrl, uploadVideoResult.jsonInfo != null ? uploadVideoResult.jsonInfo : "");
            }
            Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo uploadVideoResult.isUploadUrl = " + uploadVideoResult.isUploadUrl);
            // These requests run after the caller has been told of success, so their failure
            // cannot change what the caller saw.
            if (uploadVideoResult.isUploadUrl == 1) {
                CosApi.buildAssetPutRequest(this.outer.context, this.outer.uuid, uploadVideoResult.accessUrl, this.outer.bean.businessType, this.outer.bean.appId).execute(new AccessUrlResponseCallback(this));
                // This second request is keyed by the owner's remoteName and carries the cover
                // URL.
                CosApi.buildAssetPutRequest(this.outer.context, this.outer.remoteName, uploadVideoResult.videoCover, this.outer.bean.businessType, this.outer.bean.appId).execute(new VideoCoverResponseCallback(this));
            }
        } else {
            Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo uploadVideoResult = " + uploadVideoResult);
            if (this.outer.callback != null) {
                this.outer.callback.onFail(this.outer.uuid, -502, "upload video accessUrl error.");
            }
        }
    }

    UploadVideoTaskCallback(VideoUploadUrlCallback outer, int mustUpload) {
        this.outer = outer;
        this.mustUpload = mustUpload;
    }
}
