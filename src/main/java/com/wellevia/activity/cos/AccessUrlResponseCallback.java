/*
 * Logs the outcome of the put-asset request that UploadVideoTaskCallback sends to register an
 * uploaded video's access URL. It only writes logs and never calls the user's callback, so the
 * caller has already been told of success before this runs.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.google.gson.reflect.TypeToken;

class AccessUrlResponseCallback implements HttpCallback<String> {

    @Override
    public void onResponse(String s) {
        // The reply is parsed as a generic envelope, and a null parse or any code other than 0 is
        // logged as a failure.
        BaseHttpResponse<Object> baseHttpResponse = (BaseHttpResponse<Object>) JsonUtils.fromJson(s, new TypeToken<BaseHttpResponse<Object>>() {
        }.getType());
        Logger.e((baseHttpResponse == null || baseHttpResponse.getCode() != 0) ? "UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl FAIL. response = " + baseHttpResponse : "UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl SUCCESS ");
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl onError ");
    }

    AccessUrlResponseCallback(UploadVideoTaskCallback outer) {
    }
}
