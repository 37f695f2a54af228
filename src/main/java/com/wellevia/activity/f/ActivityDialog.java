/*
 * Shows an SDK page in a DialogFragment whose window is sized from the config or set to half the
 * screen height. openDialog sets the config, flags and pending url before showing the dialog, and
 * registers it with ActivityDialogHolder. onCreateDialog then builds the ActivityView, applies the
 * stored flags and loads the pending url. Setters store their values so they take effect whether
 * called before or after the view exists. Closing goes through the page view first and ends in
 * dismissNow, which clears the holder and dismisses the dialog, optionally after a delay.
 */
package com.wellevia.activity.f;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivityCallback;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.c.UrlParamChecker;
import com.wellevia.activity.helper.ActivityDialogHolder;
import com.wellevia.activity.models.VodInfo;
import com.wellevia.activity.player.widget.WMVodPlayer;
import com.wellevia.activity.utils.ActivityConstants;
import com.wellevia.activity.widget.ActivityView;

import java.util.Map;

/**
 * A page of the SDK in a full-window dialog. The holder keeps the one open dialog, which later pages reuse.
 */
public class ActivityDialog extends DialogFragment implements ActivityCallback {
    private ActivityConfig config;
    private ActivityView pageView;
    private String pendingUrl;
    private boolean cutOutAdapt;
    private boolean delayedDismiss;
    private long dismissDelay;
    /**
     * Starts true, so a dialog whose flags were never set can be closed and cancelled.
     */
    private boolean closeable = true;
    private boolean bgTransparent;
    private boolean halfScreen;
    private boolean webViewHidden;

    public static ActivityDialog newInstance(String tag) {
        ActivityDialog dialog = new ActivityDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        dialog.setArguments(args);
        return dialog;
    }

    /** Opens a new dialog with the page and makes it the held one. */
    public static ActivityDialog openDialog(Activity activity, String url, Map<String, String> params, ActivityConfig config) {
        // Every page dialog uses the same argument tag from ActivityConstants.
        ActivityDialog dialog = newInstance(ActivityConstants.DIALOG_TAG);
        dialog.setConfig(config);
        dialog.setCutOutAdapt(config != null && config.cutOutAdapt);
        // The url parameters decide whether the user may close the dialog and whether its page is
        // transparent.
        dialog.setFlags(UrlParamChecker.isCloseable(params), UrlParamChecker.isBgTransparent(params));
        dialog.setHalfScreen(UrlParamChecker.isHalfScreen(params));
        // Stored rather than loaded, because the page view does not exist until onCreateDialog.
        dialog.pendingUrl = url;
        dialog.show(activity.getFragmentManager(), "activityDialog");
        // Runs the show transaction now instead of later on the main loop, so the fragment is
        // added before the holder points at it.
        activity.getFragmentManager().executePendingTransactions();
        // Replaces any held dialog with this one; dismissNow clears it only while it is still the
        // held one.
        ActivityDialogHolder.getInstance().setDialog(dialog);
        return dialog;
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
        if (pageView != null) {
            pageView.setConfig(config);
        }
    }

    public void setCutOutAdapt(boolean cutOutAdapt) {
        this.cutOutAdapt = cutOutAdapt;
    }

    /** With delay on, a close waits delayMs before the dialog goes. */
    public void setDelayedDismiss(boolean delayed, long delayMs) {
        this.delayedDismiss = delayed;
        this.dismissDelay = delayMs;
    }

    public void setFlags(boolean closeable, boolean bgTransparent) {
        this.closeable = closeable;
        this.bgTransparent = bgTransparent;
        // A dialog that is not closeable is also not cancellable, so back and outside touches
        // leave it open.
        setCancelable(closeable);
        if (pageView != null) {
            pageView.setCloseable(closeable);
            // The page shows through only when the background is transparent, and is white
            // otherwise.
            pageView.getWebView().setBackgroundColor(bgTransparent ? Color.TRANSPARENT : Color.WHITE);
        }
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
        // Before the dialog exists applyWindow does nothing; onStart applies the height later.
        applyWindow();
    }

    public boolean isHalfScreen() {
        return halfScreen;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public ActivityView getPageView() {
        return pageView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pageView = new ActivityView(getActivity(), config);
        // Registers dismissNow as the page view's close hook.
        pageView.setOnClosed(this::dismissNow);
        dialog.setContentView(pageView);
        // Reapplies the flags set before the view existed, now that the view is there.
        setFlags(closeable, bgTransparent);
        // Honours a hideWebView call made before the view was built.
        if (webViewHidden) {
            pageView.setVisibility(View.GONE);
        }
        // Loads the url held from openDialog or an early loadUrl, then clears it so it loads only
        // once.
        if (!TextUtils.isEmpty(pendingUrl)) {
            pageView.loadUrl(pendingUrl);
            pendingUrl = null;
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindow();
    }

    private void applyWindow() {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background leaves the page view to draw everything.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (halfScreen) {
            // Half screen wins over a configured height: a 1920-pixel display gives 960.
            height = getActivity().getResources().getDisplayMetrics().heightPixels / 2;
        } else if (config != null && config.mHeight > 0) {
            height = config.mHeight;
        }
        int width = config != null && config.mWidth > 0 ? config.mWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(width, height);
        // On API 28 and above, the window may extend into the display cutout along the short
        // edges.
        if (cutOutAdapt && android.os.Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attrs);
        }
    }

    public boolean loadUrl(String url) {
        // Before the view exists a non-empty url is kept for onCreateDialog and counts as
        // accepted; an empty one is refused.
        if (pageView == null) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            pendingUrl = url;
            return true;
        }
        return pageView.loadUrl(url);
    }

    public void hideWebView() {
        // The flag is kept so that a view built later starts hidden.
        webViewHidden = true;
        if (pageView != null) {
            pageView.setVisibility(View.GONE);
        }
    }

    public void showWebView() {
        webViewHidden = false;
        if (pageView != null) {
            pageView.setVisibility(View.VISIBLE);
        }
    }

    public void showError() {
        if (pageView != null) {
            // Makes the view visible again so the error page can be seen even after hideWebView.
            pageView.setVisibility(View.VISIBLE);
            pageView.showError();
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public Window getCurrentWindow() {
        return getDialog() == null ? null : getDialog().getWindow();
    }

    @Override
    public boolean setVodPlayer(WMVodPlayer player, VodInfo info, RelativeLayout.LayoutParams params) {
        return pageView != null && pageView.setVodPlayer(player, info, params);
    }

    @Override
    public void closeVodPlayer() {
        if (pageView != null) {
            pageView.closeVodPlayer();
        }
    }

    @Override
    public void close() {
        // A page view that is still open closes itself first; otherwise, or when there is no view,
        // the dialog is dismissed right away.
        if (pageView != null && !pageView.isClosed()) {
            pageView.close();
        } else {
            dismissNow();
        }
    }

    private void dismissNow() {
        // Clears the holder only if it still points here, so closing an older dialog leaves a
        // newer held one in place.
        if (ActivityDialogHolder.getInstance().getDialog() == this) {
            ActivityDialogHolder.getInstance().setDialog(null);
        }
        // A delay is used only when delayed dismissal is on and the delay is positive; otherwise
        // the dialog goes at once.
        if (delayedDismiss && dismissDelay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Skips the dismiss when the fragment is no longer attached to a fragment manager.
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }, dismissDelay);
        } else if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
