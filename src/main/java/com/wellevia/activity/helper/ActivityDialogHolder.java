/*
 * Process-wide registry of the web views the SDK serves, keyed by identity hash, plus the one
 * dialog it holds. The two maps share keys and change together under the instance lock, and their
 * insertion order makes the most recently added view the current one. releaseAll hands each
 * registered view to WebViewBridgeManager, then closes the dialog.
 */
package com.wellevia.activity.helper;

import android.webkit.WebView;

import com.wellevia.activity.f.ActivityDialog;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's web views by key (the last added is the current one) and the held dialog.
 */
public class ActivityDialogHolder {
    /**
     * Insertion order matters here, because the last key is the current web view.
     */
    private final Map<String, WebView> webViews = new LinkedHashMap<>();
    private final Map<String, Boolean> uniViews = new LinkedHashMap<>();
    private ActivityDialog dialog;

    private static final class InstanceHolder {
        private static final ActivityDialogHolder INSTANCE = new ActivityDialogHolder();
    }

    public static ActivityDialogHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ActivityDialog getDialog() {
        return dialog;
    }

    public void setDialog(ActivityDialog dialog) {
        this.dialog = dialog;
    }

    public String getWebViewKey(WebView webView) {
        // Keys come from object identity rather than equals, so a null view maps to "".
        return webView == null ? "" : "wv_" + System.identityHashCode(webView);
    }

    /** @param isUniWebView true for a caller's own web view (no SDK container) */
    public synchronized void addWebView(WebView webView, boolean isUniWebView) {
        String key = getWebViewKey(webView);
        // Removing first moves a re-added view to the end, since put on an existing key keeps its
        // old place.
        webViews.remove(key);
        webViews.put(key, webView);
        uniViews.put(key, isUniWebView);
    }

    public synchronized void removeWebView(WebView webView) {
        String key = getWebViewKey(webView);
        webViews.remove(key);
        uniViews.remove(key);
    }

    public synchronized List<String> getWebViewIds() {
        return new ArrayList<>(webViews.keySet());
    }

    public synchronized String getCurrentWebViewKey() {
        // Walks to the last key, and returns "" when no view is registered.
        String key = "";
        for (String k : webViews.keySet()) {
            key = k;
        }
        return key;
    }

    public String getCurrentWebViewId() {
        return getCurrentWebViewKey();
    }

    /** 1 for a page in an SDK dialog or view, 2 for a caller's web view, 0 for an unknown one. */
    public synchronized int getDialogState(WebView webView) {
        Boolean uni = uniViews.get(getWebViewKey(webView));
        // An unknown key gives 0, true gives 2 and false gives 1.
        return uni == null ? 0 : (uni ? 2 : 1);
    }

    public void releaseAll() {
        List<WebView> all;
        synchronized (this) {
            // The copy is taken under the lock so the release calls run outside it.
            all = new ArrayList<>(webViews.values());
        }
        for (WebView webView : all) {
            WebViewBridgeManager.getInstance().release(webView);
        }
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
    }
}
