package com.evdavan.sdk.ui.view.webkit;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * Client of a HybridWebView; keeps the context the page was opened from.
 */
public class HybridWebViewClient extends WebViewClient {
    protected final Context context;

    public HybridWebViewClient(Context context) {
        this.context = context;
    }
}
