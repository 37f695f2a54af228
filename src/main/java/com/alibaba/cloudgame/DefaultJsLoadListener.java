/*
 * Reacts to loading the default JS into the current JS runtime. Success goes straight to
 * callJSInit. Failure logs, sends a custom tracking event, switches the global runtime type to
 * WebView and loads the default WebView instead.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;

import java.util.HashMap;
import java.util.Map;

class DefaultJsLoadListener implements JSLoadCallBack {
    final ACGGamePaaSService paaSService;

    DefaultJsLoadListener(ACGGamePaaSService aCGGamePaaSService) {
        this.paaSService = aCGGamePaaSService;
    }

    public void onLoadSuccess() {
        LogUtil.e("ACGGamePaaSService", "load defaultJS JSRuntime load success");
        this.paaSService.callJSInit();
    }

    public void onLoadFail() {
        LogUtil.e("ACGGamePaaSService", "loadDefaultJs JSRuntime failed");
        Map hashMap = new HashMap();
        hashMap.put("action", "loadDefaultJSRuntimeFailed");
        // The normal args are added after the action, so a key of the same name in them would
        // replace it; the event is skipped when no CGPaasUTProtocol service is registered.
        hashMap.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs("0"));
        CGPaasUTProtocol cGPaasUTProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
        if (cGPaasUTProtocol != null) {
            cGPaasUTProtocol.trackCustomEvent("", 0, "alicgPaaS", "hotFixJs", "loadDefaultJs", hashMap, "");
        }
        // The runtime type is switched before loadDefaultWebView runs, so code that reads CGConfig
        // afterwards sees WEBVIEW.
        CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.WEBVIEW);
        this.paaSService.loadDefaultWebView();
    }
}
