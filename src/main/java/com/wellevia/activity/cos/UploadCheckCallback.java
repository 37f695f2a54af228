/*
 * Receives the server check that runs after an image upload whose result asked for one, and
 * decides what the caller's callback sees. It keeps the access URL and JSON info from the upload
 * so both branches can report them.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.utils.Logger;

class UploadCheckCallback implements ResultCallback {
    UploadTaskCallback outer;
    String tempUrl;
    String jsonInfo;

    UploadCheckCallback(UploadTaskCallback outer, String tempAccessUrl, String jsonString) {
        this.outer = outer;
        this.tempUrl = tempAccessUrl;
        this.jsonInfo = jsonString;
    }

    @Override
    public void onFail(int i, String s) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onFail code = " + i + ", msg = " + s);
        // mustUpload comes from the path rule. With 1, a failed check fails the whole upload. With
        // any other value, such as 0, the check failure is ignored and the upload's URL is still
        // reported as success.
        if (this.outer.mustUpload == 1) {
            if (this.outer.outer.callback != null) {
                this.outer.outer.callback.onFail(this.outer.outer.uuid, i, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + s);
            }
        } else if (this.outer.outer.callback != null) {
            this.outer.outer.callback.onSuccess(this.outer.outer.uuid, this.tempUrl, this.jsonInfo);
        }
    }

    @Override
    public void onSuccess(String uuid, String s1) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage getCheckResult onSuccess uuid = " + uuid + ", finalJsonString = " + s1);
        if (this.outer.outer.callback != null) {
            this.outer.outer.callback.onSuccess(uuid, this.tempUrl, this.jsonInfo);
        }
    }
}
