/*
 * Runs a two-step login through the client held in authClient and reports each outcome to a
 * FastLoginListener and as named events through EvdavanDfgaPlatform.reportEvent. init must run
 * first: it keeps the application context, reads the app key and secret from ConfigManager, and
 * builds the client and its UI config. authorize then issues either a phone-info request with code
 * 1000 or the login-auth request with code 1001; both pass tokenListener, and every phone-info
 * reply, whatever its outcome, leads on to the login-auth request. Two loading dialogs are tracked
 * in fields: one while waiting on a request, and one between the auth page's click-start and
 * click-complete callbacks.
 */
package com.evdavan.sdk.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.bean.OneClickResult;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.request.JsonHelper;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.util.DialogHelper;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class OneKeyAuthHandler {

    /**
     * Filled by init from ConfigManager and passed with every request.
     */
    private String appId, appSecret;
    /**
     * Assigned in initSdk, so init must run before authorize or either request method.
     */
    private c.b.a.a.c.a authClient;
    /**
     * Built once in configureLoginView and changed again by applyViewStyle before each login-auth
     * request.
     */
    private com.cmic.gen.sdk.view.c_2.b uiConfig;
    /**
     * Holds the application context from init, not an Activity, so dialogs are shown on other
     * contexts.
     */
    private Context context;
    private WeakReference<Activity> activityRef;
    /**
     * May be null; every use checks it first.
     */
    private FastLoginListener callback;
    /**
     * Shown by the click-start callback and cleared by the click-complete callback or by a tap.
     */
    private Dialog authLoadingDialog;
    /**
     * Shown after each request and cleared when the client reports back, through
     * onGetTokenComplete or the page-in callback.
     */
    private Dialog getInfoDialog;

    /**
     * Joins desc, resultDesc and resultMsg, adding an underscore after each of the first two only
     * when it is non-empty; desc "x", empty resultDesc and resultMsg "z" give "x_z", while "x",
     * "y" and an empty resultMsg give "x_y_".
     */
    private String buildFailReason(OneClickResult result) {
        String failReason;
        String reasonPrefix = result.getDesc();
        if (TextUtils.isEmpty(reasonPrefix)) {
            reasonPrefix = "";
        } else {
            reasonPrefix += "_";
        }
        String reasonMiddle = result.getResultDesc();
        if (TextUtils.isEmpty(reasonMiddle)) {
            reasonMiddle = "";
        } else {
            reasonMiddle += "_";
        }
        String reasonSuffix = result.getResultMsg();
        if (TextUtils.isEmpty(reasonSuffix)) {
            reasonSuffix = "";
        }
        failReason = reasonPrefix + reasonMiddle + reasonSuffix;
        return failReason;
    }

    /**
     * Handles replies to both requests; the integer code given to each client call selects the
     * branch in onGetTokenComplete.
     */
    private final c.b.a.a.c.b tokenListener = new c.b.a.a.c.b() {
        @Override
        public void onGetTokenComplete(int SDKRequestCode, JSONObject jObj) {

            // Both request methods open the get-info dialog right after issuing a call, so it is
            // closed here for every code, unknown ones included.
            dismissGetInfoDialog();
            Logger.logInfo("OneKeyAuthHandler", "onGetTokenComplete: SDKRequestCode = " + SDKRequestCode);
            switch (SDKRequestCode) {
                case 1000://获取登录信息接口请求回调码
                    processGetPhoneInfo(jObj);
                    break;
                case 1001://登录验证接口请求回调码
                    processLoginAuth(jObj);
                    break;
                default:
                    Logger.logError("OneKeyAuthHandler", "onGetTokenComplete: invalid request code: " + SDKRequestCode);
            }
        }

        private void processGetPhoneInfo(JSONObject jObj) {
            OneClickResult result = null;
            if (jObj != null) {
                Logger.logDebug("OneKeyAuthHandler", "processGetPhoneInfo: jObj = " + jObj);
                result = JsonHelper.fromJson(jObj.toString(), OneClickResult.class);
            }
            // A missing or unparsable reply skips the event report and goes straight to login
            // auth.
            if (result == null) {
                requestLoginAuth();
                return;
            }
            // A 103000 code with desc, resultMsg or resultDesc equal to "true" counts as success;
            // a 103000 code without such a field and any other code both send the failure event
            // with failreason and errorCode.
            if (result.getResultCode() == 103000) {
                //获取登录前置条件成功
                if (
                        "true".equals(result.getDesc())
                                || "true".equals(result.getResultMsg())
                                || "true".equals(result.getResultDesc())
                                ) {
                    //支持该种认证方式
                    EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickGetTicketSuccess", PlatformParams.buildOperatorParams(context));
                    Logger.logInfo("OneKeyAuthHandler", "processGetPhoneInfo:  success: " + result.getPhoneInfo());
                } else {
                    HashMap<String, String> eventParams = PlatformParams.buildOperatorParams(context);
                    eventParams.put("failreason", buildFailReason(result));
                    eventParams.put("errorCode", String.valueOf(result.getResultCode()));
                    //不支持该种认证方案
                    EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickGetTicketFailed", eventParams);
                    Logger.logInfo("OneKeyAuthHandler", "processGetPhoneInfo: fail: " + result.getPhoneInfo());
                }
            } else {
                //获取登录前置条件失败
                HashMap<String, String> eventParams = PlatformParams.buildOperatorParams(context);
                eventParams.put("failreason", buildFailReason(result));
                eventParams.put("errorCode", String.valueOf(result.getResultCode()));
                //不支持该种认证方案
                EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickGetTicketFailed", eventParams);
                Logger.logWarning("OneKeyAuthHandler", "processGetPhoneInfo: fail: " + result.getResultCode() + " -- " + result.getDesc());
            }

            // Reached on success and on failure alike, so the login-auth request always follows a
            // parsed phone-info reply.
            requestLoginAuth();
        }

        private void processLoginAuth(JSONObject jObj) {
            OneClickResult result = null;
            if (jObj != null) {
                Logger.logDebug("OneKeyAuthHandler", "processLoginAuth: jObj received");
                result = JsonHelper.fromJson(jObj.toString(), OneClickResult.class);
            }
            // A missing or unparsed reply fails the login without sending any event.
            if (result == null) {
                if (callback != null) {
                    callback.onLoginFailed();
                }
                return;
            }
            if (result.getResultCode() == 103000) {//获取token成功
                String token = result.getToken();
                // An empty token on a 103000 reply counts as a failure, but it sends no event and
                // leaves the auth page open.
                if (!TextUtils.isEmpty(token)) {
                    HashMap<String, String> params = PlatformParams.buildOperatorParams(context);
                    params.put("authType", String.valueOf(result.getAuthType()));
                    params.put("authTypeDes", String.valueOf(result.getAuthTypeDes()));
                    EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickViewAuthSuccess", params);

                    //登录验证成功
                    if (callback != null) {
                        callback.onLoginSuccess(token);
                    }
                    // The page is closed only after the listener has received the token.
                    closeAuthPage(context);
                    Logger.logInfo("OneKeyAuthHandler", "processLoginAuth: success token received");
                    return;
                } else {
                    //登录验证失败
                    if (callback != null) {
                        callback.onLoginFailed();
                    }
                    Logger.logWarning("OneKeyAuthHandler", "processLoginAuth: fail token is null");
                }
            } else if (result.getResultCode() == 200020) {
                Logger.logWarning("OneKeyAuthHandler", "processLoginAuth: activity close: ");
            } else {
                //登录验证失败
                Logger.logWarning("OneKeyAuthHandler", "processLoginAuth: result desc: " + result.getResultDesc());
                HashMap<String, String> params = PlatformParams.buildOperatorParams(context);
                params.put("errorCode", String.valueOf(result.getResultCode()));
                params.put("authType", String.valueOf(result.getAuthType()));
                params.put("authTypeDes", String.valueOf(result.getAuthTypeDes()));
                params.put("failreason", buildFailReason(result));
                EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickViewAuthFailed", params);
                if (callback != null) {
                    callback.onLoginFailed();
                }
                // Unlike the empty-token case, this path also calls u() on the client after
                // notifying the listener.
                authClient.u();
                Logger.logWarning("OneKeyAuthHandler", "processLoginAuth: result code: " + result.getResultCode());
            }
        }
    };

    public OneKeyAuthHandler() {

    }

    /**
     * Static, so it needs no instance. It gets a client from the given context's application
     * context, calls u() on it, then finishes the tracked auth activity unless that activity is
     * already finishing.
     */
    public static void closeAuthPage(Context context) {
        c.b.a.a.c.a.p(context.getApplicationContext()).u();
        Activity activity = AuthActivityManager.getInstance().getAuthActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void showAuthLoadingDialog(Context context, String message) {
        // Any earlier dialog is dropped first, so at most one is referenced. The click-start
        // callback passes its own context here; a non-Activity context only logs a warning and no
        // dialog appears.
        dismissAuthLoadingDialog();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                authLoadingDialog = DialogHelper.createLoadingDialog(activity, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAuthLoadingDialog();
                    }
                });
                // Setting the owner lets dismissAuthLoadingDialog check that the activity is still
                // alive before dismissing.
                authLoadingDialog.setOwnerActivity(activity);
                authLoadingDialog.show();
            }
        } else {
            Logger.logWarning("OneKeyAuthHandler", "showAuthLoadingDialog: fail context is " + context);
        }
    }

    private void showGetInfoLoadingDialog(String message) {
        dismissGetInfoDialog();
        // The field holds an application context, so the platform's stored context is used; unless
        // it is an Activity that is not finishing, only a warning is logged.
        Context loginContext = CorePlatform.getInstance().getContext();
        if (loginContext instanceof Activity) {
            Activity activity = (Activity) loginContext;
            if (!activity.isFinishing()) {
                getInfoDialog = DialogHelper.createLoadingDialog(loginContext, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissGetInfoDialog();
                    }
                });
                getInfoDialog.setOwnerActivity(activity);
                getInfoDialog.show();
            }
        } else {
            Logger.logWarning("OneKeyAuthHandler", "showGetInfoLoadingDialog: fail loginContext is " + loginContext);
        }
    }

    private void initSdk() {
        // The client's debug output follows Logger's enabled flag.
        c.b.a.a.c.e.j(Logger.isEnabled());  // 设置是否开启debug
        // The client is assigned before configureLoginView runs, because that method passes the UI
        // config to it.
        authClient = c.b.a.a.c.a.p(context);
        authClient.k(4000L);
        authClient.w(new com.cmic.gen.sdk.view.h() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject jobj) {
                Logger.logInfo("OneKeyAuthHandler", "onLoginPageInComplete: resultCode = " + resultCode);
                //取消loading dialog
                dismissGetInfoDialog();
                if ("200087".equals(resultCode)) { // 收到这个code码才证明页面加载完成
                    EvdavanDfgaPlatform.getInstance().reportEvent(context, "openOneClickLoginView", PlatformParams.buildOperatorParams(context));
                    Logger.logDebug("OneKeyAuthHandler", "page in: " + (jobj == null ? "null" : jobj.toString()));
                }
            }
        });

        configureLoginView();

        Logger.logInfo("OneKeyAuthHandler", "sdk version : quick_login_android_5.9.6");
    }

    private void configureLoginView() {
        String baseStr = ResourceUtil.getStringOrThrow(context, "lib_sign_in_to_agree");
        //假如SDK默认的配置无法满足需求，开发者可以对UI进行自定义配置
        com.cmic.gen.sdk.view.c_2.b mUiConfig = new com.cmic.gen.sdk.view.c_2.b();

        mUiConfig.H0(24, false);
        mUiConfig.G0(ResourceUtil.getColor(context, "evdavan_login_text_color"));

        mUiConfig.E0(ResourceUtil.getStringOrThrow(context, "lib_one_key_auth_phone"),
                ResourceUtil.getColor(context, "evdavan_login_btn_text_color"), 15, false);
        mUiConfig.B0("evdavan_btn_fast_login_bg");
        // A back press only notifies the listener with onCancel; the page is not closed here.
        mUiConfig.y0(new com.cmic.gen.sdk.view.d() {
            @Override
            public void onBackPressed() {
                Logger.logInfo("OneKeyAuthHandler", "onBackPressed: ");
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // Click start shows the auth loading dialog on the callback's own context; click complete
        // closes it and records the button click.
        mUiConfig.A0(new com.cmic.gen.sdk.view.g() {
            @Override
            public void onLoginClickComplete(Context context, JSONObject jobj) {
                //cancel login dialog
                dismissAuthLoadingDialog();
                EvdavanDfgaPlatform.getInstance().reportEvent(OneKeyAuthHandler.this.context, "clickOneClickLoginButton",
                        PlatformParams.buildOperatorParams(OneKeyAuthHandler.this.context));

                Logger.logInfo("OneKeyAuthHandler", "onLoginClickComplete: " + jobj);
            }

            @Override
            public void onLoginClickStart(Context context, JSONObject jobj) {
                Logger.logInfo("OneKeyAuthHandler", "onLoginClickStart: " + jobj);
                showAuthLoadingDialog(context, ResourceUtil.getStringOrThrow(OneKeyAuthHandler.this.context, "lib_login_tips"));
            }
        });
        String separator = "$$";
        String operatorTerms = "运营商条款";
        String userAgreementName = "示例平台用户协议";
        String userAgreementUrl = "https://terms.example/safestatic/contract.html";
        String privacyPolicyName = "示例平台个人信息保护政策";
        String privacyPolicyUrl = "https://terms.example/safestatic/privacy.html";
        String clauseName3 = "";
        String clauseUrl3 = "";
        String clauseName4 = "";
        String clauseUrl4 = "";
        String SPACE = "、";
        // The agreement text joins baseStr, the operator terms and both agreement names with
        // separator and SPACE; each name is also passed next to its link.
        mUiConfig.I0(baseStr + separator + operatorTerms + separator + SPACE + userAgreementName + "和" + privacyPolicyName,
                userAgreementName, userAgreementUrl, privacyPolicyName, privacyPolicyUrl,
                clauseName3, clauseUrl3, clauseName4, clauseUrl4);

        String logBtnWithLoading = "";
        mUiConfig.x0(logBtnWithLoading);

        // This click shows a toast and reports both a button-click event and a contract-disagree
        // event, without starting the login.
        mUiConfig.z0(new com.cmic.gen.sdk.view.e() {
            @Override
            public void onLoginClick(Context context, JSONObject jobj) {
                //用户未同意协议，弹出toast，不在内部做跳转
                ToastUtils.showToast(context, ResourceUtil.getStringOrThrow(OneKeyAuthHandler.this.context, "lib_please_check_terms"));
                EvdavanDfgaPlatform.getInstance().reportEvent(OneKeyAuthHandler.this.context, "clickOneClickLoginButton",
                        PlatformParams.buildOperatorParams(OneKeyAuthHandler.this.context));
                EvdavanDfgaPlatform.getInstance().reportEvent(OneKeyAuthHandler.this.context, "disagreeOneClickLoginContract",
                        PlatformParams.buildOperatorParams(OneKeyAuthHandler.this.context));
            }
        });
        int privacyTextSize = 11;
        mUiConfig.L0(privacyTextSize, ResourceUtil.getColor(context, "evdavan_login_privacy_text_color"),
                ResourceUtil.getColor(context, "evdavan_login_privacy_link_text_color"), false, false);

        mUiConfig.w0(0);
        mUiConfig.v0("evdavan_agree_privacy_checked", "evdavan_agree_privacy_normal",
                13, 13);
        // Kept in the field so applyViewStyle can change it before each login-auth request.
        uiConfig = mUiConfig;

        authClient.v(uiConfig.b0());
    }

    private View buildLoginView() {
        // Inflates with the resumed activity if there is one, else the platform context, else the
        // application context; resource ids are still looked up through the field context.
        Context headerContext = AuthActivityManager.getInstance().getResumedActivity();
        if (headerContext == null) {
            headerContext = CorePlatform.getInstance().getContext();
        }
        if (headerContext == null) {
            headerContext = context;
        }
        LayoutInflater inflater = LayoutInflater.from(headerContext);
        // Inflated with no parent, so the XML root's layout params are not applied; MATCH_PARENT
        // is set in code instead.
        View v = inflater.inflate(ResourceUtil.getLayoutId(context, "lib_auth_one_key_layout"), null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView closeBtn = (ImageView) v.findViewById(ResourceUtil.getViewId(context, "login_close"));
        // The close button notifies the listener with onCancel and then closes the auth page.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
                closeAuthPage(context);
            }
        });
        return v;
    }

    private void requestPhoneInfo() {
        // Request code 1000 routes the reply to processGetPhoneInfo.
        authClient.r(appId, appSecret, tokenListener,
                1000);
        showGetInfoLoadingDialog(ResourceUtil.getStringOrThrow(context, "lib_getting_info"));
    }

    private void requestLoginAuth() {
        // applyViewStyle must run before uiConfig.b0() is read, so a fresh header view and the
        // sizes set there are in place for each login-auth request.
        applyViewStyle();
        // 更新UI配置
        authClient.v(uiConfig.b0());
        // 拉起授权页面
        authClient.s(appId, appSecret, tokenListener,
                1001);
        showGetInfoLoadingDialog(ResourceUtil.getStringOrThrow(context, "lib_getting_info"));
    }

    private void applyViewStyle() {
        View headerView = buildLoginView();
        uiConfig.t0(headerView);

        int headerHeight = 135;
        uiConfig.F0(headerHeight);

        int logBtnToTop = 192;
        uiConfig.D0(logBtnToTop);

        uiConfig.C0(31, 31);

        uiConfig.J0(31, 31);

        // The slogan offset is measured from the header height: 135 + 127 = 262.
        int slogan = headerHeight + 127;
        uiConfig.K0(slogan);

        int dialogWidth = 340;
        int dialogHeight = 450;
        uiConfig.u0(dialogWidth, dialogHeight);
    }

    private void dismissGetInfoDialog() {
        // The dialog is dismissed only while its owner activity is alive, but the field is cleared
        // in every case, so a later call never reuses it.
        if (getInfoDialog != null && getInfoDialog.isShowing()) {
            Activity activity = getInfoDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                getInfoDialog.dismiss();
            }
        }
        getInfoDialog = null;
    }

    private void dismissAuthLoadingDialog() {
        if (authLoadingDialog != null && authLoadingDialog.isShowing()) {
            Activity activity = authLoadingDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                authLoadingDialog.dismiss();
            }
        }
        authLoadingDialog = null;
    }

    /**
     * Reads networktype from the client's JSON; a null object, a missing key or a non-numeric
     * value ends in the catch and leaves 0.
     */
    private int getNetworkType() {
        int networktype = 0;
        try {
            JSONObject jObject = authClient.i(context);
            String netType = jObject.getString("networktype");
            networktype = Integer.parseInt(netType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networktype;
    }

    public void authorize() {
        int networkType = getNetworkType();
        Logger.logInfo("OneKeyAuthHandler", "authorize: " + networkType);
        // Only type 1 asks for phone info first; 0 from a failed read and every other value go
        // straight to login auth.
        if (networkType != 1) {
            requestLoginAuth();
        } else {
            requestPhoneInfo();
        }
    }

    public void init(Activity activity) {
        // Only the application context is stored for the client and for resources; the activity
        // itself is held weakly.
        activityRef = new WeakReference<Activity>(activity);
        this.context = activity.getApplicationContext();
        this.appId = ConfigManager.getInstance().getAppKey();
        this.appSecret = ConfigManager.getInstance().getAppSecret();
        initSdk();
    }

    /**
     * May be called before or after init; replies that arrive while it is null reach no listener.
     */
    public void setCallback(FastLoginListener callback) {
        this.callback = callback;
    }
}
