/*
 * Checks the network before web pages load and passes URLs to the subclass's urlIntercept. On SDK
 * above 13 the check runs in shouldOverrideUrlLoading, and its result decides whether the load is
 * overridden; on older versions it runs in onPageStarted, and the result is ignored.
 */
package com.evdavan.pay.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdavan.pay.util.NetworkUtil;

public abstract class BaseWebViewClient extends WebViewClient {

    /**
     * Cleared only when a page starts offline, so the skip happens once, on the first offline
     * start; a first start with network leaves it set.
     */
    private boolean mIsFirstStart = true;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mIsFirstStart && !NetworkUtil.getInstance(view.getContext()).isNetworkAvailable()) {
            mIsFirstStart = false;
            return;
        }
        if (!apiLevel()) {
            check(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        return apiLevel() ? check(paramWebView, paramString) : super.shouldOverrideUrlLoading(
                paramWebView, paramString);
    }

    /**
     * Offline, it stops the load and returns true, so the URL counts as handled.
     */
    private boolean check(WebView view, String url) {
        if (!NetworkUtil.getInstance(view.getContext()).isNetworkAvailable()) {
            view.stopLoading();
            return true;
        }
        return urlIntercept(view, url);
    }

    private boolean apiLevel() {
        return Build.VERSION.SDK_INT > 13;
    }

    /**
     * url拦截
     */
    public abstract boolean urlIntercept(WebView view, String url);

}
