package com.evdavan.sdk.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * JavaScript object "accountProtocol" of the terms and policy pages: the page closes itself
 * through it.
 */
public class AccountProtocolCallNative {
    private final Context context;

    public AccountProtocolCallNative(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void closePage() {
        if (context instanceof Activity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).finish();
                }
            });
        }
    }
}
