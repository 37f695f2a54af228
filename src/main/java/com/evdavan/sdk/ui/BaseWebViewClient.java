/*
 * Passes page navigation to a subclass's urlIntercept hook, but first stops loading when no
 * network is available. Above API level 13 the check runs from shouldOverrideUrlLoading, whose
 * return value decides whether the WebView skips the URL. On older levels it runs from
 * onPageStarted, where its result is ignored.
 */
package com.evdavan.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdavan.sdk.util.NetworkChecker;

public abstract class BaseWebViewClient extends WebViewClient {
    private static final String TAG = "BaseWebViewClient";
    private boolean mIsFirstStart = true;
    private Context mContext;

    protected BaseWebViewClient(Context mContext) {
        this.mContext = mContext;
    }

    private boolean apiLevel() {
        return (Build.VERSION.SDK_INT > 13);
    }

    /**
     * Returning true while offline tells the WebView the URL was handled, so the page is not
     * loaded.
     */
    private boolean check(WebView view, String url) {
        if (!NetworkChecker.getInstance(view.getContext()).isNetworkAvailable()) {
            // "网络不可用"
            view.stopLoading();
            return true;
        }
        return urlIntercept(view, url);

    }

    /**
     * 处理url
     */
    public abstract boolean urlIntercept(WebView view, String url);

    /**
     * 页面开始加载时调用
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the first offline start returns early; once mIsFirstStart is false, later starts go
        // on to the API-level check.
        if (mIsFirstStart && !NetworkChecker.getInstance(view.getContext()).isNetworkAvailable()) {
            mIsFirstStart = false;
            return;
        }
        if (!apiLevel()) {
            check(view, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.v(TAG, "shouldOverrideUrlLoading new");
        if (apiLevel()) {
            return check(view, request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * 打开网页时不调用系统浏览器， 而是在本WebView中显示
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        Log.v(TAG, "shouldOverrideUrlLoading old");
        if (apiLevel()) {
            return check(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
