/*
 * Keeps one BaseWebViewBridge per WebView, keyed by the string ActivityDialogHolder gives that
 * WebView, and forwards WebView client events and native-to-JS messages to it. init registers the
 * WebView with the holder, builds a UniWebViewBridge or an SdkWebViewBridge depending on whether a
 * container callback is given, and stores it. The event, URL and activity-result methods look the
 * bridge up by key and do nothing, or return false, when none is found. close and release remove a
 * bridge and call its onPause; release also unregisters the WebView from the holder.
 */
package com.wellevia.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.activity.ActivityCallback;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.helper.ActivityBridgeHelper;
import com.wellevia.activity.helper.ActivityDialogHolder;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 主要操作为 管理 BaseWebViewBridge 对象
 *
 */
public class WebViewBridgeManager {
    // 缓存 webViewBridge
    private volatile HashMap<String, BaseWebViewBridge> mWebViewBridge = new HashMap<>();
    /**
     * Private, so the only instance is the one InstanceHolder creates, and every getInstance
     * caller shares its bridge map.
     */
    private WebViewBridgeManager() {}

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call; JVM class
     * initialization makes that creation happen once even when the first calls are concurrent.
     */
    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }

    public static WebViewBridgeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 移除并关闭 key 对应的 webViewBridge
     *
     * @param baseWebViewKey key 存放 webView 的唯一标识
     */
    public void close(String baseWebViewKey) {
        // A null or empty key is ignored, and an unknown key removes nothing. Unlike release,
        // close leaves the WebView registered in ActivityDialogHolder.
        if (TextUtils.isEmpty(baseWebViewKey)) {
            return;
        }
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.remove(baseWebViewKey);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onPause();
        }
    }

    /**
     * 交给 key 对应的 webViewBridge 处理
     *
     * @param baseWebViewKey key 存放 webView 的唯一标识
     * @param url           URL
     * @return webViewBridge 的处理结果，找不到时返回false
     */
    public boolean executeWebViewAction(String baseWebViewKey, String url) {
        if (TextUtils.isEmpty(baseWebViewKey)) {
            return false;
        }

        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(baseWebViewKey);
        if (baseWebViewBridge != null) {
            // Returns the bridge's verdict on url; with an empty key or no registered bridge the
            // answer is false.
            return baseWebViewBridge.isUrlAllowed(url);
        }

        return false;
    }

    /**
     * 初始化
     *
     * @param webView WebView
     * @param config  ActivityConfig
     */
    @Deprecated
    public void init(WebView webView, ActivityConfig config, ActivityCallback container) {
        // add webView key
        boolean isContainer = container == null;
        // isContainer is true when no container is given, the same case that builds a
        // UniWebViewBridge below. The WebView is registered with the holder first because the map
        // key on the last line is read from the holder.
        ActivityDialogHolder.getInstance().addWebView(webView, isContainer);

        BaseWebViewBridge baseWebViewBridge;
        // With a container, the SDK bridge's helper also gets the container; without one, the
        // helper gets only the context.
        if (container == null) {
            baseWebViewBridge = new UniWebViewBridge(new ActivityBridgeHelper(webView.getContext()));
        } else {
            baseWebViewBridge = new SdkWebViewBridge(new ActivityBridgeHelper(webView.getContext(), container));
        }

        // The bridge is stored only after init returns; if init throws, nothing goes into the map,
        // though the WebView is already added to the holder.
        baseWebViewBridge.init(webView, config);

        Logger.d("WebViewBridgeManager init container = " + container + ", webViewBridge = " + baseWebViewBridge);

        // HashMap.put replaces any bridge already stored under this key, and that old bridge gets
        // no onPause.
        mWebViewBridge.put(ActivityDialogHolder.getInstance().getWebViewKey(webView), baseWebViewBridge);
    }

    /**
     * native 发送消息给 js 不带 webview
     *
     * @param json json
     */
    public void nativeToJs(String json) {
        // No WebView is given, so the target comes from the JSON's webViewId or the holder's
        // current key.
        nativeToJsWithWebView(json, null);
    }

    /**
     * native 发送消息给 js 不带 webview
     *
     * @param json     json
     * @param listener 响应的接口
     */
    public void nativeToJs(String json, final ActivitySDK.OnJsResponseListener listener) {
        nativeToJsWithWebView(json, null, listener);
    }

    /**
     * native 发送消息给 js 带 webview
     *
     * @param json json
     */
    public void nativeToJsWithWebView(String json, WebView webView) {
        // The target is chosen in this order: the bridge for the given WebView, then the bridge
        // under the JSON's webViewId, then the holder's current WebView key. For example, a null
        // webView with json {"webViewId":"w2"} goes to the bridge stored as "w2", while json that
        // does not parse leaves the key empty and falls back to the current key.
        if (webView != null) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
            if (baseWebViewBridge != null) {
                baseWebViewBridge.nativeToJsUseJSON(json);
                return;
            }
        }
        // The key starts empty, so a parse failure or an absent field leads to the fallback below;
        // optString returns an empty string for a missing key.
        String curWebViewKey = "";
        try {
            JSONObject interactionInfo = new JSONObject(json);
            curWebViewKey = interactionInfo.optString("webViewId");
        } catch (Exception e) {
            //ignore
        }

        if (TextUtils.isEmpty(curWebViewKey)) {
            curWebViewKey = ActivityDialogHolder.getInstance().getCurrentWebViewKey();
        }
        // With no bridge under the chosen key, the message is dropped without notice.
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(curWebViewKey);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.nativeToJsUseJSON(json);
        }
    }

    /**
     * 带webview和回调接口
     *
     * @param json json
     */
    public void nativeToJsWithWebView(String json, WebView webView, final ActivitySDK.OnJsResponseListener listener) {
        // Key resolution is the same as in the two-argument overload, but here the bridge's
        // nativeToJs is called with the listener, not nativeToJsUseJSON.
        if (webView != null) {
            BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
            if (baseWebViewBridge != null) {
                baseWebViewBridge.nativeToJs(json, listener);
                return;
            }
        }
        String curWebViewKey = "";
        try {
            JSONObject interactionInfo = new JSONObject(json);
            curWebViewKey = interactionInfo.optString("webViewId");
        } catch (Exception e) {
            //ignore
        }

        if (TextUtils.isEmpty(curWebViewKey)) {
            curWebViewKey = ActivityDialogHolder.getInstance().getCurrentWebViewKey();
        }
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(curWebViewKey);
        if (baseWebViewBridge != null) {
            // Both paths hand the listener to the bridge.
            baseWebViewBridge.nativeToJs(json, listener);
        }
    }

    /**
     * 处理 onActivityResult 回调
     *
     * @param requestCode 请求码
     * @param resultCode  回调的结果码
     * @param intent      返回的数据
     */
    public void onActivityResult(WebView webView,int requestCode, int resultCode, Intent intent) {
        // A WebView that was released, or never passed to init, finds no bridge, and the result is
        // dropped.
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 页面加载结束
     *
     * @param webView WebView
     * @param url     url
     */
    public void onPageFinished(WebView webView, String url) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
        Logger.d("WebViewBridgeManager onPageFinished = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onPageFinished(webView, url);
        }
    }

    /**
     * 页面加载开始
     *
     * @param webView WebView
     * @param url     url
     * @param favicon favicon
     */
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
        Logger.d("WebViewBridgeManager onPageStarted = " + baseWebViewBridge + ", view = " + webView);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onPageStarted(webView, url, favicon);
        }
    }

    /**
     * 加载错误
     *
     * @param view        WebView
     * @param request     request
     * @param errorResponse errorResponse
     */
    @SuppressLint("NewApi")
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(view));
        Logger.d("WebViewBridgeManager onReceivedError = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onReceivedError(view, request, errorResponse);
        }
    }

    /**
     * 释放 WebView 对象
     *
     * @param webView WebView
     */
    public void release(WebView webView) {
        // The bridge is removed and paused before the last line unregisters the WebView from the
        // holder, because this lookup gets its key from the holder.
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.remove(ActivityDialogHolder.getInstance().getWebViewKey(webView));
        if (baseWebViewBridge != null) {
            baseWebViewBridge.onPause();
        }

        Logger.d("WebViewBridgeManager release baseWebviewBridge = " + baseWebViewBridge);
        ActivityDialogHolder.getInstance().removeWebView(webView);
    }

    /**
     * 设置页面监听器
     *
     * @param webView            WebView
     * @param pageLoadListener 页面监听器
     */
    public void setOnLoadListener(WebView webView, BaseWebViewBridge.PageEventListener pageLoadListener) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
        // This works only after init for this WebView; called earlier, the listener is dropped
        // without notice.
        if (baseWebViewBridge != null) {
            baseWebViewBridge.setPageListener(pageLoadListener);
        }
    }

    /**
     * 是否拦截请求
     *
     * @param url url
     * @return true 表示拦截该请求
     */
    public boolean shouldInterceptRequest(WebView webView, String url) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
        Logger.d("WebViewBridgeManager shouldInterceptRequest = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            // The bridge's font-request check decides interception; with no bridge the answer is
            // false, so nothing is intercepted.
            return baseWebViewBridge.isFontRequest(webView, url);
        }
        return false;
    }

    /**
     * 根据 WebResourceRequest 判断是否拦截加载
     */
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            // The request overload and the URL-string overload call different bridge methods; both
            // return false when no bridge is registered.
            return baseWebViewBridge.shouldOverrideUrlLoading(webView, request);
        }
        return false;
    }

    /**
     * 根据 url 判断是否拦截加载
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        BaseWebViewBridge baseWebViewBridge = mWebViewBridge.get(ActivityDialogHolder.getInstance().getWebViewKey(webView));
        Logger.d("WebViewBridgeManager shouldOverrideUrlLoading = " + baseWebViewBridge);
        if (baseWebViewBridge != null) {
            return baseWebViewBridge.shouldOverrideUrlLoadingByUrl(webView, url);
        }
        return false;
    }
}
