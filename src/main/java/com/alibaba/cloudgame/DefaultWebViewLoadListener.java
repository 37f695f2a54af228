/*
 * Reacts to loading the default JS into a WebView: success calls callJSInit, and failure logs and
 * sends a tracking event with the normal analytics args. No other runtime is tried after this
 * failure.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;

import java.util.HashMap;
import java.util.Map;

class DefaultWebViewLoadListener implements JSLoadCallBack {
    final ACGGamePaaSService paaSService;

    DefaultWebViewLoadListener(ACGGamePaaSService aCGGamePaaSService) {
        this.paaSService = aCGGamePaaSService;
    }

    public void onLoadSuccess() {
        LogUtil.e("ACGGamePaaSService", "load defaultJS Webview load success");
        this.paaSService.callJSInit();
    }

    public void onLoadFail() {
        LogUtil.e("ACGGamePaaSService", "loadDefaultJs webview failed");
        Map hashMap = new HashMap();
        hashMap.put("action", "loadDefaultWebViewFailed");
        hashMap.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs("0"));
        CGPaasUTProtocol cGPaasUTProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
        // When no CGPaasUTProtocol service is registered, a failure only logs.
        if (cGPaasUTProtocol != null) {
            cGPaasUTProtocol.trackCustomEvent("", 0, "alicgPaaS", "hotFixJs", "loadDefaultJs", hashMap, "");
        }
    }
}
