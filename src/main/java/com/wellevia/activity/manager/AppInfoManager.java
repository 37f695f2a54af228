/*
 * Singleton that keeps the first application context it is given and prepares web view settings
 * for SDK pages.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellevia.activity.ActivityConfig;

/**
 * The app the SDK runs in (context, debuggable) and the web settings its pages need.
 */
public class AppInfoManager {
    private Context context;

    private static final class InstanceHolder {
        private static final AppInfoManager INSTANCE = new AppInfoManager();
    }

    public static AppInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        // Later calls are ignored once a context is set.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug(Context context) {
        // Reads the flag of the passed context's app, not of the stored context.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void initWebView(WebView webView, ActivityConfig config) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Without a config, DOM storage is on and zoom is off.
        settings.setDomStorageEnabled(config == null || config.mIsSupportDomStorage);
        boolean zoom = config != null && config.mIsSupportZoom;
        settings.setSupportZoom(zoom);
        settings.setBuiltInZoomControls(zoom);
        // Pinch zoom stays usable, but the on-screen buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        String ua = settings.getUserAgentString();
        // This check stops repeated calls on the same view from appending the SDK tag twice.
        if (ua == null || !ua.contains(" wpActivitySDK/")) {
            settings.setUserAgentString((ua == null ? "" : ua) + " wpActivitySDK/1.25.0");
        }
    }
}
