/*
 * Turns callWmNative payloads from the page into native actions, keyed on the funcname that
 * BaseInfo parses from the JSON. Validation failures reply with ResponseFactory error -2 and stop.
 * The ajax, database, clearCookie, getDeviceInfo and showConsole calls are delegated to
 * ActivityBridgeHelper, which owns their reply. Every other call, after any native side effect,
 * falls through to the OnJsActionListener from config, whose String or map result becomes the
 * page's reply. If no listener is set, the reply is error -4.
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.helper.ActivityBridgeHelper;
import com.wellevia.activity.manager.ResponseFactory;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.LogInfo;
import com.wellevia.activity.models.OpenUrlInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.track.ActionTracker;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.JsonBuilder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlUtils;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashMap;

/**
 * 原生桥接类
 */
final class UniWebViewBridge extends BaseWebViewBridge {
    public UniWebViewBridge(ActivityBridgeHelper helper) {
        super(helper);
    }

    /**
     * The callback is the reply path created in flushMessageQueue, so each value passed to it is
     * queued back to the page as a response message.
     */
    private void handleJsMessage(final String data, final JsCallback callback) {
        Logger.d("UniWebviewBridge handleMessageFromJs data: " + data);
        // Without config no reply is sent, because every branch below reads config fields.
        if (null == config) {
            Logger.e("config can't be null!!! please invoke ActivitySDK#init first!!!");
            return;
        }
        BaseInfo baseInfo = new BaseInfo(data);
        Logger.d("UniWebviewBridge handleMessageFromJs baseInfo: " + baseInfo.toString() + "-" + baseInfo.getFuncname());
        // Empty on purpose: getUserMes has no native handling and goes straight to the listener
        // below.
        if ("getUserMes".equals(baseInfo.getFuncname())) {
            // 交给下面的 OnJsActionListener 处理
        } else if ("custom".equals(baseInfo.getFuncname())) {
            CustomInfo cinfo = new CustomInfo(baseInfo);
            // A custom call needs a type. The report and customReport types are forwarded with
            // their event and data, and webviewClose closes this WebView. Every valid type then
            // also reaches the listener.
            if (TextUtils.isEmpty(cinfo.getmType())) {
                callback.onCallback(ResponseFactory.getInstance().buildError(-2));
                return;
            } else if ("report".equals(cinfo.getmType())) {
                DfgaManager.getInstance().report(cinfo.getmEvent(), cinfo.getData());
            } else if ("customReport".equals(cinfo.getmType())) {
                DfgaManager.getInstance().customReport(cinfo.getmEvent(), cinfo.getData());
            }
            try {
                if ("webviewClose".equals(cinfo.getmType())) {
                    Logger.d("UniWebView webviewClose");
                    UniWebViewManager.getInstance().closeUniWebView(webView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("share".equals(baseInfo.getFuncname())) {
            // A share is rejected only when all three are missing: a valid URL, an image and
            // content. Any one of them is enough.
            ShareInfo sInfo = new ShareInfo(baseInfo);
            if (!UrlUtils.isValidUrl(sInfo.getUrl()) && TextUtils.isEmpty(sInfo.getImg()) && TextUtils.isEmpty(sInfo.getContent())) {
                callback.onCallback(ResponseFactory.getInstance().buildError(-2));
                return;
            }
        } else if ("safariOpen".equals(baseInfo.getFuncname())) {
            OpenUrlInfo oInfo = new OpenUrlInfo(baseInfo);
            final String url = oInfo.getUrl();
            if (UrlUtils.isValidUrl(url)) {
                // Only action openOuter launches an ACTION_VIEW intent. Other actions with a valid
                // URL go on to the listener without any native effect.
                if ("openOuter".equals(oInfo.getAction())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        if (webView != null) {
                            webView.getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        Logger.d("UniWebviewBridge openOuter e = " + e.getMessage());
                    }
                }
            } else {
                callback.onCallback(ResponseFactory.getInstance().buildError(-2));
                return;
            }
        } else if ("close".equals(baseInfo.getFuncname())) {
            // Close reaches the listener after these steps, so the listener is still called after
            // the WebView is blanked and handed to closeUniWebView.
            ActionTracker.getInstance().onClose();
            Logger.d("UniWebviewBridge FUN_CLOSE");
            if (webView != null) {
                Logger.d("clear webview");
                // Loading empty HTML and then clearing history leaves nothing that a back
                // navigation could return to.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
            }
            if (config.mOnWebCloseListener != null) {
                Logger.d("onWebClose");
                config.mOnWebCloseListener.onWebClose();
            }
            UniWebViewManager.getInstance().closeUniWebView(webView);
        } else if ("log".equals(baseInfo.getFuncname())) {
            LogInfo info = new LogInfo(baseInfo);
            // The funcname is passed as the third argument, so tracked log entries are tagged
            // "log".
            ActionTracker.getInstance().log(info.getMessage(), info.getTag(), baseInfo.getFuncname());
        } else if ("ajax".equals(baseInfo.getFuncname())) {
            AjaxInfo info = new AjaxInfo(baseInfo);
            // The page names a signature key, and the actual key value comes from
            // config.mSignatureInfo; the request is sent with the configured headers, channel and
            // media ids.
            String key = config.mSignatureInfo.get(info.getSignatureKey());

            activityHelper.sendAjax(key, info,
                    config.mHeaderInfo, config.mChannelId,
                    config.mMediaId, callback);
            // Delegated branches return so the listener is not also called and the page gets a
            // single reply.
            return;
        } else if ("database".equals(baseInfo.getFuncname())) {
            DatabaseInfo info = new DatabaseInfo(baseInfo);
            activityHelper.handleDatabase(info, callback, webView);
            return;
        } else if ("clearCookie".equals(baseInfo.getFuncname())) {
            activityHelper.clearCookie(callback, webView, config.mUrl);
            return;
        } else if ("getDeviceInfo".equals(baseInfo.getFuncname())) {
            activityHelper.getDeviceInfo(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
            return;
        } else if ("showConsole".equals(baseInfo.getFuncname())) {
            activityHelper.showConsole(webView);
            return;
        }
        final ActivitySDK.OnJsActionListener actionCallBack = config.mOnJsActionListener;
        if (actionCallBack != null) {
            actionCallBack.onJsAction(data, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.d("wp_log_console_wellevia", "UniWebviewBridge onResult String: " + result);
                    // A valid JSON string is passed through when it is an object, or wrapped by
                    // JsonBuilder.wrapJson otherwise. Any other string becomes error -2.
                    if (JsonBuilder.isValidJson(result)) {
                        String rJson = result;
                        if (!JsonBuilder.isJsonObject(result)) {
                            rJson = JsonBuilder.wrapJson(result);
                        }
                        callback.onCallback(rJson);
                    } else {
                        Logger.e("wp_log_console_wellevia", "UniWebviewBridge onJsAction() result is not valid json String.");
                        callback.onCallback(ResponseFactory.getInstance().buildError(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> result) {
                    // A null or empty map becomes "{}", so the page always receives a JSON object.
                    if (result != null && result.size() > 0) {
                        Logger.d("wp_log_console_wellevia", "UniWebviewBridge onResult HashMap: " + result);
                        String rJson = JsonBuilder.mapToJson(result);
                        callback.onCallback(rJson);
                    } else {
                        Logger.e("wp_log_console_wellevia", "UniWebviewBridge onResult HashMap: NULL");
                        callback.onCallback("{}");
                    }
                }
            });
        } else {
            callback.onCallback(ResponseFactory.getInstance().buildError(-4));
        }
    }

    @Override
    protected void dispatchJsMessage(String data, JsCallback callback) {
        handleJsMessage(data, callback);
    }

    @Override
    protected String getBridgeName() {
        // Identifies this bridge in DfgaManager page-start, page-finish and error reports.
        return "unityweb";
    }
}
