/*
 * Hosts a payment or top-up web page in a WebView and connects it to the Alipay and WeChat payment
 * SDKs and to the host activity's result. onInit reads payType, url and order id from the
 * arguments and registers the WeChat API, and createContentView wires the WebView clients, exposes
 * ObjectForJS to the page as "pay" and loads the page. The page sends RSA-encrypted order strings
 * through that bridge, and these are checked against the current user before a payment app is
 * launched. Alipay results return through mainHandler as message 1000 and WeChat results through a
 * one-shot broadcast receiver. Outcomes set payResult, which onDestroy saves for payType 1, and
 * goBack may first prompt for account completion.
 */
package com.evdavan.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.BasePayUser;
import com.evdavan.pay.alipay.AlipayHelper;
import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.bean.PayResult;
import com.evdavan.pay.c.PayConstants;
import com.evdavan.pay.c.PayUtils;
import com.evdavan.pay.net.PayApi;
import com.evdavan.pay.net.PayResponseParser;
import com.evdavan.pay.net.Request;
import com.evdavan.pay.net.RequestRunner;
import com.evdavan.pay.ui.view.TitleLayout;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.pay.util.StringUtils;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.RSACoder;
import com.evdavan.sdk.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PaymentFragment extends BaseFragment {

    private static final String TAG = "PaymentFragment";

    private WebView webView;

    /**
     * Start URL taken from the "url" argument and loaded once in createContentView.
     */
    private String payUrl;

    private String pageTitle;

    /**
     * Order id from the arguments, sent to the server by queryOrderStatus when a WeChat web
     * payment has to be confirmed.
     */
    private long evdavanOrderId;

    /**
     * Key that decryptPayUrl uses to turn the page's encoded payment data into a plain query
     * string.
     */
    private final String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXTAkqUPzu0iaMsL24ILRw3DMAPTT7sE68SVxRPcnpR4evM362BQU2oVUrSosME+rjNM0FGoM8Kcd5yOYPiWKp4qgkc5peE3kHLD/fC6GmvQTYp/6ALdUzplbtMn2xxndBWAOfV0w9CvBFaNtYUUTE66A630FEEnvTSw19Qw8VywIDAQAB";

    /**
     * Created in createContentView, so showLoading and hideLoading do nothing before then.
     * onDestroy nulls it only when it was still showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Set on the bridge thread in callAlipayPlugin and cleared on the main thread when message
     * 1000 arrives. While it is set, further Alipay calls from the page are dropped.
     */
    private boolean payInProgress;

    /**
     * Going by the titles chosen in onInit, 1 is a payment and 2 is a charge. It stays 1 when
     * there are no arguments. Only payType 1 writes return-page codes and WeChat success into
     * payResult, and only payType 1 saves payResult in onDestroy.
     */
    private int payType = 1;

    /**
     * Receiver for the current WeChat app payment. It unregisters itself on the first broadcast it
     * gets.
     */
    private BroadcastReceiver wechatResultReceiver;

    /**
     * True only while the last URL that urlIntercept let through contained
     * "/m/newCharge/wx/evdavan". While it is true, a successful payment or a back press steps back
     * in web history instead of leaving the fragment.
     */
    private boolean canGoBackInWeb = false;

    private AlipayHelper alipayHelper;

    private IWXAPI wxApi;

    /**
     * 0 means no known outcome, 2 means paid and 3 means the return page carried a non-zero or
     * unreadable code. onBackPressed leaves at once only when it is 2.
     */
    private int payResult = 0;

    /**
     * Bound to the main looper. It receives the Alipay result as what 1000 and runs bridge-thread
     * work where views and toasts may be touched.
     */
    private final Handler mainHandler;

    /**
     * The handler is built here, not in a lifecycle callback, so it exists before any page can
     * call the bridge.
     */
    public PaymentFragment() {
        alipayHelper = new AlipayHelper();
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1000 is the message code passed to alipayHelper.pay in callAlipayPlugin.
                if (msg.what == 1000) {
                    // Loading is cleared and the lock released for every result, including results
                    // that fail to parse, so that a new Alipay call is possible again.
                    hideLoading();
                    payInProgress = false;

                    Logger.logVerbose(TAG, msg.obj.toString());
                    // When the parser returns null, the raw result is only logged and nothing else
                    // changes.
                    PayResult payResult = PayResponseParser.parseAlipayResult(msg.obj.toString());
                    if (payResult != null) {
                        if (payResult.isSuccess()) {
                            trackSimpleEvent("alipay", "thirdPaySuccess");

                            ToastUtils.showToast(context, "" + getResString("lib_pay_success"));
                            // A charge (payType 2) leaves straight away. A payment on the WeChat
                            // charge page steps back in web history and stays; otherwise it marks
                            // payResult 2 and then leaves.
                            if (payType != 2) {
                                if (webView.canGoBack() && canGoBackInWeb) {
                                    webView.clearCache(true);
                                    webView.goBack();
                                    return;
                                } else {
                                    PaymentFragment.this.payResult = 2;
                                }
                            }
                            goBack();
                        } else {
                            // A cancel changes no state and only shows the SDK's message when it
                            // has one.
                            if (payResult.isCancelled()) {
                                trackSimpleEvent("alipay", "thirdPayCancel");
                                if (TextUtils.isEmpty(payResult.getMessage())) {
                                    return;
                                } else {
                                    ToastUtils.showToast(context, "" + payResult.getMessage());
                                    return;
                                }
                            } else {
                                // Any other failure is reported with the SDK's code and message,
                                // and payResult stays as it was.
                                HashMap<String, String> extraInfo = new HashMap<>();
                                extraInfo.put("code", String.valueOf(payResult.getCode()));
                                extraInfo.put("msg", payResult.getMessage());
                                trackPayEvent("alipay", "thirdPayFailed", extraInfo);

                                if (TextUtils.isEmpty(payResult.getMessage())) {
                                    return;
                                } else {
                                    ToastUtils.showToast(context, "" + payResult.getMessage());
                                }
                            }
                        }
                    }

                }
            }
        };
    }

    /**
     * WebView client that toggles loading around page loads, reads the page's pay state when a
     * load ends, and catches the return page and weixin: links before the WebView loads them.
     */
    private class PayWebViewClient extends BaseWebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // Asks the page, through the "pay" bridge, for the class of its first section element.
            // readEvdavanPayState counts "notice success" as paid. A page without a section
            // element throws inside the script, so no callback arrives.
            String script = "javascript:window.pay.readEvdavanPayState(document.getElementsByTagName('section')[0].getAttribute('class'));";
            webView.loadUrl(script);

            // Ends the loading shown in onPageStarted.
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Logger.logVerbose(TAG, "onPageStarted：" + url);
            showLoading();
        }

        @Override
        public boolean urlIntercept(WebView webView, String url) {
            // Reads the code parameter of the return page. For example,
            // ".../m/charge/ret?id=5&code=0" splits into "id=5" and "code=0", so resultCode is 0
            // and a payment gets payResult 2. A missing or non-numeric code leaves -1, which gives
            // 3.
            if (url.contains("/m/charge/ret")) {
                int resultCode = -1;
                try {
                    String decodeUrl = URLDecoder.decode(url);
                    // With no "?", indexOf gives -1, so the whole decoded URL is scanned as
                    // parameters.
                    String params = decodeUrl.substring(decodeUrl.indexOf("?") + 1);
                    String[] kvs = params.split("\\&");
                    if (kvs != null && kvs.length > 0) {
                        for (String kv : kvs) {
                            if (kv.contains("code=")) {
                                resultCode = Integer.parseInt(kv.substring(kv.indexOf("=") + 1));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (payType == 1) {
                    payResult = resultCode == 0 ? 2 : 3;
                }
                // RESULT_OK is set whatever the code was; returning true stops the WebView from
                // loading the return page.
                webView.stopLoading();
                getActivity().setResult(Activity.RESULT_OK);
                goBack();
                return true;
            } else if (url.startsWith("weixin://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);

                // Both buttons do the same thing: on the WeChat charge page they step back in web
                // history, and elsewhere they ask the server for the order status. The dialog
                // cannot be cancelled, so the user has to choose one.
                Dialog dialog = createDialog(getResString("lib_pay_wechat_web_completed_tips"),
                        getResString("lib_pay_confirm_dialog_positive"),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PaymentFragment.this.webView.canGoBack() && canGoBackInWeb) {
                                    PaymentFragment.this.webView.clearCache(true);
                                    PaymentFragment.this.webView.goBack();

                                } else {
                                    queryOrderStatus();
                                }
                            }
                        }, getResString("lib_pay_confirm_dialog_negative"), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PaymentFragment.this.webView.canGoBack() && canGoBackInWeb) {
                                    PaymentFragment.this.webView.clearCache(true);
                                    PaymentFragment.this.webView.goBack();

                                } else {
                                    queryOrderStatus();
                                }
                            }

                        }
                );
                dialog.setCancelable(false);
                dialog.show();
                return true;
            }

            // Every URL that is not intercepted updates the WeChat-charge-page flag. Returning
            // false lets the WebView load it.
            canGoBackInWeb = url.contains("/m/newCharge/wx/evdavan");
            return false;
        }
    }

    /**
     * Methods the page calls as window.pay.*. They run on the WebView's bridge thread, so view
     * work is posted to mainHandler.
     */
    private class ObjectForJS {

        @JavascriptInterface
        public void callWeiXinPayPlugin(String encodedData) {
            Logger.logDebug(TAG, "callWeiXinPayPlugin: " + encodedData);
            final String decodedData = decryptPayUrl(encodedData);
            final String wxPayInfo = stripLastParam(decodedData);
            if (!isOwnOrder(decodedData) || StringUtils.isEmpty(wxPayInfo)) {
                showProblemToast();
                Log.e(TAG, "It is not current user's order!");
                return;
            }
            // A web payment URL is loaded in this WebView with a fixed Referer header. Its later
            // weixin: redirect is then handled by urlIntercept.
            if (wxPayInfo.startsWith("https://") || wxPayInfo.startsWith("http://")) {
                // 微信web支付
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Referer", "https://user.gameplatform.example");
                        webView.loadUrl(wxPayInfo, headers);
                    }
                });
            } else {
                // 微信移动支付
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            showLoading();
                            // Registered before sendWxPayRequest, so the result broadcast cannot
                            // arrive with no listener. Result 0 is success, 1 is cancel, and
                            // anything else is a failure.
                            wechatResultReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    int result = intent.getIntExtra("pay_result_param", -1);
                                    // Unregistering on the first broadcast means each app payment
                                    // registers a fresh receiver.
                                    PaymentFragment.this.context.unregisterReceiver(this);
                                    hideLoading();
                                    if (result == 0) {
                                        trackSimpleEvent("wechat", "thirdPaySuccess");

                                        if (webView.canGoBack() && canGoBackInWeb) {
                                            webView.clearCache(true);
                                            webView.goBack();
                                        } else {
                                            // Only a payment (payType 1) records success before
                                            // leaving.
                                            if (payType == 1) {
                                                payResult = 2;
                                            }
                                            goBack();
                                        }
                                    } else if (result == 1) {
                                        trackSimpleEvent("wechat", "thirdPayCancel");
                                    } else {
                                        int code = intent.getIntExtra("pay_result_code", -1);
                                        String msg = intent.getStringExtra("pay_result_msg");
                                        HashMap<String, String> extraInfo = new HashMap<>();
                                        extraInfo.put("code", String.valueOf(code));
                                        extraInfo.put("msg", msg);
                                        trackPayEvent("wechat", "thirdPayFailed", extraInfo);
                                    }
                                }
                            };
                            // The broadcast action comes from PayConstants.getWxAction for this
                            // context.
                            IntentFilter filter = new IntentFilter(PayConstants.getWxAction(context));
                            // From Android 14 a receiver must say whether other apps may reach it.
                            if (Build.VERSION.SDK_INT >= 33) {
                                context.registerReceiver(wechatResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                            } else {
                                context.registerReceiver(wechatResultReceiver, filter);
                            }

                            sendWxPayRequest(wxPayInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void callGoBack() {
            Logger.logDebug(TAG, "callGoBack");
            // The page calls in on the WebView's bridge thread; screens change on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }

        @JavascriptInterface
        public void callFastPaySettings(String settingUrl) {
            Logger.logDebug(TAG, "callFastPaySettings");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(settingUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void callbackOnTokenInvalid() {
            Logger.logDebug(TAG, "callbackOnTokenInvalid");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AccountManager.getInstance(context).clearToken();
                }
            });

        }

        @JavascriptInterface
        public void callAlipayPlugin(String encodedData) {
            // Dropped while an Alipay call is still waiting for its result message.
            if (payInProgress) {
                return;
            }

            final String decodedData = decryptPayUrl(encodedData);
            final String alipayInfo = stripLastParam(decodedData);
            // A failed check leaves payInProgress false, so the page may try again.
            if (!isOwnOrder(decodedData) || StringUtils.isEmpty(alipayInfo)) {
                showProblemToast();
                Log.e(TAG, "It is not current user's order!");

                return;
            }
            // Set before posting, so a second call that arrives before the post runs is already
            // refused.
            payInProgress = true;
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    showLoading();
                    // Passing mainHandler and 1000 routes the SDK result to the handler built in
                    // the constructor.
                    alipayHelper.pay(alipayInfo, mainHandler, 1000, getActivity());
                }
            });
        }

        @JavascriptInterface
        public void checkWXPayPluginStatus() {
            Logger.logDebug(TAG, "checkWXPayPluginStatus");
            if (!isWxPaySupported()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, PayConstants.getStringRes(context, "lib_pay_please_install_new_version_weixin"));
                        webView.loadUrl("javascript:" + "cancelWxPay()");
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + "continuePay()");
                    }
                });
            }
        }

        // 用于统计支付状态
        @JavascriptInterface
        public void readEvdavanPayState(String payResult) {
            Logger.logDebug(TAG, "readEvdavanPayState : " + payResult);
            if ("notice success".equals(payResult)) {
                PaymentFragment.this.payResult = 2;
                trackSimpleEvent("evdavan", "thirdPaySuccess");
            }
        }
    }

    /**
     * Called from the page's bridge thread; a toast needs the main thread.
     */
    private void showProblemToast() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getActivity(), getResString("lib_pay_meet_problem"));
            }
        });
    }

    /**
     * Starts from PayUtils.buildParams and adds money and type. Keys in extraInfo overwrite keys
     * of the same name.
     */
    private void trackPayEvent(String type, String event, HashMap<String, String> extraInfo) {
        HashMap<String, String> extras = PayUtils.buildParams(context);
        extras.put("money", String.valueOf(AccountManager.getInstance(context).getMoney()));
        extras.put("type", type);
        if (extraInfo != null) {
            extras.putAll(extraInfo);
        }
        EvdavanDfgaPlatform.getInstance().reportDefaultEvent(context, event, extras);
    }

    private void trackSimpleEvent(String type, String event) {
        trackPayEvent(type, event, null);
    }

    /**
     * Only the last "&"-separated parameter counts. For example, with uid 42, "a=1&LH_UID=42"
     * passes but "LH_UID=42&a=1" fails. The uid match ignores case, and a failed decryption ("")
     * fails because it holds no LH_UID.
     */
    private boolean isOwnOrder(String decodedData) {
        if (decodedData.contains("LH_UID")) {
            BasePayUser currentUser = AccountManager.getInstance(getActivity().getApplicationContext()).getCurrentUser();
            if (currentUser == null) {
                return false;
            }

            int i = decodedData.lastIndexOf("&");
            // Rejects a trailing "&", which would leave an empty last parameter.
            if (i < decodedData.length() - 1) {
                String s = decodedData.substring(i + 1);
                if (s.startsWith("LH_UID")) {
                    int j = s.indexOf("=");
                    String uidStr = s.substring(j + 1);
                    if (uidStr.equalsIgnoreCase("" + currentUser.getUid())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the text before the last "&", so "a=1&LH_UID=42" becomes "a=1". It returns "" when
     * there is no "&" or when "&" is the first character, and callers treat "" as a rejection.
     */
    private String stripLastParam(String decodedData) {
        // 去掉最后一个参数
        int i = decodedData.lastIndexOf("&");
        if (i > 0 && i < decodedData.length()) {
            return decodedData.substring(0, i);
        }

        return "";
    }

    /**
     * Any decryption failure turns into "", which isOwnOrder then rejects.
     */
    private String decryptPayUrl(String encodedData) {
        try {
            return RSACoder.decryptByPublicKey(encodedData, rsaPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Shows a leave warning headed by the page title. Confirming reports clickCancelPayView and
     * then goes through goBack.
     */
    private void initTitle() {
        showAlert(pageTitle + getResString("lib_pay_return_game_warn"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().reportDefaultEvent(context, "clickCancelPayView", PayUtils.buildParams(context));
                goBack();
            }
        });
    }

    /**
     * Replaces the WebView's JavaScript dialogs with the fragment's own dialogs.
     */
    private class JsDialogChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            showPositiveAlert(message, null);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Returning true keeps the page's confirm() pending until one of the buttons confirms
            // or cancels it.
            showDialog(message, getResString("pay_alert_dialog_positive_text_blank"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    },
                    getResString("pay_alert_dialog_negative_text_blank"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.cancel();
                        }
                    });

            return true;
        }
    }

    /**
     * Keys match case-insensitively, and unknown keys and pieces without "=" are skipped. A
     * repeated key keeps its last value. Splitting on the first "=" keeps the rest of the value
     * whole, so "package=a=b" sets packageValue to "a=b".
     */
    private PayReq buildPayReq(String wxString) {
        PayReq payReq = new PayReq();
        String key = "";
        String value = "";
        String[] complexs = wxString.split("&");
        for (String complex : complexs) {
            int i = complex.indexOf("=");
            if (i >= 0) {
                key = complex.substring(0, i);
                value = ((i + 1 < complex.length()) ? complex.substring(i + 1, complex.length()) : "");
                if ("appid".equalsIgnoreCase(key)) {
                    payReq.appId = value;
                } else if ("partnerId".equalsIgnoreCase(key)) {
                    payReq.partnerId = value;
                } else if ("prepayId".equalsIgnoreCase(key)) {
                    payReq.prepayId = value;
                } else if ("nonceStr".equalsIgnoreCase(key)) {
                    payReq.nonceStr = value;
                } else if ("timeStamp".equalsIgnoreCase(key)) {
                    payReq.timeStamp = value;
                } else if ("sign".equalsIgnoreCase(key)) {
                    payReq.sign = value;
                } else if ("package".equalsIgnoreCase(key)) {
                    payReq.packageValue = value;
                }
            }
        }
        payReq.extData = "app data";
        return payReq;
    }

    /**
     * Asks the server about evdavanOrderId, with the default error toast turned off. Success marks
     * payResult 2; if the fragment is attached it sets RESULT_OK and leaves, and otherwise it
     * saves the result directly. On failure it shows the server's message only when attached and
     * the message is non-empty.
     */
    private void queryOrderStatus() {
        Request request = new Request.Builder()
                .setCallback(new RequestRunner.RequestProvider<Void>() {
                    @Override
                    public ApiResponse<Void> createRequest() {
                        return new PayApi(context).queryOrder(evdavanOrderId);
                    }
                })
                .setMode(new RequestRunner.DefaultResultCallback<Void>() {
                    @Override
                    public boolean shouldShowErrorToast() {
                        return false;
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        super.onSuccess(response);
                        payResult = 2;
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            goBack();
                        } else {
                            AccountManager.getInstance(context).saveResult(payResult);
                        }
                    }

                    @Override
                    public void onFailed(ApiResponse<Void> response) {
                        super.onFailed(response);
                        if (getActivity() != null) {
                            String text = response.getMessage();
                            if (!StringUtils.isEmpty(text)) {
                                showPositiveAlert(text, null);
                            }
                        }
                    }
                })
                .setEnabled(true)
                .build();

        RequestRunner.getInstance().execute(context, request);
    }

    /**
     * Does nothing before the dialog exists or when it is already hidden.
     */
    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing before the dialog exists or when it is already showing.
     */
    private void showLoading() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected View createContentView(View contentView) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(getResId("pay_webview", "layout"), null);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResString("lib_pay_loading"));
        progressDialog.setCanceledOnTouchOutside(false);

        webView = (WebView) contentView.findViewById(getResId("lib_pay_webview", "id"));
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new JsDialogChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ObjectForJS(), "pay");
        webView.loadUrl(payUrl);

        HashMap<String, String> extras = PayUtils.buildParams(context);
        extras.put("money", String.valueOf(AccountManager.getInstance(context).getMoney()));
        EvdavanDfgaPlatform.getInstance().reportDefaultEvent(context, "openPayView", extras);

        return contentView;
    }

    @Override
    protected void onInit() {
        if (getArguments() != null) {
            payType = getArguments().getInt("payType");
            payUrl = getArguments().getString("url");
            evdavanOrderId = getArguments().getLong("evdavanOrderId");
            AccountManager.getInstance(context).setInPayFlow(true);
            switch (payType) {
                case 1:
                    pageTitle = getResString("lib_pay_pay");
                    break;
                case 2:
                    AccountManager.getInstance(context).setChargeFlow(true);
                    pageTitle = getResString("lib_pay_charge");
                    break;
                default:
                    break;
            }
        }

        String appId = AccountManager.getInstance(context).getWxAppId();
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }


    /**
     * Compares the installed WeChat API level with a fixed minimum.
     */
    private boolean isWxPaySupported() {
        return wxApi.getWXAppSupportAPI() >= 0x22000001;
    }

    @Override
    protected void onTitleReady(TitleLayout layout) {
        super.onTitleReady(layout);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setTitle(pageTitle);
        titleLayout.setReturnTextViewText(getResString("lib_pay_return_game"));
        titleLayout.setReturnTextViewDrawable(0);
        titleLayout.setReturnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (payResult != 2) {
            if (canGoBackInWeb && webView.canGoBack()) {
                webView.goBack();
            } else {
                initTitle();
            }
        } else {
            goBack();
        }
    }

    /**
     * Exceptions from building or sending the request are only printed.
     */
    public void sendWxPayRequest(String wxString) {
        try {
            PayReq req = buildPayReq(wxString);
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void goBack() {
        if (AccountManager.getInstance(context).needsAccountCompletion()) {
            showDialog(getResString("lib_pay_warn_tips"), getResString("lib_pay_complete_account"),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PaymentFragment.super.goBack();
                            AccountManager.getInstance(context).openAccountCompletion();
                        }
                    }, getResString("lib_pay_next_complete"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PaymentFragment.super.goBack();
                        }
                    }
            );
        } else {
            super.goBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logVerbose(TAG, "onDestroy");
        webView.destroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (payType == 1) {
            AccountManager.getInstance(context).saveResult(payResult);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
    }

}
