/*
 * Final step of the crash report chain: it reads the attach response body, parses it with Moshi
 * into ResponseJSON and delivers the outcome to the NetCallback held by the originating
 * CosUploadCallback.
 */
package com.brimemex.android.library.crashsdk.net;

import com.squareup.moshi.Moshi;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;

import java.io.IOException;

/**
 * 类名称: ExtraFileUploadCallback
 */
class ExtraFileUploadCallback implements Callback {

    final ExtraFileCallback extraFileCallback;

    ExtraFileUploadCallback(ExtraFileCallback extraFileCallback) {
        this.extraFileCallback = extraFileCallback;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        NetCoreAPI.logger.debug("/Upload.OkHttpClient.onResponse：" + response);
        // No status check happens here. RetryInterceptor has already retried non-2xx replies, and
        // whatever body remains is parsed; string() also consumes and closes the body.
        String tmp = response.body().string();
        Moshi moshi = new Moshi.Builder().build();
        ResponseJSON mResponseJSON;
        try {
            // Parse failures, including Moshi's runtime exceptions, end the chain with onError
            // carrying the exception message instead of escaping the callback.
            mResponseJSON = moshi.adapter(ResponseJSON.class).fromJson(tmp);
        } catch (IOException | RuntimeException e) {
            extraFileCallback.cosUploadCallback.callback.onError(e.getMessage());
            return;
        }
        // fromJson yields null for a body that is the JSON literal null, and that case is reported
        // as its own error.
        if (mResponseJSON != null) {
            extraFileCallback.cosUploadCallback.callback.onSuccess(mResponseJSON);
        } else {
            extraFileCallback.cosUploadCallback.callback.onError("Response is null");
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        NetCoreAPI.logger.debug("/Upload.OkHttpClient.onFailure：" + e.getMessage());
        extraFileCallback.cosUploadCallback.callback.onError(e.getMessage());
    }
}
