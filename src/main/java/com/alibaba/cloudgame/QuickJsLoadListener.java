/*
 * Receives the result of loading JS into the game core's runtime and decides what runs next. A
 * normal success goes to callJSInit. A failure during a hot-fix load marks that hot-fix version
 * invalid, clears cached JS, drops pending work on mLoadJsHandle and loads the default JS. Under
 * QuickJS, any other failure downgrades to a WebView runtime whose result goes to
 * WebViewFallbackListener. When testJSRuntimeDowngrade is set, a QuickJS success is handled like a
 * failure.
 */
package com.alibaba.cloudgame;

import android.webkit.WebView;

import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.cga.PluginUtils;

import logging.text.LogTextHelper;

class QuickJsLoadListener implements JSLoadCallBack {
    final PluginInstallCallback installCallback;

    QuickJsLoadListener(PluginInstallCallback pluginInstallCallback) {
        this.installCallback = pluginInstallCallback;
    }

    public void onLoadSuccess() {
        LogUtil.e("ACGGamePaaSService", LogTextHelper.newBuilder("JS env load success, type:").append(CGConfig.getInstance().getJSRuntimeType().getDesc()).toString());
        // Both conditions must hold; with the test flag set but a runtime other than QuickJS, the
        // success is passed on normally.
        if (this.installCallback.coreManager.paaSService.testJSRuntimeDowngrade && CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
            LogUtil.e("ACGGamePaaSService", "test jsruntime downgrade");
            // This branch runs the same steps as the hot-fix branch of onLoadFail, and it reports
            // loadFail even though the runtime loaded.
            if (this.installCallback.coreManager.paaSService.mIsHotFixJsLoading) {
                String preference = PluginUtils.getPreference(this.installCallback.coreManager.paaSService.mContext, "preload_hotfix_js_ver");
                this.installCallback.coreManager.paaSService.reportHotFixJs(this.installCallback.coreManager.paaSService.mAccessKey, "load", "0", preference, "loadFail");
                LogUtil.e("ACGGamePaaSService", "load hotFixJs fail");
                // The version is read again and saved under invalid_hotfix_js_ver before
                // clearCacheJs runs.
                preference = PluginUtils.getPreference(this.installCallback.coreManager.paaSService.mContext, "preload_hotfix_js_ver");
                PluginUtils.savePreference(this.installCallback.coreManager.paaSService.mContext, "invalid_hotfix_js_ver", preference);
                this.installCallback.coreManager.paaSService.clearCacheJs(this.installCallback.coreManager.paaSService.mContext);
                if (this.installCallback.coreManager.paaSService.mLoadJsHandle != null) {
                    // Dropping every pending callback and message on mLoadJsHandle keeps anything
                    // queued for the hot-fix load from running after the fallback starts.
                    this.installCallback.coreManager.paaSService.mLoadJsHandle.removeCallbacksAndMessages(null);
                }
                // The flag is cleared before loadDefaultJs, so callbacks that check
                // mIsHotFixJsLoading no longer treat the default load as a hot-fix load.
                this.installCallback.coreManager.paaSService.mIsHotFixJsLoading = false;
                this.installCallback.coreManager.paaSService.loadDefaultJs();
            } else if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
                // The runtime type is switched first, so CGConfig reports WEBVIEW from here on.
                CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.WEBVIEW);
                this.installCallback.coreManager.paaSService.reportJSRuntimeEnv("quickJS", "load JSRuntime failed, downGrade to webview");
                LogUtil.e("ACGGamePaaSService", "Quickjs load failed, downgrade to webview");
                // The new WebView reports to WebViewFallbackListener, whose success calls
                // callJSInit.
                WebView webView = this.installCallback.coreManager.paaSService.buildWebView(this.installCallback.coreManager.paaSService.mContext, new WebViewFallbackListener(this));
                CGGameCoreProtocol cGGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
                if (cGGameCoreProtocol != null) {
                    // Without a registered CGGameCoreProtocol, the WebView is built but never
                    // handed to the game core.
                    cGGameCoreProtocol.setWebView(webView);
                }
            }
        } else {
            // This is the normal path, taken when the test flag is off or the runtime is not
            // QuickJS; the JS is initialised at once.
            this.installCallback.coreManager.paaSService.callJSInit();
        }
    }

    public void onLoadFail() {
        // Hot-fix failures are checked first, so a hot-fix failure under QuickJS reloads the
        // default JS rather than downgrading.
        if (this.installCallback.coreManager.paaSService.mIsHotFixJsLoading) {
            String preference = PluginUtils.getPreference(this.installCallback.coreManager.paaSService.mContext, "preload_hotfix_js_ver");
            this.installCallback.coreManager.paaSService.reportHotFixJs(this.installCallback.coreManager.paaSService.mAccessKey, "load", "0", preference, "loadFail");
            LogUtil.e("ACGGamePaaSService", "load hotFixJs fail");
            preference = PluginUtils.getPreference(this.installCallback.coreManager.paaSService.mContext, "preload_hotfix_js_ver");
            PluginUtils.savePreference(this.installCallback.coreManager.paaSService.mContext, "invalid_hotfix_js_ver", preference);
            this.installCallback.coreManager.paaSService.clearCacheJs(this.installCallback.coreManager.paaSService.mContext);
            if (this.installCallback.coreManager.paaSService.mLoadJsHandle != null) {
                this.installCallback.coreManager.paaSService.mLoadJsHandle.removeCallbacksAndMessages(null);
            }
            this.installCallback.coreManager.paaSService.mIsHotFixJsLoading = false;
            this.installCallback.coreManager.paaSService.loadDefaultJs();
        } else if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
            CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.WEBVIEW);
            this.installCallback.coreManager.paaSService.reportJSRuntimeEnv("quickJS", "load JSRuntime failed, downGrade to webview");
            LogUtil.e("ACGGamePaaSService", "Quickjs load failed, downgrade to webview");
            WebView webView = this.installCallback.coreManager.paaSService.buildWebView(this.installCallback.coreManager.paaSService.mContext, new WebViewFallbackListener(this));
            CGGameCoreProtocol cGGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cGGameCoreProtocol != null) {
                cGGameCoreProtocol.setWebView(webView);
            }
        }
    }
}
