/*
 * Drives an operator one-click login. init stores the activity and application context, reads the
 * credentials from ConfigManager, sets up the c.b.a.a.c.a client and its page config, and hooks
 * the auth activity's lifecycle, so it has to run before authorize. authorize either requests
 * phone info first (network type 1) or opens the login page directly. Both replies reach
 * jsonCallback, which reads request code 1000 as the info step and 1001 as the page step. The info
 * step always ends in displayLoginPage, and a 1001 reply with code 103000 and a token passes that
 * token to LoginTipsTask. Dialogs, the age-rating overlay and the last orientation are shared
 * across these callbacks.
 */
package com.evdavan.sdk.ui.login.fast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.gen.sdk.view.d;
import com.cmic.gen.sdk.view.e;
import com.cmic.gen.sdk.view.g;
import com.cmic.gen.sdk.view.h;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.bean.AgeRatingBean;
import com.evdavan.sdk.bean.OneClickResult;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.request.JsonHelper;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.login.ActivityFastStartAccount;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.task.LoginTipsTask;
import com.evdavan.sdk.util.DialogHelper;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.PackageUtil;
import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ToastUtils;
import com.wellevia.fas.ui.FaceActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class OneFastLoginHandler {
    private static final String TAG = "OneFastLoginHandler";

    /**
     * Login modes set through the constructor. MODE_ONE_LOGIN_ACCOUNT adds a back arrow to the
     * custom auth view and makes the other-login link release the auth page first. It also lets
     * the info dialog attach to the activity given to init.
     */
    private static final int MODE_ONE_LOGIN = 0;
    private static final int MODE_ONE_LOGIN_ACCOUNT = 2;

    /**
     * Maps the code from getOperator to a display name. 1, 2 and 3 each get a fixed operator name;
     * 0 (the fallback when the lookup fails) or any other value gets the unknown label.
     */
    public static String getOperatorName(Context context) {
        int operator = getOperator(context);
        String operatorName;
        switch (operator) {
            case 1:
                operatorName = "中国移动";
                break;
            case 2:
                operatorName = "中国联通";
                break;
            case 3:
                operatorName = "中国电信";
                break;
            default:
                operatorName = "未知";
                break;
        }
        Logger.logInfo(TAG, "operatorName is " + operatorName);
        return operatorName;
    }

    /**
     * Parses the operatortype field of the JSON from c.b.a.a.c.a.p(context).i(context) as an int.
     * A missing field, non-numeric text or any other exception is printed and yields 0, which
     * getOperatorName reports as unknown.
     */
    public static int getOperator(Context context) {
        int operator = 0;
        try {
            org.json.JSONObject obj = c.b.a.a.c.a.p(context).i(context);
            Logger.logInfo(TAG, "getOperator: " + obj.toString());
            operator = Integer.parseInt(obj.getString("operatortype"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operator;
    }

    /**
     * Shared by every step and assigned only in initOneClickSdk, so any instance method that uses
     * it needs init to have run first.
     */
    private c.b.a.a.c.a authClient;
    /**
     * Weakly held init activity, read only by showGetInfoLoadingDialog in MODE_ONE_LOGIN_ACCOUNT,
     * so the handler does not by itself keep that activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Application context from init, used for resources, event reports and starting activities, so
     * it stays valid across activity changes.
     */
    private Context context;
    private OneKeyLoginListener callback;

    /**
     * Orientation the auth view was last laid out for. It starts at 0, which is neither
     * Configuration.ORIENTATION_PORTRAIT (1) nor ORIENTATION_LANDSCAPE (2), so the first
     * displayLoginPage in either orientation builds a layout.
     */
    private int orientation;
    /**
     * infoDialog covers the waits for the phone-info and page requests; authDialog covers the wait
     * after the login button is tapped. Each dismiss method sets its field back to null.
     */
    private Dialog infoDialog;
    private Dialog authDialog;
    private int loginType = MODE_ONE_LOGIN;
    private boolean allowSwitch = true;
    /**
     * Built once in configAuthPage. layoutLandscape and layoutPortrait then change it in place,
     * and displayLoginPage passes its b0() to the client before each page request.
     */
    private com.cmic.gen.sdk.view.c_2.b uiConfig;
    /**
     * Passed as the first two arguments of the client's r and s calls; init fills them from
     * ConfigManager's getAppKey and getAppSecret in that order.
     */
    private String appId;
    private String appKey;

    public OneFastLoginHandler() {
    }

    /**
     * Any loginType other than MODE_ONE_LOGIN_ACCOUNT behaves like MODE_ONE_LOGIN. allowSwitch is
     * forwarded to LoginTipsTask and to both account start pages.
     */
    public OneFastLoginHandler(int loginType, boolean allowSwitch) {
        this.loginType = loginType;
        this.allowSwitch = allowSwitch;
    }

    /**
     * May stay null, because every place that calls the listener checks it first.
     */
    public void setCallback(OneKeyLoginListener callback) {
        this.callback = callback;
    }

    /**
     * Order matters here: the context has to be set before initOneClickSdk, which reads it and
     * calls configAuthPage. The listener installed on AuthActivityManager then ties the age-rating
     * badge to the auth activity.
     */
    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        context = activity.getApplicationContext();
        appId = ConfigManager.getInstance().getAppKey();
        appKey = ConfigManager.getInstance().getAppSecret();
        initOneClickSdk();
        registerActivityCallbacks();
    }

    /**
     * Joins desc, resultDesc and resultMsg, skipping empty parts, with the underscore attached to
     * the earlier part. For example, desc "x", an empty resultDesc and resultMsg "y" give "x_y",
     * while desc "x" alone gives "x_".
     */
    private String buildFailReason(OneClickResult result) {
        String desc = result.getDesc();
        StringBuilder builder = new StringBuilder();
        String prefix = TextUtils.isEmpty(desc) ? "" : desc + "_";
        builder.append(prefix);
        prefix = result.getResultDesc();
        prefix = TextUtils.isEmpty(prefix) ? "" : prefix + "_";
        builder.append(prefix);
        prefix = result.getResultMsg();
        prefix = TextUtils.isEmpty(prefix) ? "" : prefix;
        builder.append(prefix);
        return builder.toString();
    }

    /**
     * Picks the drawable for level 8, 12 or 16; any other level leaves the id at 0 and passes it
     * on as is. A tap opens the bean's url through ActivityContainer, started from the same
     * context.
     */
    private void showAgeRatingImage(final Context context, ImageView ivImage, final AgeRatingBean ageRating) {
        int drawableId = 0;
        switch (ageRating.getLevel()) {
            case 8:
                drawableId = ResourceUtil.getDrawableId(context, "lib_age_rating_8");
                break;
            case 12:
                drawableId = ResourceUtil.getDrawableId(context, "lib_age_rating_12");
                break;
            case 16:
                drawableId = ResourceUtil.getDrawableId(context, "lib_age_rating_16");
                break;
        }
        ivImage.setImageResource(drawableId);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ActivityContainer.createIntent(context, ageRating.getUrl());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Single callback for both client requests. It dismisses the info dialog first, because both
     * requestTokenForAuth and displayLoginPage show it, then routes by request code.
     */
    private final c.b.a.a.c.b jsonCallback = new c.b.a.a.c.b() {

        @Override
        public void onGetTokenComplete(int requestCode, JSONObject jObj) {
            dismissInfoDialog();
            Logger.logInfo(TAG, "onGetTokenComplete: SDKRequestCode = " + requestCode);
            switch (requestCode) {
                case 1000:
                    processGetPhoneInfo(jObj);
                    break;

                case 1001:
                    // 拉起授权页，返回 token
                    processLoginAuth(jObj);
                    break;

                default:
                    Logger.logError(TAG, "onGetTokenComplete: invalid request code: " + requestCode);
                    break;
            }
        }

        // A null jObj or a null parse gives the callback false. Code 103000 reports success and
        // logs in only when a token is present. Code 200020 is logged with no report and no
        // callback. Any other code reports the failure with buildFailReason, gives the callback
        // false and calls u() on the client.
        private void processLoginAuth(JSONObject jObj) {
            OneClickResult result = null;
            if (jObj != null) {
                Logger.logDebug(TAG, "processLoginAuth: jObj = " + jObj);
                result = JsonHelper.fromJson(jObj.toString(), OneClickResult.class);
            }

            if (result == null) {
                if (callback != null) {
                    callback.onLoginResult(false);
                }
                return;
            }

            // Success also needs a non-empty token. Only then is evdavanLogin started and the
            // callback given true.
            if (result.getResultCode() == 103000) {
                String token = result.getToken();
                if (!TextUtils.isEmpty(token)) {
                    HashMap<String, String> attach = PlatformParams.buildOperatorParams(context);
                    attach.put("authType", String.valueOf(result.getAuthType()));
                    attach.put("authTypeDes", String.valueOf(result.getAuthTypeDes()));
                    EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickViewAuthSuccess", attach);
                    evdavanLogin(token);

                    if (callback != null) {
                        callback.onLoginResult(true);
                    }
                    Logger.logInfo(TAG, "processLoginAuth: success token received");
                } else {
                    if (callback != null) {
                        callback.onLoginResult(false);
                    }
                    Logger.logWarning(TAG, "processLoginAuth: fail token is null");
                }
            } else if (result.getResultCode() == 200020) {
                Logger.logWarning(TAG, "processLoginAuth: activity close: ");
            } else {
                Logger.logWarning(TAG, "processLoginAuth: result desc: " + result.getResultDesc());
                HashMap<String, String> attach = PlatformParams.buildOperatorParams(context);
                attach.put("errorCode", String.valueOf(result.getResultCode()));
                attach.put("authType", String.valueOf(result.getAuthType()));
                attach.put("authTypeDes", String.valueOf(result.getAuthTypeDes()));
                attach.put("failreason", buildFailReason(result));
                EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickViewAuthFailed", attach);
                if (callback != null) {
                    callback.onLoginResult(false);
                }
                authClient.u();
                Logger.logWarning(TAG, "processLoginAuth: result code: " + result.getResultCode());
            }
        }

        // Only reports the outcome; it never calls the listener and does not stop the flow, since
        // every branch ends in displayLoginPage.
        private void processGetPhoneInfo(JSONObject jObj) {
            OneClickResult result = null;
            if (jObj != null) {
                Logger.logDebug(TAG, "processGetPhoneInfo: jObj = " + jObj);
                result = JsonHelper.fromJson(jObj.toString(), OneClickResult.class);
            }

            // A missing result skips the reporting below but still opens the login page.
            if (result == null) {
                displayLoginPage();
                return;
            }

            if (result.getResultCode() == 103000) {
                // Code 103000 alone is not enough: the step counts as successful only if desc,
                // resultMsg or resultDesc is exactly the text true. Otherwise it is reported as a
                // failure that carries code 103000.
                if ("true".equals(result.getDesc()) || "true".equals(result.getResultMsg()) || "true".equals(result.getResultDesc())) {
                    EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickGetTicketSuccess", PlatformParams.buildOperatorParams(context));
                    Logger.logInfo(TAG, "processGetPhoneInfo:  success: " + result.getPhoneInfo());
                } else {
                    HashMap<String, String> attach = PlatformParams.buildOperatorParams(context);
                    attach.put("failreason", buildFailReason(result));
                    attach.put("errorCode", String.valueOf(result.getResultCode()));
                    EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickGetTicketFailed", attach);

                    Logger.logInfo(TAG, "processGetPhoneInfo: fail: " + result.getPhoneInfo());
                }
            } else {
                HashMap<String, String> attach = PlatformParams.buildOperatorParams(context);
                attach.put("failreason", buildFailReason(result));
                attach.put("errorCode", String.valueOf(result.getResultCode()));
                EvdavanDfgaPlatform.getInstance().reportEvent(context, "OneClickGetTicketFailed", attach);

                Logger.logWarning(TAG, "processGetPhoneInfo: fail: " + result.getResultCode() + " -- " + result.getDesc());
            }

            displayLoginPage();
        }
    };

    /**
     * The context is the one the client passes to onLoginClickStart. Only a non-finishing Activity
     * gets a dialog, and a non-Activity context is just logged. Dismissing first keeps at most one
     * authDialog, and the click listener given to DialogHelper closes it.
     */
    private void showAuthLoadingDialog(Context context, String tips) {
        dismissAuthDialog();

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                authDialog = DialogHelper.createLoadingDialog(activity, tips, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAuthDialog();
                    }
                });
                authDialog.setOwnerActivity(activity);
                authDialog.show();
            }
        } else {
            Logger.logWarning(TAG, "showAuthLoadingDialog: fail context is " + context);
        }
    }

    /**
     * LoginTipsTask needs an Activity. It tries the resumed activity from AuthActivityManager,
     * then CorePlatform's context if that is an Activity; with neither, the token goes no further
     * than an error log.
     */
    private void evdavanLogin(String token) {
        Activity activity = AuthActivityManager.getInstance().getResumedActivity();
        if (activity == null) {
            Context sdkContext = CorePlatform.getInstance().getContext();
            if (sdkContext instanceof Activity) {
                activity = (Activity) sdkContext;
            }
        }
        Log.i(TAG, "evdavanLogin: " + activity);
        if (activity != null) {
            new LoginTipsTask(activity, token, allowSwitch).executeSerial();
        } else {
            Log.e(TAG, "evdavanLogin: activity is null");
        }
    }

    /**
     * Passes Logger.isEnabled() to c.b.a.a.c.e.j, keeps the client from p(context), passes 4 *
     * 1000L to k, and installs the page-in listener. configAuthPage then hands the first config to
     * the client.
     */
    private void initOneClickSdk() {
        c.b.a.a.c.e.j(Logger.isEnabled());
        authClient = c.b.a.a.c.a.p(context);
        authClient.k(4 * 1000L);

        authClient.w(new h() {
            @Override
            public void onLoginPageInComplete(String resultCode, JSONObject obj) {
                Logger.logInfo(TAG, "onLoginPageInComplete: resultCode = " + resultCode);

                // Any page-in result closes the info dialog, not only the loaded code below.
                dismissInfoDialog();

                if ("200087".equals(resultCode)) { // 授权页加载完成
                    EvdavanDfgaPlatform.getInstance().reportEvent(context, "openOneClickLoginView", PlatformParams.buildOperatorParams(context));
                    // The auth activity from AuthActivityManager can be null, and then the button
                    // keeps its default background.
                    Activity activity = AuthActivityManager.getInstance().getAuthActivity();
                    if (activity != null) {
                        setLoginButtonBg(activity);
                    }
                    Logger.logDebug(TAG, "page in: " + (obj != null ? obj.toString() : ("null")));
                }
            }
        });
        configAuthPage();
        String version = "quick_login_android_5.9.6";
        Logger.logInfo(TAG, "sdk version : " + version);
    }

    /**
     * Finds the button by the fixed view id 17476 and gives it the evdavan_btn_fast_login_bg
     * drawable. A missing view is skipped, and any exception is logged rather than thrown.
     */
    private void setLoginButtonBg(Activity activity) {
        try {
            View button = activity.findViewById(17476);
            if (button != null) {
                Drawable drawable = ResourceHelper.getDrawableByName(activity, "evdavan_btn_fast_login_bg");
                button.setBackground(drawable);
            }
        } catch (Exception e) {
            Logger.logWarningWithThrowable(TAG, "fin login button failed", e);
        }
    }

    /**
     * The owner is CorePlatform's context or, in MODE_ONE_LOGIN_ACCOUNT, the init activity while
     * it is still referenced. A non-Activity owner is logged and a finishing one is skipped
     * without a log. The owner is recorded so dismissInfoDialog can check it first.
     */
    private void showGetInfoLoadingDialog(String tips) {
        dismissInfoDialog();
        Context loginContext = CorePlatform.getInstance().getContext();
        if (loginType == MODE_ONE_LOGIN_ACCOUNT && activityRef != null && activityRef.get() != null) {
            loginContext = (Context) activityRef.get();
        }
        if (loginContext instanceof Activity) {
            final Activity activity = (Activity) loginContext;
            if (!activity.isFinishing()) {
                infoDialog = DialogHelper.createLoadingDialog(loginContext, tips, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissInfoDialog();
                    }
                });
                infoDialog.setOwnerActivity(activity);
                infoDialog.show();
            }
        } else {
            Logger.logWarning(TAG, "showGetInfoLoadingDialog: fail loginContext is " + loginContext);
        }
    }


    /**
     * Sets text sizes, colours, the login button text and background name, the back-press and
     * click hooks, the clause text and the checkbox images. It then hands b0() to the client. The
     * e hook shows the lib_please_check_terms toast and reports both a login click and a disagree
     * event.
     */
    private void configAuthPage() {
        String content = ResourceUtil.getStringOrThrow(context, "lib_sign_in_to_agree");
        uiConfig = new com.cmic.gen.sdk.view.c_2.b();

        uiConfig.H0(24, false);
        uiConfig.G0(ResourceHelper.getColorByName(context, "evdavan_login_text_color"));

        uiConfig.E0(ResourceUtil.getStringOrThrow(context, "lib_one_fast_login"), ResourceHelper.getColorByName(context, "evdavan_login_btn_text_color"), 15, false);
        uiConfig.B0("evdavan_btn_fast_login_bg");

        // 返回键回调
        uiConfig.y0(new d() {
            @Override
            public void onBackPressed() {
                Logger.logInfo(TAG, "onBackPressed: ");
                if (callback != null) {
                    callback.onBackPressed();
                }
            }
        });
        uiConfig.A0(new g() {
            @Override
            public void onLoginClickComplete(Context context, JSONObject obj) {
                dismissAuthDialog();
                EvdavanDfgaPlatform.getInstance().reportEvent(OneFastLoginHandler.this.context, "clickOneClickLoginButton", PlatformParams.buildOperatorParams(OneFastLoginHandler.this.context));
                Logger.logInfo(TAG, "onLoginClickComplete: " + obj);
            }

            @Override
            public void onLoginClickStart(Context context, JSONObject obj) {
                Logger.logInfo(TAG, "onLoginClickStart: " + obj);
                // Uses the client's context so the dialog attaches to that Activity;
                // onLoginClickComplete dismisses it again.
                showAuthLoadingDialog(context, ResourceUtil.getStringOrThrow(OneFastLoginHandler.this.context, "lib_login_tips"));
            }
        });
        uiConfig.I0(content + "$$运营商条款$$、示例游戏用户协议和示例游戏个人信息保护政策",
                "示例游戏用户协议", "https://www.sdk-vendor.example/safestatic/contract.html",
                "示例游戏个人信息保护政策", "https://www.sdk-vendor.example/safestatic/privacy.html",
                "", "", "", "");
        uiConfig.x0("");
        uiConfig.z0(new e() {
            @Override
            public void onLoginClick(Context context, JSONObject obj) {
                ToastUtils.showToast(context, ResourceUtil.getStringOrThrow(OneFastLoginHandler.this.context, "lib_please_check_terms"));
                EvdavanDfgaPlatform.getInstance().reportEvent(OneFastLoginHandler.this.context, "clickOneClickLoginButton", PlatformParams.buildOperatorParams(OneFastLoginHandler.this.context));
                EvdavanDfgaPlatform.getInstance().reportEvent(OneFastLoginHandler.this.context, "disagreeOneClickLoginContract", PlatformParams.buildOperatorParams(OneFastLoginHandler.this.context));
            }
        });
        uiConfig.L0(11, ResourceHelper.getColorByName(context, "evdavan_login_privacy_text_color"), ResourceHelper.getColorByName(context, "evdavan_login_privacy_link_text_color"), false, false);
        uiConfig.w0(0);
        uiConfig.v0("evdavan_agree_privacy_checked", "evdavan_agree_privacy_normal", 13, 13);

        // This first hand-off has no view from buildAuthView yet; displayLoginPage passes b0()
        // again after a layout method has added one with t0.
        authClient.v(uiConfig.b0());
    }

    /**
     * A non-null ageRatingView means the badge is currently added to windowManager, so
     * showAgeRating returns early instead of adding a second one.
     */
    private WindowManager windowManager;
    private View ageRatingView;

    /**
     * Reads wm_age_rating.json from the activity's assets. Empty text, a parse exception or a null
     * bean shows nothing. Otherwise it inflates lib_view_age_rating, fills it through
     * showAgeRatingImage and adds it as its own window.
     */
    private void showAgeRating(Activity activity) {
        if (ageRatingView != null) {
            return;
        }
        String jsonResult = PackageUtil.readAssetText(activity, "wm_age_rating.json");
        if (!TextUtils.isEmpty(jsonResult)) {
            AgeRatingBean bean;
            try {
                bean = JsonHelper.fromJson(jsonResult, AgeRatingBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }
            if (bean == null) {
                return;
            }
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            ageRatingView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "lib_view_age_rating"), null);
            ImageView ivAge = ageRatingView.findViewById(ResourceUtil.getViewId(activity, "lib_iv_age_rating"));
            showAgeRatingImage(activity, ivAge, bean);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            // FLAG_NOT_FOCUSABLE keeps key input with the window below, so the badge does not take
            // input focus from the auth page.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Wraps its content and sits at the bottom end corner of the activity's window
            // manager.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;

            windowManager.addView(ageRatingView, layoutParams);
        }
    }

    /**
     * Runs on each auth-activity pause. Setting ageRatingView back to null lets the next resume
     * add the badge again; exceptions from removeView are printed.
     */
    private void removeAgeRatingView() {
        try {
            if (windowManager != null && ageRatingView != null) {
                windowManager.removeView(ageRatingView);
                ageRatingView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it needs only a Context. It calls u() on the client for the application context,
     * then finishes the auth activity if it is still open.
     */
    public static void releaseAuth(Context context) {
        c.b.a.a.c.a.p(context.getApplicationContext()).u();
        Activity activity = AuthActivityManager.getInstance().getAuthActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Ties the badge to the auth activity's visible period: it is added on each resume and removed
     * on each pause. Create and destroy are only logged.
     */
    private void registerActivityCallbacks() {
        AuthActivityManager.getInstance().setListener(new AuthActivityManager.AuthActivityListener() {
            @Override
            public void onAuthCreated(Activity activity) {
                Logger.logInfo(TAG, "onCreate: " + activity);
            }

            @Override
            public void onAuthResumed(Activity activity) {
                Logger.logInfo(TAG, "onResume: " + activity);
                showAgeRating(activity);
            }

            @Override
            public void onAuthPaused(Activity activity) {
                Logger.logInfo(TAG, "onPause: " + activity);
                removeAgeRatingView();
            }

            @Override
            public void onAuthDestroyed(Activity activity) {
                Logger.logInfo(TAG, "onDestroyed: " + activity);
            }
        });
    }

    /**
     * Inflates with the resumed activity, else CorePlatform's context, else the application
     * context, while layout ids, drawables and colours come from the application context. The
     * other-login text opens ActivityStartAccount. In MODE_ONE_LOGIN_ACCOUNT it releases the auth
     * page and opens ActivityFastStartAccount instead. Both report clickNonOneClickLoginButton.
     */
    private View buildAuthView() {
        Context context = AuthActivityManager.getInstance().getResumedActivity();
        if (context == null) {
            context = CorePlatform.getInstance().getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context == null ? this.context : context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(this.context, "lib_one_fast_auth_layout"), null);
        view.setBackground(ResourceHelper.getDrawableByName(this.context, "evdavan_layout_bg_small_corners"));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView otherPlatform = view.findViewById(ResourceUtil.getViewId(this.context, "login_other_platform"));
        otherPlatform.setTextColor(ResourceHelper.getColorByName(this.context, "evdavan_login_other_text_color"));
        otherPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginType == MODE_ONE_LOGIN_ACCOUNT) {
                    releaseAuth(OneFastLoginHandler.this.context);
                    ActivityFastStartAccount.startFastLogin(OneFastLoginHandler.this.context, allowSwitch, false, false, "one_fast_login");
                } else {
                    ActivityStartAccount.startWithSource(OneFastLoginHandler.this.context, allowSwitch, false, false, "one_fast_login");
                }
                EvdavanDfgaPlatform.getInstance().reportEvent(OneFastLoginHandler.this.context, "clickNonOneClickLoginButton", PlatformParams.buildOperatorParams(OneFastLoginHandler.this.context));
            }
        });
        // Only this mode shows the back arrow, and tapping it just releases the auth page without
        // opening another screen.
        if (loginType == MODE_ONE_LOGIN_ACCOUNT) {
            ImageView goBack = view.findViewById(ResourceUtil.getViewId(this.context, "login_go_back"));
            goBack.setImageDrawable(ResourceHelper.getDrawableByName(this.context, "evdavan_ic_title_back"));
            goBack.setVisibility(View.VISIBLE);
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseAuth(OneFastLoginHandler.this.context);
                }
            });
        }
        return view;
    }

    /**
     * Sends the phone-info request through r(..., 1000). Its reply reaches processGetPhoneInfo,
     * which then calls displayLoginPage. The info dialog is shown right after the request is sent.
     */
    private void requestTokenForAuth() {
        authClient.r(appId, appKey, jsonCallback, 1000);
        showGetInfoLoadingDialog(ResourceUtil.getStringOrThrow(context, "lib_getting_info"));
    }

    /**
     * Chooses the context whose orientation decides the layout: the resumed activity unless it is
     * missing or a FaceActivity, then CorePlatform's context, then the application context. The
     * config is passed again before s(..., 1001) so a rebuilt layout is part of what the client
     * receives.
     */
    private void displayLoginPage() {
        Logger.logDebug(TAG, "displayLogin: application Orientation = " + context.getResources().getConfiguration().orientation);
        Context context = AuthActivityManager.getInstance().getResumedActivity();
        if (context == null || context instanceof FaceActivity) {
            context = CorePlatform.getInstance().getContext();
        }
        if (context == null)
            context = this.context;
        int currentOrientation = context.getResources().getConfiguration().orientation;
        Logger.logDebug(TAG, "displayLogin: currentOrientation = " + currentOrientation);
        // For example, a first call in landscape compares 2 with 0, runs layoutLandscape and
        // stores 2. A later landscape call reuses the view already in uiConfig, and a portrait
        // call (1) rebuilds.
        if (currentOrientation != orientation) {
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutLandscape();
            } else {
                layoutPortrait();
            }
            orientation = currentOrientation;
        }
        authClient.v(uiConfig.b0());

        authClient.s(appId, appKey, jsonCallback, 1001);
        showGetInfoLoadingDialog(ResourceUtil.getStringOrThrow(this.context, "lib_getting_info"));
    }

    /**
     * Attaches a fresh view from buildAuthView and sets the landscape offsets and sizes through
     * the config's setters.
     */
    private void layoutLandscape() {
        View view = buildAuthView();
        com.cmic.gen.sdk.view.c_2.b config = this.uiConfig;
        config.t0(view);
        config.F0(90);
        config.D0(140);

        config.C0(43, 43);
        config.J0(43, 43);

        config.K0(230);
        config.u0(366, 306);
    }

    /**
     * Makes the same setter calls as layoutLandscape with portrait numbers. uiConfig is reused
     * across rotations, so a setter added to only one method would keep the other orientation's
     * value after a rotation.
     */
    private void layoutPortrait() {
        View view = buildAuthView();
        com.cmic.gen.sdk.view.c_2.b config = this.uiConfig;
        config.t0(view);
        config.F0(108);
        config.D0(158);

        config.C0(31, 31);
        config.J0(31, 31);

        config.K0(252);
        config.u0(310, 345);
    }

    /**
     * Dismisses only while the owner activity exists and is not finishing. The field is cleared in
     * every case, so after this call the handler no longer tracks the dialog.
     */
    private void dismissInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            Activity activity = (Activity) infoDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                infoDialog.dismiss();
            }
        }
        infoDialog = null;
    }

    /**
     * Same rule as dismissInfoDialog, applied to authDialog.
     */
    private void dismissAuthDialog() {
        if (authDialog != null && authDialog.isShowing()) {
            Activity activity = (Activity) authDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                authDialog.dismiss();
            }
        }
        authDialog = null;
    }

    /**
     * Parses networktype from the client's i(context) JSON. Any failure yields 0, which authorize
     * treats like every value other than 1.
     */
    private int getNetworkType() {
        int networkType = 0;
        try {
            org.json.JSONObject obj = authClient.i(context);
            networkType = Integer.parseInt(obj.getString("networktype"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }

    /**
     * Network type 1 runs the phone-info step first; any other value, including the 0 fallback,
     * opens the login page directly. Both paths end in the 1001 page request.
     */
    public void authorize() {
        int networkType = getNetworkType();
        Logger.logInfo(TAG, "authorize: " + networkType);
        if (networkType != 1) {
            displayLoginPage();
        } else {
            requestTokenForAuth();
        }
    }
}
