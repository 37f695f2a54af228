/*
 * Receives the result of the fallback WebView built after a QuickJS downgrade. On success it logs
 * and calls the service's callJSInit through the QuickJS listener's chain; a failure makes no
 * call.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;

class WebViewFallbackListener implements JSLoadCallBack {
    final QuickJsLoadListener quickJsListener;

    WebViewFallbackListener(QuickJsLoadListener quickJsLoadListener) {
        this.quickJsListener = quickJsLoadListener;
    }

    public void onLoadSuccess() {
        LogUtil.e("ACGGamePaaSService", "Webview load success");
        this.quickJsListener.installCallback.coreManager.paaSService.callJSInit();
    }

    public void onLoadFail() {
    }
}
