/*
 * Keeps one live-show overlay and exposes static operations on it for the rest of the SDK.
 * openLiveShowView inflates the layout, tears down any previous overlay, configures the embedded
 * web content and adds the overlay over the activity. The other methods then show, hide, resize,
 * restyle or close that same view through a weak reference, and most of them do nothing when no
 * view is held. WebView error callbacks are routed here to decide whether the error page is shown.
 * Player state changes go to LiveController, and visibility changes are reported to the page's
 * script through ActivitySDK.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResUtil;
import com.wellevia.activity.utils.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LiveShowManager {
    /**
     * Weak, so the manager does not keep the view alive; methods check both the reference and its
     * target before using it.
     */
    private static WeakReference<LiveShowView> liveShowView;

    /**
     * Holds the application context of the opening activity; ResUtil needs it to resolve layout
     * and view ids.
     */
    private static WeakReference<Context> context;

    /**
     * Percentage of the screen given to the player. openLiveShowView keeps the current value when
     * the config carries 0.
     */
    public static int playerScreenPercent = 80;

    //直播页是否占50%贴底
    public static boolean halfScreen = false;

    //WebView 缓存背景颜色
    static int backgroundColor = 0;

    public static void updateLayoutFullScreen() {
        if (liveShowView != null && liveShowView.get() != null) {
            liveShowView.get().onUpdateLayoutFullScreen();
        }
    }

    /**
     * Stores the new percentage even without a view, so a later open whose config percent is 0
     * uses it. When a view exists, it is updated with an empty URL and the current halfScreen
     * flag.
     */
    public static void setPlayerScreenPercent(int percent) {
        playerScreenPercent = percent;
        if (liveShowView != null && liveShowView.get() != null) {
            liveShowView.get().OnUpdateInfo("", playerScreenPercent, halfScreen);
        }
    }

    public static void openLiveShowView(Activity activity, LiveInnerConfig config) {
        if (activity == null || config == null) {
            Logger.e("LiveShowView", "Activity or config cannot be null!");
            return;
        }
        if (TextUtils.isEmpty(config.liveUrl) || config == null) {
            Logger.e("LiveShowView", "method openLiveShowView  necessary param cannot be null");
            return;
        }
        // Stored before any resource lookup, because getContext, used just below, reads this
        // field.
        context = new WeakReference<>(activity.getApplicationContext());

        // Zero means the config sets no percentage. For example, 0 keeps the default 80, or a
        // value set earlier through setPlayerScreenPercent.
        if (config.playerScreenPercent != 0) {
            playerScreenPercent = config.playerScreenPercent;
        }

        halfScreen = config.halfScreen;

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            int liveLayoutId = ResUtil.getLayoutId(getContext(), "wp_act_layout_video_live_web");

            View liveViewLayout = layoutInflater.inflate(liveLayoutId, null);
            if (liveViewLayout != null) {
                // 界面重置处理
                closeLiveShowView();

                // The earlier overlay is closed just above, before this reference is replaced, so
                // its web content is released and the old view is removed from its parent.
                liveShowView = new WeakReference<>((LiveShowView) liveViewLayout.findViewById(ResUtil.getViewId(getContext(), "gamediyview")));
                if (liveShowView.get() != null) {
                    //init liveShowView
                    ActivityWebUtil.getDefault().init(config.activityConfig);
                    Logger.d("openLiveShowView config.halfScreen=" + config.halfScreen);
                    // ActivityWebUtil is initialized with the activity config before the view
                    // receives its URL and size settings.
                    liveShowView.get().OnUpdateInfo(config.getLiveUrl(), playerScreenPercent, config.halfScreen, false);
                    setLiveVisible(true);

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // The layout is attached only after the view is configured and made visible,
                    // and it covers the whole content area.
                    activity.addContentView(liveViewLayout, params);
                }
            }
        }
        Logger.d("openLiveShowView end.");
    }

    public static void addChildView(View childView, int index) {
        if (liveShowView == null) {
            return;
        }
        RelativeLayout relativeLayout = liveShowView.get();
        if (relativeLayout != null) {

            // Index 0 inserts the child beneath all existing children; any other value appends it
            // on top. For example, index 3 with five children adds the child at position 5.
            int min = 0;
            if (index != min) {
                min = relativeLayout.getChildCount();
            }
            relativeLayout.addView(childView, min);
        }
    }

    /**
     * Only errors from a LiveShowWebView on a URL that UrlUtils accepts as a target are
     * considered. Only host-lookup, connect, timeout and proxy-authentication failures show the
     * error layout, and a host-lookup failure on the fixed bridge URL is let through.
     */
    public static void onReceivedLegacyError(WebView view, int errorCode, String description, String failingUrl) {
        if (liveShowView == null) return;
        if (!(view instanceof LiveShowWebView)) return;
        if (liveShowView.get() == null) return;
        
        // 非目标地址不处理
        if (!UrlUtils.isTargetUrl(failingUrl))
            return;
        // 判断某些特例错误是否允许通过
        if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(failingUrl))// 域名解析失败
                || errorCode == WebViewClient.ERROR_CONNECT// 连接失败
                || errorCode == WebViewClient.ERROR_TIMEOUT// 连接超时
                || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION// 代理认证失败
        ) {
            liveShowView.get().showErrorLayout();
        }
    }

    /**
     * Applies the same filter as the legacy callback. getErrorCode needs API 23, so on older
     * devices this callback never shows the error layout.
     */
    public static void onReceivedResourceError(WebView view, WebResourceRequest request, WebResourceError resourceError) {
        if (liveShowView == null) return;
        if (!(view instanceof LiveShowWebView)) return;
        if (liveShowView.get() == null) return;
        if(Build.VERSION.SDK_INT >=23) {
            int errorCode = resourceError.getErrorCode();
            String failingUrl = request.getUrl().toString();
            // 非目标地址不处理
            if (!UrlUtils.isTargetUrl(failingUrl))
                return;
            // 判断某些特例错误是否允许通过
            if ((errorCode == WebViewClient.ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(failingUrl))// 域名解析失败
                    || errorCode == WebViewClient.ERROR_CONNECT// 连接失败
                    || errorCode == WebViewClient.ERROR_TIMEOUT// 连接超时
                    || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION// 代理认证失败
            ) {
                liveShowView.get().showErrorLayout();
            }
        }
    }

    /**
     * 服务器返回 4xx/5xx 时显示错误页
     */
    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (liveShowView == null) return;
        if (!(view instanceof LiveShowWebView)) return;
        if (liveShowView.get() == null) return;
        // getStatusCode needs API 21; on older devices nothing happens here.
        if (Build.VERSION.SDK_INT >= 21) {
            int statusCode = errorResponse.getStatusCode();
            Logger.e("LiveShowUtil onReceivedHttpError statusCode == " + statusCode);
            // Integer division by 100 keeps the status class. So 404 gives 4 and 503 gives 5, and
            // both pass, while 302 gives 3 and does not.
            if (statusCode / 100 > 3) {
                String failingUrl = request.getUrl().toString();
                Logger.e("LiveShowUtil onReceivedHttpError url = " + failingUrl);
                // 非目标地址不处理
                if (!UrlUtils.isTargetUrl(failingUrl))
                    return;
                liveShowView.get().showErrorLayout();
            }
        }
    }

    //退至后台
    public static void dismissLiveShowView(boolean isScroll) {
        // With isScroll false, the page is told through backLive with flag false; a
        // scroll-triggered dismissal hides the view without that message. LiveController is
        // informed either way, as long as the view still exists.
        setLiveVisible(false);
        if (!isScroll) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("flag", "false");
            ActivitySDK.getInstance().nativeToJsUseJSON("backLive", params);
        }
        if (liveShowView != null) {
            LiveShowView view = liveShowView.get();
            if (view != null) {
                view.setVisibility(View.GONE);
                LiveController.getInstance().onDismiss(isScroll);
            }
        }
    }

    /**
     * 关闭直播页,释放资源
     */
    public static void closeLiveShowView() {
        // LiveController is released and the web listener reset whenever a reference exists, even
        // if the view itself has already been collected.
        if (liveShowView != null) {
            LiveShowView view = liveShowView.get();
            if (view != null) {
                Logger.d("closeLiveShowView. liveShowView = " + view);
                // The web content is closed before the view is detached from its parent.
                ActivitySDK.getInstance().closeUniWebView(view.getLiveWebView());
                view.closeWeb();
                ViewGroup parentView = (ViewGroup) view.getParent();
                parentView.removeView(view);
                // Clearing and nulling the reference turns every view-dependent method into a
                // no-op until the next open.
                liveShowView.clear();
                liveShowView = null;
            }
            LiveController.getInstance().release();
            ActivityWebUtil.getDefault().resetListener();
        }
        Logger.d("closeLiveShowView end. LIVE_SHOW_VIEW = " + liveShowView);
    }

    public static void setScreenOrientation(int orientation) {
        Logger.d("setScreenOrientation -> orientation = " + orientation);
        if (liveShowView != null) {
            LiveShowView view = liveShowView.get();
            if (view != null) {
                view.setOrientation();
                Logger.d("setScreenOrientation -> liveShowView.getCanDrag() = " + view.getCanDrag());
            }
        }
        // The script hears of the new orientation only while the view is visible. The view's own
        // orientation update above runs whatever its visibility.
        if (liveShowView != null) {
            LiveShowView view = liveShowView.get();
            if (view != null && view.getVisibility() == View.VISIBLE) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("orientation", String.valueOf(orientation));
                ActivitySDK.getInstance().nativeToJsUseJSON("onChangeScreenOrientation", params);
            }
        }
    }

    public static void setBackgroundTransparent(boolean isTransparent) {
        if (liveShowView == null) {
            return;
        }
        RelativeLayout relativeLayout = liveShowView.get();
        if (relativeLayout == null) {
            return;
        }

        // Finds the WebView inside the overlay by its resource name, using the stored application
        // context.
        WebView liveWebView = (WebView) relativeLayout.findViewById(ResUtil.getViewId(LiveShowManager.getContext(), "gamewebviewdiy"));

        // Only a ColorDrawable background yields a color to save. The WebView is then given color
        // 0, which is fully transparent.
        if (isTransparent) {
            Drawable background = liveWebView.getBackground();
            if (background instanceof ColorDrawable) {
                backgroundColor = ((ColorDrawable) background).getColor();
            }
            liveWebView.setBackgroundColor(0);
        } else {
            // Zero also means nothing was saved. So a call without an earlier transparent call
            // does nothing, and a saved fully transparent color is never restored.
            if (backgroundColor == 0) return;
            liveWebView.setBackgroundColor(backgroundColor);
        }
    }

    public static Context getContext() {
        if (context == null) return null;
        return context.get();
    }

    public static void setCanDrag(boolean canDrag) {
        if (liveShowView == null) {
            return;
        }

        LiveShowView view = liveShowView.get();
        if (view == null) {
            return;
        }

        view.setCanDrag(canDrag);
    }

    /**
     * Unlike dismissLiveShowView, this sends no backLive message, and it marks the controller
     * hidden rather than dismissed.
     */
    public static void hideLiveShowView() {
        if (liveShowView != null) {
            LiveShowView view = liveShowView.get();
            if (view != null) {
                view.setVisibility(View.GONE);
                LiveController.getInstance().setHidden(true);
            }
        }
    }

    public static void setLiveFullscreen(boolean isLiveFullscreen) {
        if (liveShowView == null) {
            return;
        }

        LiveShowView view = liveShowView.get();
        if (view == null) {
            return;
        }

        // The fullscreen flag reaches LiveController only while an overlay view exists.
        LiveController.getInstance().setFullscreen(isLiveFullscreen);
    }


    public static void showLiveShowView() {
        // Sends backLive with flag true even when no view is held; the controller is un-hidden
        // only when the view exists.
        setLiveVisible(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", "true");
        ActivitySDK.getInstance().nativeToJsUseJSON("backLive", params);
        if (liveShowView != null) {
            LiveShowView view = liveShowView.get();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                LiveController.getInstance().setHidden(false);
            }
        }
    }

    /**
     * Visibility helper used by open, dismiss and show; it does not notify LiveController or the
     * page.
     */
    private static void setLiveVisible(boolean visible) {
        if (liveShowView != null && liveShowView.get() != null) {
            liveShowView.get().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }



    /**
     * Mutes or unmutes the live show's sound.
     */
    public static void setMute(boolean mute) {
        // Forwarded to LiveController with no check that an overlay exists.
        LiveController.getInstance().setMute(mute);
    }

    /**
     * Turns the live show's sound back on, for example after hideLiveShowViewAndKeepAudio was followed by a mute.
     */
    public static void resumeAudio() {
        LiveController.getInstance().resumeAudio();
    }
}
