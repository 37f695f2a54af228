/*
 * Receives the HTTP reply to the asset report that DataUploadTaskCallback sends after a byte-array
 * upload, and only logs the outcome; nothing from it reaches the upload caller.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.net.HttpCallback;
import com.google.gson.reflect.TypeToken;

class DataUploadReportCallback implements HttpCallback<String> {
    DataUploadReportCallback(DataUploadTaskCallback dataUploadTaskCallback) {
        super();
    }

    @Override
    public void onResponse(String response) {
        // The reply is parsed as BaseHttpResponse<Object> through a Gson TypeToken. A code of 0 is
        // logged as success, while a null result or any other code is logged as a failure along
        // with the parsed response.
        BaseHttpResponse<Object> httpResponse = (BaseHttpResponse) JsonUtils.fromJson(
                response, new TypeToken<BaseHttpResponse<Object>>() {
                }.getType());
        if (httpResponse == null || httpResponse.getCode() != 0) {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine FAIL. response = " + httpResponse);
        } else {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine SUCCESS ");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.d("UploadAndDownloadManager getUploadHttpEngine onError ");
    }
}
