package com.wellevia.activity.jsbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.helper.ActivityBridgeHelper;
import com.wellevia.activity.helper.ActivityDialogHolder;
import com.wellevia.activity.manager.ResourceManager;
import com.wellevia.activity.utils.JsonBuilder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PageStatsReporter;
import com.wellevia.activity.utils.UrlUtils;
import com.wellevia.jsbridge.BridgeHandler;
import com.wellevia.jsbridge.BridgeMessage;
import com.wellevia.jsbridge.BridgeUtils;
import com.wellevia.jsbridge.JsCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class BaseWebViewBridge {

    protected ActivityBridgeHelper activityHelper;
    WebView webView;
    ActivityConfig config;
    BridgeHandler nativeHandler; /*处理 callWmNative 消息*/
    /**
     * Maps callback ids to waiting callbacks. It holds both native-to-JS reply callbacks and the
     * one-shot callback that receives the _fetchQueue result; each entry is removed once its reply
     * is handled.
     */
    Map<String, JsCallback> pendingCallbacks = new HashMap<>();
    /**
     * Non-null only until the first finished http page; while non-null, queueMessage appends here
     * instead of dispatching.
     */
    private List<BridgeMessage> messageQueue = new ArrayList<>();
    /**
     * Handler name to handler, looked up by flushMessageQueue for JS-originated requests.
     */
    Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Monotonic part of generated callback ids; the first id uses 1 because sendMessage
     * pre-increments it.
     */
    private long callbackCounter = 0;
    /**
     * Gates nativeToJs and nativeToJsUseJSON, which drop messages while this is false. It is reset
     * on every init and set only after a finished page passes UrlUtils.isValidUrl.
     */
    private boolean pageLoaded = false;
    protected PageEventListener pageListener;

    public BaseWebViewBridge(ActivityBridgeHelper helper) {
        this.activityHelper = helper;
    }

    public void onResume() {
        activityHelper.resume();
    }

    public void onPause() {
        activityHelper.pause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @SuppressLint("NewApi")
    public void onReceivedError(WebView view,WebResourceRequest request, WebResourceError error) {
        Logger.e("code = " + error.getErrorCode());
        Logger.e("description = " +error.getDescription());
        Logger.e("url = " + request.getUrl().toString());
        if(!request.getUrl().toString().equals("https://__bridge_loaded__/") ){
            DfgaManager.getInstance().reportPageError(request.getUrl().toString(), getBridgeName(),
                    "{\"code\":" + error.getErrorCode() + ", " +
                            "\"description\":\"" + error.getDescription().toString() + "\"}");
        }
    }

    public void init(WebView webView, ActivityConfig config) {
        this.webView = webView;
        this.config = config;
        pageLoaded = false;
        // callWmNative is the entry point for page-initiated calls. The handler is also kept in
        // nativeHandler.
        registerHandler("callWmNative", nativeHandler = new BridgeHandler() {
            @Override
            public void handle(String data, JsCallback callback) {
                // A rejected call returns without invoking the callback, so the page receives no
                // reply at all.
                if (!isPageDomainAllowed()) {
                    Logger.e("callWmNative ignored, page domain not allowed. url = "
                            + (BaseWebViewBridge.this.webView != null ? BaseWebViewBridge.this.webView.getUrl() : null));
                    return;
                }
                dispatchJsMessage(data, callback);
            }
        });
    }

    private boolean isPageDomainAllowed() {
        String url = webView != null ? webView.getUrl() : null;
        // With no config, or when UrlUtils.isValidUrl rejects the current URL, the check passes,
        // so only valid URLs are held to mWebSecurityDomains.
        if (config == null || !UrlUtils.isValidUrl(url)) {
            return true;
        }
        return UrlUtils.isDomainAllowed(url, config.mWebSecurityDomains);
    }

    protected abstract void dispatchJsMessage(String data, JsCallback callback);

    protected abstract String getBridgeName();

    /* if page finish event dispatch, it's mean activity load finish .*/
    public void onPageFinished(WebView view, String url) {
        // The URL the load actually ended on is stored, so later helpers that read config.mUrl
        // (cookie clearing, device info) see the final address rather than the requested one.
        if (config != null) {
            /*save page real url.*/
            config.mUrl = url;
        }
        if (pageListener != null) {
            pageListener.onPageFinished();
        }
        //---- 过滤非http开头url ----
        if (!UrlUtils.isValidUrl(url)) {
            return;
        }
        // Set before the queued messages are drained, so anything sent during the drain passes the
        // pageLoaded gate.
        pageLoaded = true;
        //---- dfga埋点 上报页面完成事件 ----
        DfgaManager.getInstance().report(url, getBridgeName());
        Logger.d("wp_log_console_wellevia", "onPageFinished url = " + url);
        // Injects the bridge script before flushing, so _handleMessageFromNative exists when the
        // queued messages are evaluated.
        BridgeUtils.injectJs(view, "");
        //---- 加载完成后，执行队列中的消息 ----
        if (getMessageQueue() != null) {
            // Queued messages are dispatched in send order. Nulling the queue afterwards switches
            // queueMessage to immediate dispatch for the rest of this bridge's life, because init
            // does not recreate the list.
            for (final BridgeMessage m :getMessageQueue()) {
                dispatchMessage(m);
            }
            setMessageQueue(null);
        }
        //---Debug情况下注入js控制台
        if (webView != null && config.mDebug) {
            // Debug only: the console is opened once natively, then asked for from the page one
            // second later through the normal nativeToJs channel.
            activityHelper.showConsole(webView);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeToJsUseJSON("{\"type\":\"openJsConsole\",\"data\":{}}");
                }
            }, 1000);
        }
        //---- 上报打点日志 ----
        PageStatsReporter.report(config, url, ActivityDialogHolder.getInstance().getDialogState(view),
                view.canGoBack(), view.canGoForward());
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DfgaManager.getInstance().reportPageStart(view.getContext(), url, getBridgeName());
        Logger.d("wp_log_console_wellevia", "url = " + url);
        if (pageListener != null) {
            pageListener.onPageStarted(url);
        }
        if (UrlUtils.isNetworkAvailable(view.getContext())) {
            // With the network up, an http URL outside the domain list shows a toast and still
            // falls through to script injection. An allowed http URL returns early without
            // injecting. With the network down, or for a non-http URL, the script is always
            // injected.
            if (!UrlUtils.isDomainAllowed(url, config.mWebSecurityDomains) && UrlUtils.isValidUrl(url)) {//判断是否是合法的http开头
                Toast.makeText(view.getContext(),
                        ResourceManager.getString(view.getContext(), "wp_act_security_domain_tip"),
                        Toast.LENGTH_SHORT).show();

            } else if (UrlUtils.isValidUrl(url)) {//判断是否是合法的http开头
                return;
            }
        }
        BridgeUtils.injectJs(view, "");
    }


    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    public void nativeToJs(final String json, final ActivitySDK.OnJsResponseListener listener) {
        Logger.d("nativeToJs json: " + json);
        // Messages sent before the first finished page are logged and discarded, not queued.
        if (!pageLoaded) {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
            return;
        }
        // The page's reply is passed back to the caller's listener once handleResponse or
        // flushMessageQueue matches the generated callback id.
        sendMessage("nativeToJs", json, new JsCallback() {
            @Override
            public void onCallback(String data) {
                Logger.d("nativeToJs onCallBack data: " + data);
                if (listener != null) {
                    Logger.d("nativeToJs onCallBack onJsAction data: " + data);
                    listener.onJsResponse(data);
                }
            }
        });
    }

    public void nativeToJsUseJSON(final String json) {
        Logger.d("nativeToJs json: " + json);
        if (!pageLoaded) {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
            return;
        }
        sendMessage("nativeToJs", json, new JsCallback() {
            @Override
            public void onCallback(String data) {
                Logger.d("nativeToJs onCallBack data: " + data);
                if (config != null) {
                    // The page's reply is forwarded to the SDK-wide action listener from config.
                    // Its results are only logged here and never sent back to the page.
                    final ActivitySDK.OnJsActionListener actionCallBack = config.mOnJsActionListener;
                    if (actionCallBack != null) {
                        actionCallBack.onJsAction(data, new ResultCallBack() {
                            @Override
                            public void onResult(String result) {
                                Logger.d("wp_log_console_wellevia", "BaseWebViewBridge onResult String: " + result);
                            }

                            @Override
                            public void onResultMap(HashMap<String, Object> result) {
                                if (result != null && result.size() > 0) {
                                    Logger.d("wp_log_console_wellevia", "BaseWebViewBridge onResult HashMap: " + result);
                                    String rJson = JsonBuilder.mapToJson(result);
                                } else {
                                    Logger.e("wp_log_console_wellevia", "BaseWebViewBridge onResult HashMap: NULL");
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored. Registering a name again replaces the earlier handler.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Interception applies only on API 24 and above; older releases always get false and rely
        // on shouldOverrideUrlLoadingByUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            Logger.d("shouldOverrideUrlLoading request = " + url);
            // Decoding first lets the prefix checks and later parsing see literal characters
            // instead of %-escapes. UTF-8 is always supported, so the catch does not fire in
            // practice.
            try {
                //--- 替换%字符的时候，需要解码
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) {
                handleResponse(url);
                return true;
            } else if (url.startsWith("yy://")) {
                Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : null));
                Logger.d("shouldOverrideUrlLoading url = " + url);
                flushMessageQueue();
                return true;
            } else if (url.startsWith("line://") ||
                    url.startsWith("grab://")
                    || url.startsWith("shopee://")
                    || url.startsWith("gopay://")
                    || url.startsWith("gojek://")) {
                // A fixed list of external app schemes is handed to an ACTION_VIEW intent. If no
                // activity can start it, the exception is logged and false lets the WebView try
                // the URL itself.
                try {
                    Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
                    return false;
                }
            } else {
                // Ordinary URLs are left for the WebView to load.
                return false;
            }
        }
        return false;
    }

    public boolean shouldOverrideUrlLoadingByUrl(WebView view, String url) {
        // Same routing as shouldOverrideUrlLoading, but applied to a raw URL string with no
        // API-level gate.
        try {
            //--- 替换%字符的时候，需要解码
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (url.startsWith("yy://return/")) {
            handleResponse(url);
            return true;
        } else if (url.startsWith("yy://")) {
            Logger.d("shouldOverrideUrlLoading webView = " + (webView != null ? webView.toString() : null));
            Logger.d("shouldOverrideUrlLoading url = " + url);
            flushMessageQueue();
            return true;
        } else if (url.startsWith("line://") ||
                url.startsWith("grab://")
                || url.startsWith("shopee://")
                || url.startsWith("gopay://")
                || url.startsWith("gojek://")) {
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isUrlAllowed(String url) {
        return activityHelper.isUrlAllowed(url);
    }

    public boolean isFontRequest(WebView view, String url) {
        // Both substrings must appear anywhere in the URL; for example,
        // ".../wmwebsources/font/a.ttf?v=2" matches.
        return !TextUtils.isEmpty(url) && url.contains("wmwebsources/font/") && url.contains(".ttf");
    }

    private void handleResponse(String url) {
        // The key selects the waiting callback. The data is the payload the page returned for that
        // key.
        final String key = BridgeUtils.extractKey(url);
        JsCallback callback = pendingCallbacks.get(key);
        String data = BridgeUtils.extractData(url);
        if (null != callback) {
            callback.onCallback(data);
            // Removed only after a successful lookup, so each id is answered at most once and
            // unknown keys are silently ignored.
            pendingCallbacks.remove(key);
        }
    }

    private void sendMessage(String handlerName, String data, JsCallback callback) {
        BridgeMessage m = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        // Ids look like JAVA_CB_1_<thread CPU ms>, and the counter alone keeps them unique within
        // one bridge.
        if (callback != null) {
            // callback id 由计数器和线程时间组成
            String callbackStr = String.format("JAVA_CB_%s", ++callbackCounter + "_" + SystemClock.currentThreadTimeMillis());
            pendingCallbacks.put(callbackStr, callback);
            m.setCallbackId(callbackStr);
        }
        // The handler name tells the page-side bridge which JS handler receives the message.
        // Replies built in flushMessageQueue carry only a response id and data.
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(BridgeMessage m) {
        // Before the first finished page the message waits here; afterwards it goes straight to
        // dispatchMessage.
        if (messageQueue != null) {
            Logger.d("BaseWebViewBridge queueMessage() :: startupMessage");
            messageQueue.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * Wraps the message JSON in a single-quoted JS string literal. The first regex doubles a
     * backslash unless it precedes u, t, r or n. The other two escape double and single quotes
     * that are not already preceded by a backslash.
     */
    private void dispatchMessage(BridgeMessage m) {
        /**
         * 转义 \ 以及未转义的 " 和 '，再把 json 放进 js 字符串中
         **/
        String jsonString = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');",
                m.getJson().replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                        .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                        .replaceAll("(?<=[^\\\\])(')", "\\\\'"));
        Logger.d("dispatchMessage() 1:: " + jsonString);
        // WebView may only be touched on the UI thread. From any other thread the method re-posts
        // itself to the WebView, so the evaluation always runs on the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Objects.requireNonNull(webView, "UniWebView can't be null!!!");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(jsonString, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        //此处为 js 返回的结果
                        Logger.d("evaluateJavascript() value :: " + s);
                    }
                });
            } else {
                webView.loadUrl(jsonString);
            }
            Logger.d("dispatchMessage() :: main thread" + jsonString);
        } else {
            final BridgeMessage msg = m;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(msg);
                }
            });
        }
        Logger.d("dispatchMessage() :: " + jsonString);
    }

    private void flushMessageQueue() {
        Logger.d("flushMessageQueue() :: ");
        // Runs only on the main thread; a call from another thread does nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String jsUrl = "javascript:WebViewJavascriptBridge._fetchQueue();";
            evaluateJsWithCallback(jsUrl, new JsCallback() {
                @Override
                public void onCallback(String data) {
                    List<BridgeMessage> list;
                    try {
                        // A malformed queue payload is dropped whole; none of its messages are
                        // handled.
                        list = BridgeMessage.parseList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    Logger.d("flushMessageQueue() :: list = " + list);
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage m = list.get(i);
                        // A message with a responseId answers an earlier native call, and its
                        // callback is removed even when none was found.
                        String responseId = m.getResponseId();
                        if (!TextUtils.isEmpty(responseId)) {
                            JsCallback onCallBack = pendingCallbacks.get(responseId);
                            if (onCallBack != null) {
                                onCallBack.onCallback(m.getResponseData());
                            }
                            pendingCallbacks.remove(responseId);
                        } else {
                            // A message with no responseId is a JS request. If it has a
                            // callbackId, the handler's answer is queued back as a response
                            // message carrying that id.
                            final String callbackId = m.getCallbackId();
                            JsCallback onCallBack;
                            if (!TextUtils.isEmpty(callbackId)) {
                                onCallBack = new JsCallback() {
                                    @Override
                                    public void onCallback(String data) {
                                        BridgeMessage responseMsg = new BridgeMessage();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                onCallBack = new JsCallback() {
                                    @Override
                                    public void onCallback(String data) {
                                        // no ops
                                    }
                                };
                            }
                            BridgeHandler handler;
                            // Requests with no handler name, or with a name that was never
                            // registered, are dropped without a reply.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = handlers.get(m.getHandlerName());
                            } else {
                                handler = null;
                            }
                            if (null != handler) {
                                handler.handle(m.getData(), onCallBack);
                            }
                        }
                    }
                }
            });
        }
    }

    private void evaluateJsWithCallback(String jsUrl, JsCallback callback) {
        Objects.requireNonNull(webView, "UniWebView can't be null!!!");
        Logger.d("loadUrl() :: jsUrl=" + jsUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(jsUrl, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    //此处为 js 返回的结果
                    Logger.d("loadUrl() :: value=" + s);
                }
            });
        } else {
            webView.loadUrl(jsUrl);
        }
        // The callback is registered after the script is issued, keyed by the id that BridgeUtils
        // finds in the script string.
        pendingCallbacks.put(BridgeUtils.extractCallbackId(jsUrl), callback);
    }

    private List<BridgeMessage> getMessageQueue() {
        return messageQueue;
    }

    private void setMessageQueue(List<BridgeMessage> messageQueue) {
        this.messageQueue = messageQueue;
    }

    /**
     * onPageStarted and onPageFinished are invoked from this class's page callbacks before any URL
     * filtering.
     */
    public interface PageEventListener {

        void onPageStarted(String url);

        void onPageFinished();

        void onUrlOverride(String url);

        void onReceivedError(String url);
    }
}
