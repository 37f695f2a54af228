/*
 * Watches a WebView that loads JS, turns its page events into JSLoadCallBack calls and reports its
 * errors. The service's flag hasWebViewInitSuccess links the callbacks: any network or HTTP error
 * clears it, and onPageFinished reports success only if it is still set. Network errors forward a
 * failure to the callback only while a hot-fix JS load is in progress. Every error is also sent as
 * a tracking event with the normal analytics args.
 */
package com.alibaba.cloudgame;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;

import java.util.HashMap;
import java.util.Map;

import logging.text.LogTextHelper;

class InitWebViewClient extends WebViewClient {
    final JSLoadCallBack callBack;
    final ACGGamePaaSService paaSService;

    InitWebViewClient(ACGGamePaaSService aCGGamePaaSService, JSLoadCallBack jSLoadCallBack) {
        this.paaSService = aCGGamePaaSService;
        this.callBack = jSLoadCallBack;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.e("ACGGamePaaSService", LogTextHelper.newBuilder("onPageFinished: ").append(this.paaSService.hasWebViewInitSuccess).toString());
        // An error reported earlier for this load leaves the flag false, so no success is sent;
        // nothing in this class sets the flag back to true.
        if (this.paaSService.hasWebViewInitSuccess) {
            this.callBack.onLoadSuccess();
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // From API 23 on, the WebResourceError overload reports the error instead
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        LogUtil.e("ACGGamePaaSService", "onReceivedError : " + errorCode + " : " + description);
        // Below API 23 only this overload handles the error, so across both overloads each error
        // is processed once.
        this.paaSService.hasWebViewInitSuccess = false;
        // Outside a hot-fix load the callback gets no failure call, and the cleared flag also
        // stops success, so the caller hears neither.
        if (this.paaSService.mIsHotFixJsLoading) {
            this.callBack.onLoadFail();
        }
        Map hashMap = new HashMap();
        hashMap.put("action", "initWebView");
        hashMap.put("errCode", errorCode);
        hashMap.put("description", description);
        hashMap.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs("0"));
        CGPaasUTProtocol cGPaasUTProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
        if (cGPaasUTProtocol != null) {
            // The event is skipped when no CGPaasUTProtocol service is registered.
            cGPaasUTProtocol.trackCustomEvent("", 0, "alicgPaaS", "webViewInit", "onReceivedError", hashMap, "");
        }
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Below API 23 this overload does nothing and leaves the error to the older overload.
        if (Build.VERSION.SDK_INT >= 23) {
            LogUtil.e("ACGGamePaaSService", LogTextHelper.newBuilder("onReceivedError : ").append(error.getErrorCode()).append(" : ").append(error.getDescription()).toString());
            this.paaSService.hasWebViewInitSuccess = false;
            if (this.paaSService.mIsHotFixJsLoading) {
                this.callBack.onLoadFail();
            }
            Map hashMap = new HashMap();
            hashMap.put("action", "initWebView");
            hashMap.put("errCode", error.getErrorCode());
            hashMap.put("description", error.getDescription());
            hashMap.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs("0"));
            CGPaasUTProtocol cGPaasUTProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
            if (cGPaasUTProtocol != null) {
                cGPaasUTProtocol.trackCustomEvent("", 0, "alicgPaaS", "webViewInit", "onReceivedError", hashMap, "");
            }
        }
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Every HTTP error status clears the flag, whether or not the request was for the main
        // frame; isForMainFrame is only logged.
        if (Build.VERSION.SDK_INT >= 21) {
            LogUtil.e("ACGGamePaaSService", LogTextHelper.newBuilder("onReceivedHttpError : ").append(errorResponse.getStatusCode()).append(request.isForMainFrame()).toString());
            // Unlike network errors, HTTP errors never call onLoadFail, even during a hot-fix
            // load.
            this.paaSService.hasWebViewInitSuccess = false;
            Map hashMap = new HashMap();
            hashMap.put("action", "initWebView");
            hashMap.put("statusCode", errorResponse.getStatusCode());
            hashMap.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs("0"));
            CGPaasUTProtocol cGPaasUTProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
            if (cGPaasUTProtocol != null) {
                cGPaasUTProtocol.trackCustomEvent("", 0, "alicgPaaS", "webViewInit", "onReceivedHttpError", hashMap, "");
            }
        }
    }
}
