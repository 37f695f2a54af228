package com.wellevia.activity.uniwebview;

import android.webkit.WebView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;

import java.lang.ref.WeakReference;

/**
 * A caller's own web view (set through setUniWebView) bound to the SDK's bridge.
 */
public class UniWebViewManager {
    private WeakReference<WebView> uniWebView;

    private static final class InstanceHolder {
        private static final UniWebViewManager INSTANCE = new UniWebViewManager();
    }

    public static UniWebViewManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setUniWebView(WebView webView) {
        uniWebView = webView == null ? null : new WeakReference<>(webView);
    }

    /** Binds the caller's web view kept by setUniWebView again (after a reload of the caller's page). */
    public void bindUniWebViewToBridge() {
        WebView webView = uniWebView == null ? null : uniWebView.get();
        if (webView != null) {
            WebViewBridgeManager.getInstance().init(webView, ActivitySDK.getInstance().getActivityConfig(), null);
        }
    }

    /** The page closed itself: the bridge lets go of the view. */
    public void closeUniWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        WebViewBridgeManager.getInstance().release(webView);
        if (uniWebView != null && uniWebView.get() == webView) {
            uniWebView = null;
        }
    }
}
