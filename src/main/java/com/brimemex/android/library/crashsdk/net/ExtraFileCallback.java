/*
 * Runs once the attachment step has reported its state string. It stores that state in the shared
 * extra map, builds the attach JSON from the context, crash type and map, and POSTs it to the
 * attach URL, with ExtraFileUploadCallback handling the reply.
 */
package com.brimemex.android.library.crashsdk.net;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 类名称: ExtraFileCallback
 */
class ExtraFileCallback implements ExtraCallback {
    final CosUploadCallback cosUploadCallback;

    ExtraFileCallback(CosUploadCallback cosUploadCallback) {
        this.cosUploadCallback = cosUploadCallback;
    }

    @Override
    public void onResult(String extraState) {
        // postData信息
        cosUploadCallback.extra.put("extraFileState", extraState);
        String PostUploadJSON = JSONAPI.Json2String(JSONAPI.generatePostUploadJSON(cosUploadCallback.context, cosUploadCallback.crashType, cosUploadCallback.extra));
        NetCoreAPI.logger.debug("/Upload.Body.JSONData：" + PostUploadJSON);


        Request.Builder post = new Request.Builder();
        // attachUrl is set only by NetCoreAPI.initNet, so that call must have run before this
        // request is built.
        post.url(NetCoreAPI.attachUrl);
        RequestBody jsonBody = RequestBody.create(NetCoreAPI.MEDIA_TYPE_JSON, PostUploadJSON);
        post.post(jsonBody);
        Request postRequest = post.build();
        cosUploadCallback.netCoreAPI.mOkHttpClient.newCall(postRequest).enqueue(new ExtraFileUploadCallback(this));
    }
}
