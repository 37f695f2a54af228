/*
 * Turns HTTP results into fetcher callback calls. A failure is wrapped in an
 * ErrorResponseException with its code and message, and a success hands over the response stream.
 */
package com.alibaba.cloudgame.plugin;

import com.alibaba.cloudgame.plugin.httpclient.HttpCallback;
import com.alibaba.cloudgame.plugin.httpclient.HttpResponse;
import com.alibaba.cloudgame.plugin.network.ErrorResponseException;
import com.calbetra.agileplugin.download.Fetcher;
import com.calbetra.agileplugin.download.ResponseData;

class PluginResultCallback extends HttpCallback.ResponseCallback {
    final Fetcher.FetchCallback callback;

    PluginResultCallback(CGPluginManager manager, Fetcher.FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(int code, String message) {
        this.callback.onError(new ErrorResponseException(code, message));
    }

    @Override
    public void onSuccess(HttpResponse result) {
        HttpResponse response = result;
        // The long contentLength is cut to int by a cast, so values beyond Integer.MAX_VALUE wrap;
        // the stream goes to the callback unclosed.
        this.callback.onResponse(new ResponseData(response.inputStream, (int) response.contentLength));
    }
}
