package com.evdavan.sdk.ui.view.webkit;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * Chrome client of a HybridWebView; keeps the context the page was opened from.
 */
public class HybridWebChromeClient extends WebChromeClient {
    protected final Context context;

    public HybridWebChromeClient(Context context) {
        this.context = context;
    }
}
