/*
 * Builds a page overlay that owns one web view and wires it to the JS bridge. The bridge calls
 * back into it through ActivityCallback for the activity, the window and an embedded video player.
 * Callers either use newInstance, which adds the view to the activity's content, or add it
 * themselves as ActWebViewActivity does, then load a url. close is the single teardown path: it
 * releases the player and bridge, detaches and destroys the web view, then notifies the config's
 * listener and the onClosed runnable. Once closed, the instance refuses a new player.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.ActivityCallback;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.manager.AppInfoManager;
import com.wellevia.activity.manager.ResourceManager;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.models.VodInfo;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.track.ActionTracker;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.vod.VodPlayerManager;

import java.util.Map;

/**
 * A page of the SDK laid over the game's screen: its web view (bridge registered), a close button and an error
 * line. The dialog and the web view activity show their page through one of these.
 */
public class ActivityView extends RelativeLayout implements ActivityCallback {
    private final Activity activity;
    private ActivityConfig config;
    private final WebView webView;
    private final TextView errorView;
    private final Button closeButton;
    /**
     * The embedded player, if any. One at most is kept, replaced by setVodPlayer and cleared by
     * closeVodPlayer.
     */
    private WMVodPlayer vodPlayer;
    private Runnable onClosed;
    /**
     * Set once by close and never cleared, so teardown runs at most once.
     */
    private boolean closed;

    public ActivityView(Activity activity, ActivityConfig config) {
        super(activity);
        this.activity = activity;
        this.config = config;
        setBackgroundColor(Color.TRANSPARENT);
        webView = new WebView(activity);
        // Children stack in add order: the web view at the bottom, the error line over it, and the
        // close button on top at the right corner.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView = new TextView(activity);
        errorView.setText(ResourceManager.getString(activity, "wp_act_net_error"));
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new Button(activity);
        closeButton.setText(ResourceManager.getString(activity, "wp_act_close"));
        closeButton.setOnClickListener(v -> close());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, lp);
        // The web view is set up from the config, then given BridgeClient so its loading events
        // reach the bridge, then registered with the bridge with this view as callback.
        AppInfoManager.getInstance().initWebView(webView, config);
        webView.setWebViewClient(new BridgeClient());
        WebViewBridgeManager.getInstance().init(webView, config, this);
    }

    /** Lays a page over the activity's screen. */
    public static ActivityView newInstance(Activity activity, String url, Map<String, String> params, ActivityConfig config) {
        ActivityView view = new ActivityView(activity, config);
        // A fixed size is used only when both config width and height are positive. For example,
        // width 600 with height 0 gives a full-screen page.
        ViewGroup.LayoutParams lp = config != null && config.mWidth > 0 && config.mHeight > 0
                ? new FrameLayout.LayoutParams(config.mWidth, config.mHeight)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The params are always FrameLayout ones here, so margins mX and mY apply whenever a
        // config is given, even to a full-screen page.
        if (lp instanceof FrameLayout.LayoutParams && config != null) {
            ((FrameLayout.LayoutParams) lp).leftMargin = config.mX;
            ((FrameLayout.LayoutParams) lp).topMargin = config.mY;
        }
        activity.addContentView(view, lp);
        view.loadUrl(url);
        return view;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
    }

    public ActivityConfig getConfig() {
        return config;
    }

    public void setOnClosed(Runnable onClosed) {
        this.onClosed = onClosed;
    }

    public boolean loadUrl(String url) {
        // An empty url is refused without touching the error line or the page.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        errorView.setVisibility(GONE);
        webView.loadUrl(url);
        return true;
    }

    public void showError() {
        errorView.setVisibility(VISIBLE);
    }

    public void setCloseable(boolean closeable) {
        closeButton.setVisibility(closeable ? VISIBLE : GONE);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public Activity getCurrentActivity() {
        return activity;
    }

    @Override
    public Window getCurrentWindow() {
        return activity.getWindow();
    }

    @Override
    public boolean setVodPlayer(WMVodPlayer player, VodInfo info, RelativeLayout.LayoutParams params) {
        // A closed page takes no player and returns false.
        if (player == null || closed) {
            return false;
        }
        // The previous player is released first so only one plays. The new one is added last, so
        // it draws over the page.
        closeVodPlayer();
        vodPlayer = player;
        addView(player, params);
        VodPlayerManager.getInstance().startPlay(player, info);
        return true;
    }

    @Override
    public void closeVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.release();
            removeView(vodPlayer);
            vodPlayer = null;
        }
    }

    /** Closes the page: bridge released, view removed, the close listener (the survey's for a survey) told. */
    @Override
    public void close() {
        // Repeated calls do nothing, for example a close button press after onDestroy has already
        // closed the page.
        if (closed) {
            return;
        }
        // The flag is set before any other step, so onClosed finishing ActWebViewActivity, whose
        // onDestroy checks isClosed, does not run teardown again.
        closed = true;
        ActionTracker.getInstance().onClose();
        closeVodPlayer();
        // The bridge lets go of the web view before the web view is destroyed.
        WebViewBridgeManager.getInstance().release(webView);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        webView.destroy();
        if (config != null) {
            // Only one listener is told: a survey with its own listener uses that one, and any
            // other page uses the web close listener.
            if (config.isSurvey && config.mOnSurveyCloseListener != null) {
                config.mOnSurveyCloseListener.onWebClose();
            } else if (config.mOnWebCloseListener != null) {
                config.mOnWebCloseListener.onWebClose();
            }
        }
        if (onClosed != null) {
            onClosed.run();
        }
    }

    /** Hands the page's loading events to its bridge. */
    public static class BridgeClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewBridgeManager.getInstance().onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
            // Only a main-frame failure shows the error line, and only when the web view sits
            // directly in an ActivityView. Failed subresources go only to the bridge.
            if (request.isForMainFrame() && view.getParent() instanceof ActivityView) {
                ((ActivityView) view.getParent()).showError();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request);
        }

        /**
         * String-url form of the hook, used by older Android versions; it is routed to the bridge
         * as well.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("ActivityView shouldOverrideUrlLoading url = " + url);
            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url);
        }
    }
}
