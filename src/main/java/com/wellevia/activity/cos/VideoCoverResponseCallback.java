/*
 * Logs the reply to the put-asset request, sent by UploadVideoTaskCallback, that registers an
 * uploaded video's cover. It never calls the user's callback.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.google.gson.reflect.TypeToken;

class VideoCoverResponseCallback implements HttpCallback<String> {

    @Override
    public void onResponse(String s) {
        // The reply is parsed as a generic envelope, and only a non-null parse with code 0 is
        // logged as success. onError logs without the throwable's details.
        BaseHttpResponse<Object> baseHttpResponse = (BaseHttpResponse<Object>) JsonUtils.fromJson(s, new TypeToken<BaseHttpResponse<Object>>() {
        }.getType());
        Logger.e((baseHttpResponse == null || baseHttpResponse.getCode() != 0) ? "UploadAndDownloadManager uploadVideo getUploadHttpEngine videoCover FAIL. response = " + baseHttpResponse : "UploadAndDownloadManager uploadVideo getUploadHttpEngine videoCover SUCCESS ");
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine videoCover onError.");
    }

    VideoCoverResponseCallback(UploadVideoTaskCallback outer) {
    }
}
