/*
 * Receives JSON messages that a WebView page posts and parses each one into a JsCallRequest.
 * Requests of type "ajax" run as an HTTP call on a BackgroundTask. The reply, tagged with the
 * page's callback id, goes to the JsCallActionCallback given at construction. Other types are only
 * logged, and a failure while parsing or dispatching is logged as a warning instead of being
 * thrown back into the page.
 */
package com.evdavan.sdk.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.bean.JsCallRequest;
import com.evdavan.sdk.bean.JsCallResult;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.JsonHelper;
import com.evdavan.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 原生和js网页的数据交互
 */
public class EvdavanCallNative implements Proguard {
    private static final String TAG = "EvdavanCallNative";

    private final JsCallActionCallback mOnJsCallActionCallback;
    /**
     * Held weakly so the bridge does not keep the Context alive; if the Context has been cleared
     * by the time the task runs, ApiClient is built with null.
     */
    private final WeakReference<Context> mWefContext;

    public EvdavanCallNative(Context context, JsCallActionCallback callback) {
        this.mWefContext = new WeakReference<>(context);
        this.mOnJsCallActionCallback = callback;
    }

    /**
     * The JavascriptInterface annotation exposes this to page JavaScript. It runs on a WebView
     * thread, so the request itself is handed to a background task.
     */
    @JavascriptInterface
    public void postMessage(final String body) {
        Logger.logDebug(TAG, "postMessage: " + body);
        try {
            JsCallRequest jsCall = JsonHelper.fromJson(body, JsCallRequest.class);
            // A null type throws at this equals call, and the catch below logs it like any other
            // failure.
            if (jsCall.getType().equals("ajax")) {
                new JsAjaxTask().executeSerial(new JsCallRequest[]{jsCall});
            } else {
                Logger.logWarning(TAG, "jsCall type: " + jsCall.getType());
            }
        } catch (Exception e) {
            Logger.logWarningWithThrowable(TAG, "jsCall fail: ", e);
        }
    }

    /**
     * A non-static inner class, so it reads the outer callback and context. doInBackground2 and
     * onPostExecute adapt BackgroundTask's Object-typed hooks to the typed performRequest and
     * deliverResult.
     */
    private class JsAjaxTask extends BackgroundTask {
        protected JsCallResult performRequest(final JsCallRequest... params) {
            final ApiClient apiClient = new ApiClient(mWefContext.get());
            final JsCallRequest jsCallRequest = params[0];
            final String method = jsCallRequest.getMethod();
            final String url = jsCallRequest.getUrl();
            final Map<String, String> map = jsCallRequest.getParams();
            // 0: GET, 1: POST
            short type = 0;
            // 默认GET
            if (method.equals("GET")) {
                type = 0;
            } else if (method.equals("POST")) {
                type = 1;
            }
            // The method string maps to 0 for "GET" and 1 for "POST"; any other value, e.g. "PUT",
            // keeps the default 0. The string returned here is passed back to the page as the
            // response text.
            final String response = apiClient.buildRequestUrl(url, type, map);
            return JsCallResult.create(jsCallRequest.getCallbackId(), response);
        }

        protected void deliverResult(JsCallResult result) {
            // After the parent hook runs, the callbackId and response are forwarded so the page
            // can match the reply to its request; with no callback set, the result is dropped.
            super.onPostExecute(result);
            if (mOnJsCallActionCallback != null) {
                mOnJsCallActionCallback.onCallAction(result.callbackId, result.response);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            this.deliverResult((JsCallResult) result);
        }

        @Override
        protected Object doInBackground2(Object[] param) {
            return performRequest((JsCallRequest[]) param);
        }

    }

}
