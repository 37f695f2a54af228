/*
 * Base WebViewClient that checks connectivity before navigation and lets subclasses decide whether
 * a URL loads. On API 14 and newer the check runs in shouldOverrideUrlLoading. On older levels it
 * runs from onPageStarted, where the returned value is discarded. When offline, loading is stopped
 * and the navigation counts as handled. Otherwise the subclass's shouldLoadUrl gives the answer.
 */
package com.brimemex.userterm.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.userterm.util.NetworkChecker;

public abstract class BaseWebViewClient extends WebViewClient {

    /**
     * Cleared only the first time a page starts while offline, and that start skips handleUrl.
     * While the device stays online it remains true.
     */
    private boolean firstLoad = true;

    protected BaseWebViewClient() {
    }

    private boolean handleUrl(WebView view, String url) {
        NetworkChecker networkChecker = NetworkChecker.getInstance(view.getContext());
        // isNetworkAvailable also shows a toast when offline.
        if (!networkChecker.isNetworkAvailable()) {
            view.stopLoading();
            return true;
        }
        return shouldLoadUrl(view, url);
    }

    /**
     * Return true to keep the WebView from loading the URL, or false to let it load.
     */
    public abstract boolean shouldLoadUrl(WebView view, String url);

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
        // On API 14 and newer this branch does nothing, since shouldOverrideUrlLoading already ran
        // handleUrl for the navigation.
        if (firstLoad && !NetworkChecker.getInstance(view.getContext()).isNetworkAvailable()) {
            firstLoad = false;
        } else if (!supportsUrlOverride()) {
            handleUrl(view, url);
        }
    }

    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.v("BaseWebViewClient", "shouldOverrideUrlLoading new");
        if (supportsUrlOverride()) {
            return handleUrl(view, request.getUrl().toString());
        } else {
            return super.shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.v("BaseWebViewClient", "shouldOverrideUrlLoading old");
        if (supportsUrlOverride()) {
            return handleUrl(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private boolean supportsUrlOverride() {
        // HONEYCOMB_MR2 is API 13, so the override path applies on API 14 and newer.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
    }

}
