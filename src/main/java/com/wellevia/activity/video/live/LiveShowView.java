/*
 * Shows the live page in a layout that can be resized and, when allowed, dragged. OnUpdateInfo
 * stores the size settings and applies them through applySize. When given a url, it also binds the
 * inner LiveShowWebView to the config held by ActivityWebUtil before loading; setOrientation
 * applies the same settings again. The web view and error line are found by resource ids looked up
 * at each call, so the layout must hold views with those ids. Dragging uses two touch methods:
 * onInterceptTouchEvent claims a vertical move, and onTouchEvent shifts the view by the finger's
 * travel.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.AppInfoManager;
import com.wellevia.activity.player.widget.ResourceHelper;

/**
 * The live show over the game: the live page (bound to the SDK bridge as a caller's web view), sized to a share of
 * the screen or half of it, draggable when allowed, with an error line when the page cannot load.
 */
public class LiveShowView extends RelativeLayout {
    private boolean canDrag;
    /**
     * Raw screen Y of the last touch point used for dragging; set on a down event and after each
     * move step.
     */
    private float lastY;
    /**
     * Share of the screen height in percent; 80 until OnUpdateInfo sets it.
     */
    private int percent = 80;
    private boolean halfScreen;

    public LiveShowView(Context context) {
        super(context);
    }

    public LiveShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowWebView getLiveWebView() {
        return (LiveShowWebView) findViewById(ResourceHelper.getViewId(getContext(), "gamewebviewdiy"));
    }

    private View errorView() {
        return findViewById(ResourceHelper.getViewId(getContext(), "wp_live_error"));
    }

    public void OnUpdateInfo(String url, int percent, boolean halfScreen) {
        OnUpdateInfo(url, percent, halfScreen, true);
    }

    /** Sizes the view and, for a url, binds the live page and loads it. */
    public void OnUpdateInfo(String url, int percent, boolean halfScreen, boolean keepPage) {
        this.percent = percent;
        this.halfScreen = halfScreen;
        // Sizing runs before the url check, so an empty url still resizes the view.
        applySize();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LiveShowWebView webView = getLiveWebView();
        ActivityConfig config = ActivityWebUtil.getDefault().getConfig();
        // Without a stored config, the page loads without being bound to the SDK bridge.
        if (config != null) {
            AppInfoManager.getInstance().initWebView(webView, config);
            ActivitySDK.getInstance().setUniWebView(webView, null);
        }
        // An error line left from an earlier failure is hidden before each new load.
        if (errorView() != null) {
            errorView().setVisibility(GONE);
        }
        webView.loadUrl(url);
    }

    private void applySize() {
        int screen = getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params (the view is not yet in a parent), the size is left as it is.
        if (lp == null) {
            return;
        }
        // Percent is clamped to 1..100. On a 2000 px screen, 80 gives 1600, 150 gives 2000 and 0
        // gives 20. Half screen gives 1000 whatever the percent.
        lp.height = halfScreen ? screen / 2 : screen * Math.max(1, Math.min(percent, 100)) / 100;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
    }

    public void onUpdateLayoutFullScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    public void showErrorLayout() {
        if (errorView() != null) {
            errorView().setVisibility(VISIBLE);
        }
    }

    public boolean isErrorShown() {
        return errorView() != null && errorView().getVisibility() == VISIBLE;
    }

    public void closeWeb() {
        LiveShowWebView webView = getLiveWebView();
        if (webView != null) {
            // The live page is replaced by a blank one before destroy; a destroyed web view must
            // not be loaded again.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.destroy();
        }
    }

    /** After a rotation the share of the new screen height is applied again. */
    public void setOrientation() {
        applySize();
    }

    public boolean getCanDrag() {
        return canDrag;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without drag permission, touches reach the live page as usual.
        if (!canDrag) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        // Only a vertical move of more than 20 px from the down point is taken from the children;
        // from then on moves go to onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawY() - lastY) > 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canDrag && event.getAction() == MotionEvent.ACTION_MOVE) {
            // The view follows the finger by the raw Y change since lastY, which is then moved
            // forward so each step adds only new travel.
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
            lastY = event.getRawY();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
