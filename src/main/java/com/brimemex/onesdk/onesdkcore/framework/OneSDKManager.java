/*
 * Loads the channel implementation and then drives SDK initialization, login, logout, payment and
 * role reporting against it, reporting each outcome to callbacks supplied by the game. Public
 * calls are posted to the game activity's UI thread, where rate limiting, init checks and login
 * checks run before the channel is invoked. Initialization has three independent stages: splash
 * screen, channel init and analytics start. Each stage is recorded in its own state field, and
 * success is reported only after all three succeed. Account, role info and order info are static
 * fields shared with the pay and login helpers; account and role info are cleared on init and
 * logout, and role info also on each login.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.helper.LoginTask;
import com.brimemex.onesdk.onesdkcore.helper.PayTask;
import com.brimemex.onesdk.onesdkcore.helper.UserInfoTask;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAppInfo;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKRoleInfo;
import com.brimemex.onesdk.onesdkcore.config.ChannelsReader;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.net.VolleyRequestManager;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannel;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.SDKMultidexApplication;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.param.DefaultOrderParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.param.Purchase2PayParams;
import com.brimemex.onesdk.onesdkcore.util.AppInfo;
import com.brimemex.onesdk.onesdkcore.util.ChannelCheckUtil;
import com.brimemex.onesdk.onesdkcore.util.ChannelLoader;
import com.brimemex.onesdk.onesdkcore.util.JsonUtil;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.MediaIdUtil;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;
import com.brimemex.onesdk.onesdkcore.util.base.ParamException;
import com.brimemex.onesdk.onesdkcore.util.base.SdkException;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public final class OneSDKManager {
    /**
     * Created eagerly when the class loads, so the constructor's loadChannel has run before
     * getInstance returns.
     */
    private static final OneSDKManager instance = new OneSDKManager();
    /*渠道SDK对象*/
    static OneSDKChannelBase channel;
    /**
     * Captured at class load. init reads it again from OneSDKContext and rejects a null activity,
     * and every later UI-thread post goes through this field.
     */
    static Activity gameActivity = OneSDKContext.getGameActivity();
    /**
     * Built by init from the channel name, channel version and app id, then read by applyConfig.
     */
    private static String configFileName;
    private static OneSDKAppInfo appInfo;
    private static OneSDKAccount account;
    private static OneSDKOrderInfo orderInfo;
    /*玩家角色信息*/
    private static OneSDKRoleInfo roleInfo;
    private int appId;
    private String appKey;
    private int channelId;
    private String channelName;
    private String channelVersion;
    /**
     * Set only by a successful SDK login and cleared by init and logout; pay, logout and
     * onLogoutSucceed refuse to proceed while it is false.
     */
    private boolean loggedIn;
    /**
     * Stored by init only when the call passes the rate limit; setLoginCallback and
     * setLogoutCallback can replace the last two later.
     */
    private IOneSDKAPICallback.IInitCallback initCallback;
    private IOneSDKAPICallback.ILoginCallback loginCallback;
    private IOneSDKAPICallback.ILogoutCallback logoutCallback;
    /*读取配置*/
    private ConfigReader configReader;
/*-----BEGIN SDK INIT PART BEGIN-----*/
    private String errorMessage;
    /*回调*/
    IOneSDKAPICallback.IPayCallback payCallback;
    /**
     * initState tracks the splash screen, channelState the channel's own init (also set FAIL by
     * any exception in startInit), and sdkState the analytics start or its 3-second timeout; init
     * resets all three to PROCESSING.
     */
    private InitState initState = InitState.PROCESSING;
    private InitState channelState = InitState.PROCESSING;
    private InitState sdkState = InitState.PROCESSING;
    /**
     * Used as the Message what, so the handler reacts only to the init timeout message this
     * instance sends.
     */
    private final int hashId = hashCode();

    private Handler handler;

    /**
     * Time in milliseconds of the last accepted call for each operation, read and updated by
     * checkInterval.
     */
    private ArrayMap<OperationType, Long> intervalTimes = new ArrayMap<>();

    private OneSDKManager() {
        // Bound to the main looper, so the sdk-stage completion below runs on the UI thread no
        // matter which thread sent the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg == null) {
                    return;
                }

                if (msg.what != hashId) {
                    return;
                }

                // Reached either 3 seconds after initAnalytics or earlier when analytics reports
                // it is ready, whichever comes first.
                sdkState = InitState.SUCCESS;

                // When a channel check is required, startInit skipped channel init and it starts
                // only now, after the sdk stage. Otherwise channel init is already under way, and
                // only the combined result is re-evaluated.
                if (ChannelCheckUtil.needsChannelCheck(gameActivity, String.valueOf(getChannelId()))) {
                    initChannel();
                } else {
                    notifyInitResult();
                }
            }
        };

        // Runs inside the private constructor, so the channel is loaded as soon as the class is
        // first used.
        loadChannel();
    }

    /**
     * Runs on the UI thread from init. It validates the ids, builds appInfo and the config,
     * applies the channel's network settings, and then starts the splash and analytics stages.
     * Unless a channel check is needed, it also starts channel init. applyAppInfo must come before
     * getChannelId is read below, because getChannelId returns 0 while appInfo is null.
     */
    private void startInit() {
        try {
            // channelId comes from the channel in init, so a channel reporting 0 or less also
            // fails init here.
            if (appId <= 0 || TextUtils.isEmpty(appKey) || channelId <= 0) {
                throw new ParamException("");
            }

            applyAppInfo();
            applyConfig(appKey, channelVersion, configFileName, channel.getConfigReader());

            // The channel's dev environment sets the network mode, and the channel's timeout is
            // applied to Volley requests, before analytics starts.
            int netMode = channel.initOneSDKDevEnv().getNetMode();
            DownloadParams.setNetMode(netMode);

            int channelNetworkTimeout = channel.getChannelNetworkTimeout();
            VolleyRequestManager.setTimeoutMs(channelNetworkTimeout);

            // show splash view, placed before sdk init
            showSplashScreen();

            // sdk init
            initAnalytics();

            // channel init
            if (!ChannelCheckUtil.needsChannelCheck(gameActivity, String.valueOf(getChannelId()))) {
                initChannel();
            }
        } catch (Exception e) {
            // Any exception in the steps above, including a config read error, marks the channel
            // stage failed with message "initFail" and reports failure through notifyInitResult.
            e.printStackTrace();
            channelState = InitState.FAIL;
            OneSDKManager.this.errorMessage = "initFail";
            notifyInitResult();
        }
    }

    private void initAnalytics() {
        // Starts the sdk-stage timeout: if analytics has not reported readiness within 3000 ms,
        // the handler marks the stage done anyway.
        handler.sendEmptyMessageDelayed(hashId, 3000);

        InnerAnalyticsAPI.addOnInitListener(new InnerAnalyticsAPI.InitListener() {
            @Override
            public void onInit() {
                // Posted so the check and swap run on the main thread. The pending timeout is
                // replaced by an immediate message only while it is still queued, so an onInit
                // arriving after the timeout does nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler.hasMessages(hashId)) {
                            handler.removeMessages(hashId);
                            handler.sendEmptyMessage(hashId);
                        }
                    }
                });
            }
        });
        InnerAnalyticsAPI.getInstance().logStartSDK();
        InnerAnalyticsAPI.getInstance().logStartGame();
        // 这个方法只是为了初始化OneSDKAnalyticsAPI
        OneSDKAnalyticsAPI.getInstance();
    }

    /**
     * Fills the shared appInfo from the values init stored; the getters below return 0 or an empty
     * string until this has run.
     */
    private void applyAppInfo() {
        if (appInfo == null) {
            appInfo = new OneSDKAppInfo();
        }
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        appInfo.setChannelId(channelId);
        appInfo.setChannelName(channelName);
        appInfo.setChannelVersion(channelVersion);
        appInfo.setLoginSchemeVersion(channel.getLoginSchemeVersion());
        appInfo.setPaySchemeVersion(channel.getPaySchemeVersion());
    }

    private void showSplashScreen() {
        final String logoName;
        final int version = android.os.Build.VERSION.SDK_INT;
        int orientation = gameActivity.getResources().getConfiguration().orientation;
        // Only landscape and portrait have a splash image; any other orientation leaves logoName
        // null.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                logoName = "common_flash_landscape.png";
                break;
            case Configuration.ORIENTATION_PORTRAIT: //竖屏
                logoName = "common_flash_portrait.png";
                break;
            default:
                logoName = null;
                break;
        }

        InputStream inLandscape = null;
        try {
            inLandscape = gameActivity.getAssets().open(logoName);
            BitmapDrawable darLandscape = new BitmapDrawable(gameActivity.getResources(), BitmapFactory.decodeStream(inLandscape));
            final Dialog dialog = new Dialog(gameActivity);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();

            if (window != null) {
                View decorView = window.getDecorView();
                // Full-screen flags, plus drawing into the display cutout from Android P on, let
                // the splash image cover the whole screen.
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(flags);
                decorView.setPadding(0, 0, 0, 0);
                if (version >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
            }

            LinearLayout layout = new LinearLayout(gameActivity);
            if (version >= Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackground(darLandscape);  //设置page的背景图
            } else {
                //noinspection deprecation
                layout.setBackgroundDrawable(darLandscape);
            }
            // Dialog setContentView
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));  //设置显示的view
            dialog.setCancelable(false); //点击不消失
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            if (window != null) {
                // -1 is MATCH_PARENT for both width and height, so the dialog window fills the
                // screen.
                window.setLayout(-1, -1);
            }
            dialog.show();
            // The splash stays up for 3000 ms. The timer fires on a background thread, so
            // dismissal and the stage update are posted back to the UI thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    gameActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A finishing activity skips both dismissal and onInitStageDone, so
                            // initState stays PROCESSING and no success is reported.
                            if (gameActivity.isFinishing()) {
                                return;
                            }
                            dialog.dismiss();
                            // After a channel failure the splash stage is not marked done, so no
                            // further result is reported from here.
                            if (OneSDKManager.this.channelState != InitState.FAIL) {
                                onInitStageDone();
                            }
                        }
                    });
                }
            }, 3000);
        } catch (Exception e) {
            // Any failure, such as a missing asset, skips the splash but still completes its stage
            // right away, so init is not held up by it.
            LogUtil.w("OneSDKCore", e.getMessage());
            gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onInitStageDone();
                }
            });
        } finally {
            if (inLandscape != null) {
                try {
                    inLandscape.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onInitStageDone() {
        initState = InitState.SUCCESS;
        notifyInitResult();
    }

    /**
     * Called after every stage change. It reads the states when the posted task runs, so the last
     * stage to succeed triggers onInitSucceed. While a stage is still PROCESSING and none has
     * failed, nothing is reported; sdkState is not part of the failure test.
     */
    private synchronized void notifyInitResult() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initState == InitState.SUCCESS && channelState == InitState.SUCCESS && sdkState == InitState.SUCCESS) {
                    initCallback.onInitSucceed();
                } else if (initState == InitState.FAIL || channelState == InitState.FAIL) {
                    initCallback.onInitFailed(OneSDKManager.this.errorMessage);
                }
            }
        });

    }

    /**
     * Resets the channel stage and starts the channel's own init; its callbacks set channelState
     * and re-evaluate the combined result.
     */
    private synchronized void initChannel() {
        channelState = InitState.PROCESSING;
        channel.onInitImpl(new IChannelInit() {
            @Override
            public void onChannelInitFail(String message) {
                channelState = InitState.FAIL;
                OneSDKManager.this.errorMessage = message;
                notifyInitResult();
            }

            @Override
            public void onChannelInitSucceed() {
                channelState = InitState.SUCCESS;
                // When a channel check is required, the channel's check function is called right
                // after its init succeeds, if the channel supports it. Its result is ignored, and
                // init is reported either way.
                if (ChannelCheckUtil.needsChannelCheck(gameActivity, String.valueOf(getChannelId()))) {
                    String commonChannelCheckMethodName = ChannelCheckUtil.getCheckFunctionName();
                    if (!TextUtils.isEmpty(commonChannelCheckMethodName) && isSupportFunction(commonChannelCheckMethodName)) {
                        LogUtil.d("OneSDKCore", commonChannelCheckMethodName + ":true");
                        // The check function gets an empty parameter map.
                        OneSDKParam param = new OneSDKParam(new HashMap<String, Object>(0));
                        callCommonFunction(commonChannelCheckMethodName, param, new IOneSDKListener() {
                            @Override
                            public void onOneSDKListenerCallBack(int code, String msg) {
                            }
                        });
                    } else {
                        LogUtil.d("OneSDKCore", commonChannelCheckMethodName + ":false");
                    }
                }
                notifyInitResult();
            }
        });
    }

    /**
     * Gate for login, logout and pay. It needs the splash and channel stages done but not
     * sdkState, and it shows a not-initialized toast when it fails.
     */
    private boolean checkInitialized() {
        if (initState == InitState.SUCCESS && channelState == InitState.SUCCESS) {
            return true;
        } else {
            LogUtil.d("OneSDKCore", "checkInit false");
            ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_INIT);
            return false;
        }
    }

    private void showFloatView() {
        channel.showFloatViewImpl();
    }

    /**
     * Returns the login flag, showing the not-logged-in toast when it is false.
     */
    private boolean checkLoggedIn() {
        if (!loggedIn) {
            LogUtil.d("OneSDKCore", "checkLogin false");
            ToastUtil.makeToast(gameActivity, OneSDKLocalConfig.getInstance().CORE_NO_LOGIN);
        }
        return loggedIn;
    }

    private void dismissFloatView() {
        channel.dismissFloatViewImpl();
    }
/*-----END SDK INIT PART END-----*/

    public static OneSDKManager getInstance() {
        return instance;
    }

    /**
     * Lets channel code call onComplete without a null check by replacing a null callback with one
     * that does nothing.
     */
    private IOneSDKAPICallback.ICompleteCallback wrapCompleteCallback(IOneSDKAPICallback.ICompleteCallback origin) {
        if (origin == null) {
            origin = new IOneSDKAPICallback.ICompleteCallback() {
                @Override
                public void onComplete() {

                }
            };
        }
        return origin;
    }

    /**
     * Runs on the UI thread after the pay gates. It throws SdkException when app info, account or
     * order params are missing, then validates the params. The channel may adapt them through
     * onPayInit; a null result means the default wrapper is used instead. PayTask reports to
     * PayCallbackAdapter, which on success starts the channel payment through ChannelPayCallback.
     */
    private void doPay(OneSDKOrderParams orderParams) {
        if (appInfo == null) {
            throw new SdkException("appInfo is null");
        }
        if (account == null) {
            throw new SdkException("account is null");
        }
        if (orderParams == null) {
            throw new SdkException("orderParams is null");
        }
        orderParams.validate();

        BaseOrderParams baseOrderParams = channel.onPayInit(orderParams);

        if (baseOrderParams == null) {
            baseOrderParams = new DefaultOrderParams(orderParams);
        }

        LogUtil.d("OneSDKCore", "OneSDKOrderParams:" + JsonUtil.toJson(orderParams));

        // productId is taken from the channel-adapted params rather than the game's and travels
        // with the adapter.
        String productId = baseOrderParams.getProductId();

        ChannelPayCallback channelPayCallback = new ChannelPayCallback(this);

        PayTask payTask = new PayTask(gameActivity, orderParams, baseOrderParams, new PayCallbackAdapter(this, channelPayCallback, orderParams, productId));
        payTask.execute();
    }

    /**
     * Keeps the channel's reader for getInitConfig, getLoginConfig and getPayConfig; setBasic runs
     * before the named config file is read.
     */
    private void applyConfig(String appKey, String channelVersion, String fileName, ConfigReader configReader) throws JSONException {
        this.configReader = configReader;
        this.configReader.setBasic(appKey, channelVersion);
        this.configReader.readConfigFileName(fileName);
    }

    /*
    同一个操作只有在之前的一次处理超出2s时才可以再次进行
    返回true代表本次操作可以执行
     */
    private boolean checkInterval(OperationType operationType) {
        long currentTime = System.currentTimeMillis();
        // A missing entry counts as time 0, so the first call for each operation passes. E.g. with
        // the last accepted call at 10000 ms, a call at 11500 gives 1500, which is not above 2000,
        // so it is rejected and not recorded. A call at 12100 gives 2100 and is accepted and
        // stored. Because rejected calls never move the stored time, the window counts from the
        // last accepted call.
        long lastTime = intervalTimes.get(operationType) == null ? 0 : intervalTimes.get(operationType);
        boolean result = (currentTime - lastTime) > 2000;
        if (result) {
            intervalTimes.put(operationType, currentTime);
        }
        LogUtil.d("OneSDKCore", "checkInterval result = " + result);
        return result;
    }

    /**
     * Does nothing when a channel is already loaded. Otherwise it loads the channel from
     * "common.jar". When multidex is in use but not yet loaded, it first blocks on the
     * SDKMultidexApplication class monitor until notified; an interrupt is only logged and loading
     * continues.
     */
    public static void loadChannel() {
        if (null == channel) {
            synchronized (SDKMultidexApplication.class) {
                try {
                    if (SDKMultidexApplication.useMutiDex() && !SDKMultidexApplication.hasLoadMutiDex()) {
                        SDKMultidexApplication.class.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ChannelLoader.getInstance().loadJar(OneSDKContext.getGameActivity(), "common.jar");
                ChannelLoader.getInstance().install();
                channel = ChannelLoader.getInstance().newChannelInstance(OneSDKChannelBase.class);
            }
        }
    }

    public OneSDKIdentification getChannelIdentification() {
        return channel.getChannelIdentification();
    }

    public String getLoginSchemeVersion() {
        if (appInfo == null) {
            return "";
        } else {
            return appInfo.getLoginSchemeVersion();
        }
    }

    public int getAppId() {
        return appInfo == null ? 0 : appInfo.getAppId();
    }

    public String getAppKey() {
        return appInfo == null ? "" : appInfo.getAppKey();
    }

    public int getChannelId() {
        return appInfo == null ? 0 : appInfo.getChannelId();
    }

    public String getChannelName() {
        return appInfo == null ? "" : appInfo.getChannelName();
    }

    public String getChannelVersion() {
        return appInfo == null ? "" : appInfo.getChannelVersion();
    }

    public String getPaySchemeVersion() {
        return appInfo == null ? "" : appInfo.getPaySchemeVersion();
    }

    /**
     * Double-checked lazy creation under the class lock. This file never replaces the object once
     * it exists, and ChannelPayCallback hands it to the channel for every payment.
     */
    public OneSDKOrderInfo getOrderInfo() {
        if (orderInfo == null) {
            synchronized (OneSDKManager.class) {
                if (orderInfo == null) {
                    orderInfo = new OneSDKOrderInfo();
                }
            }
        }

        return orderInfo;
    }

    /**
     * Skips analytics while OneSDKDevFacade reports app id 0; otherwise it logs a game start and
     * forwards the restart.
     */
    public void onRestart() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (OneSDKDevFacade.INSTANCE.getAppId() == 0) {
                    return;
                }
                InnerAnalyticsAPI.getInstance().logStartGame();

                InnerAnalyticsAPI.getInstance().onRestart();
            }
        });
    }

    public OneSDKChannelBase getChannelBase() {
        return channel;
    }

    /**
     * Throws ParamException at once for a null activity or any null callback; everything else runs
     * on the UI thread. A repeat within 2 s is dropped silently, so that second caller's callbacks
     * are never stored.
     */
    public final void init(int appId, final String appKey, IOneSDKAPICallback.IInitCallback initCallback, IOneSDKAPICallback.ILoginCallback loginCallback,
                           IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        gameActivity = OneSDKContext.getGameActivity();
        if (gameActivity == null) {
            throw new ParamException("");
        }

        if (initCallback == null || loginCallback == null || logoutCallback == null) {
            throw new ParamException("");
        }
        final int _appId = appId;
        final String _appKey = appKey;
        final IOneSDKAPICallback.IInitCallback _initCallback = initCallback;
        final IOneSDKAPICallback.ILoginCallback _loginCallback = loginCallback;
        final IOneSDKAPICallback.ILogoutCallback _logoutCallback = logoutCallback;

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkInterval(OperationType.INIT)) {
                    return;
                }

                // Each accepted init starts from scratch: all three stages go back to PROCESSING,
                // and login, account and role data are cleared.
                initState = InitState.PROCESSING;
                channelState = InitState.PROCESSING;
                sdkState = InitState.PROCESSING;
                loggedIn = false;
                account = null;
                roleInfo = null;
                OneSDKManager.this.appId = _appId;
                OneSDKManager.this.appKey = _appKey;
                OneSDKManager.this.channelId = channel.getChannelId();
                OneSDKManager.this.channelName = channel.getChannelName();
                OneSDKManager.this.channelVersion = channel.getChannelVersion();
                // E.g. channel name "abc", version "2.1" and appId 1001 give
                // "Android_abc_2.1_1001.config".
                configFileName = "Android_" + channelName + "_" + channelVersion + "_" + _appId + ".config";
                LogUtil.d("OneSDKCore", "channelId = " + channelId + "  channelName = " + channelName + "  channelVersion = " + channelVersion);
                LogUtil.d("OneSDKCore", "configFileName = " + configFileName);
                OneSDKManager.this.initCallback = _initCallback;
                OneSDKManager.this.loginCallback = _loginCallback;
                OneSDKManager.this.logoutCallback = _logoutCallback;

                // With debug logging on, a non-cancelable warning dialog is shown; init continues
                // without waiting for it.
                if (LogUtil.isDebug()) {
                    new AlertDialog.Builder(gameActivity).setCancelable(false)
                            .setMessage("请注意，您的当前客户端开启了OneSDK的日志开启开关，请游戏研发同学在上线前，关闭相关日志开关代码，不然影响用户使用。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    di.dismiss();
                                }
                            }).show();
                }
                startInit();
            }
        });
    }

    /**
     * Runs LoginTask on the UI thread with the caller's activity, parameters and channel login
     * callback.
     */
    protected void login(final Activity activity, final BaseLoginParams loginParams, final IOneSDKChannelLogin chanelLogin) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginTask loginTask = new LoginTask(activity, loginParams, chanelLogin);
                loginTask.execute();
            }
        });
    }

    public void setLoginCallback(IOneSDKAPICallback.ILoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLogoutCallback(IOneSDKAPICallback.ILogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void submitChannelUserInfo(OneSDKChannelUserInfo userInfo) {
        UserInfoTask infoTask = new UserInfoTask(gameActivity, userInfo);
        infoTask.execute();
    }

    /**
     * The callback is stored before the gates, so a rejected call still replaces it.
     * ChannelPayCallback reads this field when results arrive, so only the most recently passed
     * callback receives them.
     */
    public void pay(final OneSDKOrderParams orderParams, final IOneSDKAPICallback.IPayCallback payCallback) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneSDKManager.this.payCallback = payCallback;
                if (!checkInterval(OperationType.PAY)) {
                    return;
                }
                if (!checkInitialized()) {
                    return;
                }
                if (!checkLoggedIn()) {
                    return;
                }
                doPay(orderParams);
            }
        });
    }

    /**
     * Converts the purchase and fills the order fields a purchase does not carry, then goes
     * through pay. pay posts again and repeats the rate limit, init check and login check.
     */
    public void purchase(final OneSDKPurchaseInfo purchaseInfo, final IOneSDKAPICallback.IPayCallback payCallback) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkInitialized()) {
                    return;
                }
                if (!checkLoggedIn()) {
                    return;
                }

                //将Purchase转换成OneSDKOrderParams并填充默认数据，再走pay()
                OneSDKOrderParams orderParams = Purchase2PayParams.convert(purchaseInfo);

                // A null conversion is passed on unchanged; if the pay gates pass, doPay rejects
                // it with SdkException.
                if (orderParams != null) {
                    orderParams.setExchangeRate(1);
                    orderParams.setBalance("0");
                    // VIP and level come from the role data held now, or "0" when none is held,
                    // e.g. after submitExitServer cleared it.
                    orderParams.setVip(roleInfo == null ? "0" : roleInfo.getVip());
                    orderParams.setLv(roleInfo == null ? "0" : roleInfo.getLevel());
                    orderParams.setPartyName("");
                    orderParams.setCompany("");
                    orderParams.setCurrencyName("");
                    orderParams.setProductDesc(orderParams.getProductName());
                    orderParams.setAppName(AppInfo.getAppName(gameActivity));
                }
                pay(orderParams, payCallback);
            }
        });
    }

    /**
     * A null userInfo returns without calling back. Otherwise the shared role info is updated
     * before the channel is told, and purchase later reads VIP and level from it.
     */
    public void submitCreateRole(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        if (userInfo == null) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneSDKManager.this.getRoleInfo().updateRoleInfo(userInfo);

                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitCreateRoleUserinfo(userInfo, wrapCompleteCallback(callback));
            }
        });
    }

    public void notifyLogoutFailed(final String message) {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("OneSDKCore", "onChannelLogoutFail msg :" + message);
                logoutCallback.onLogoutFailed(message);
            }
        });
    }

    /**
     * Calls the channel function only when the channel reports support; otherwise it just logs,
     * and the listeners are never called.
     */
    public void callCommonFunction(String commonMethodName, OneSDKParam oneSDKParam, IOneSDKListener... oneSDKListeners) {
        if (channel.commonIsSupportFunction(commonMethodName)) {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + commonMethodName + ": true");
            channel.commonCallFunction(commonMethodName, oneSDKParam, oneSDKListeners);
        } else {
            LogUtil.d("OneSDKCore", "onesdkCommonCallFunction :" + commonMethodName + ": false");
        }
    }

    public void setDebug(boolean debug) {
        LogUtil.setDebug(debug);
    }

    public void submitEnterServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        if (userInfo == null) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneSDKManager.this.getRoleInfo().updateRoleInfo(userInfo);

                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitEnterServerUserinfo(userInfo, wrapCompleteCallback(callback));
            }
        });
    }

    public boolean isSupportFunction(String commonMethodName) {
        boolean result = channel.commonIsSupportFunction(commonMethodName);
        return result;
    }

    public HashMap<String, Param> getInitConfig() {
        return configReader.getInitConfig();
    }

    public void submitLevelUp(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        if (userInfo == null) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneSDKManager.this.getRoleInfo().updateRoleInfo(userInfo);

                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitLevelUpUserinfo(userInfo, wrapCompleteCallback(callback));
            }

        });

    }

    public HashMap<String, Param> getLoginConfig() {
        return configReader.getLoginConfig();
    }

    /**
     * Unlike the other submit calls, this drops the shared role info instead of updating it; a
     * null userInfo returns without calling back.
     */
    public void submitExitServer(final OneSDKUserInfo userInfo, final IOneSDKAPICallback.ICompleteCallback callback) {
        if (userInfo == null) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 退出服务器时清除角色数据
                OneSDKManager.roleInfo = null;
                LogUtil.d("OneSDKCore", "OneSDKUserInfo:" + JsonUtil.toJson(userInfo));
                channel.submitExitServerUserinfo(userInfo, wrapCompleteCallback(callback));
            }
        });
    }

    public HashMap<String, Param> getPayConfig() {
        return configReader.getPayConfig();
    }

    /**
     * After the rate limit and init check, starts the channel login. Channel-side failures and
     * cancels go to the game callback. A channel success only logs; the game learns of login
     * through onOneSDKLoginSucceed.
     */
    public void startLogin() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkInterval(OperationType.LOGIN)) {
                    return;
                }

                if (!checkInitialized()) {
                    return;
                }

                InnerAnalyticsAPI.getInstance().logLoginBeginSDK();//收集，登陆按钮点击

                channel.onLoginImpl(new IChannelLogin() {
                    @Override
                    public void onCommonChannelLoginCancelled() {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("OneSDKCore", "onCommonChannelLoginCancelled");

                                loginCallback.onLoginCancelled();
                            }
                        });
                    }

                    @Override
                    public void onCommonChannelLoginFail(final int errorCode, final String msg) {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("OneSDKCore", "onCommonChannelLoginFail errorCode :" + errorCode + "" + msg);
                                ToastUtil.makeToastChannelSDK(
                                        gameActivity,
                                        getPlatformName(),
                                        OneSDKLocalConfig.getInstance().CORE_LOGIN);
                                loginCallback.onLoginFailed("CommonChannelLoginFail：msg = " + msg + "\terrorCode = " + errorCode);
                            }
                        });

                    }

                    @Override
                    public void onCommonChannelLoginSucceed() {
                        LogUtil.d("OneSDKCore", "onCommonChannelLoginSucceed");
                    }

                    @Override
                    public void onOneSDKLoginFail(final int errorCode, final String msg) {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("OneSDKCore", "onOneSDKLoginFail errorCode :" + errorCode + "" + msg);
                                loginCallback.onLoginFailed("OneSDKChannelLoginFail：msg = " + msg + "\terrorCode = " + errorCode);
                            }
                        });
                    }

                    @Override
                    public void onOneSDKLoginSucceed() {
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("OneSDKCore", "onOneSDKLoginSucceed");
                                InnerAnalyticsAPI.getInstance().logLoginSuccessSDK();//收集登陆信息
                                // Role data from an earlier session is dropped and the flag set.
                                // The game then gets the user id and token from the shared
                                // account, and only after that is the float view shown.
                                roleInfo = null;
                                loggedIn = true;
                                loginCallback.onLoginSucceed(getAccount().getUserId(), getAccount().getToken());
                                showFloatView();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * A channel success goes through onLogoutSucceed, which repeats the init and login checks
     * before clearing the session.
     */
    public void startLogout() {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkInterval(OperationType.LOGOUT)) {
                    return;
                }

                if (!checkInitialized()) {
                    return;
                }

                if (!checkLoggedIn()) {
                    return;
                }

                channel.onLogoutImpl(new IChannelLogout() {
                    @Override
                    public void onChannelLogoutFail(String msg) {
                        notifyLogoutFailed(msg);
                    }

                    @Override
                    public void onChannelLogoutSucceed() {
                        onLogoutSucceed();
                    }
                });
            }
        });

    }

    /**
     * The checks run on the caller's thread before the post. A call while not initialized or not
     * logged in only shows a toast, and neither the game callback nor the float view is touched.
     */
    public void onLogoutSucceed() {
        if (!checkInitialized()) {
            return;
        }

        if (!checkLoggedIn()) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InnerAnalyticsAPI.getInstance().logLogoutSDK();//登出时报告
                // Session state is cleared before the game callback runs, so the callback sees a
                // logged-out manager.
                loggedIn = false;
                account = null;
                roleInfo = null;
                logoutCallback.onLogoutSucceed();
                dismissFloatView();
            }
        });
    }

    public void destroyFloatView() {
        channel.destroyFloatViewImpl();
    }

    /**
     * Same test as checkInitialized but without the toast; sdkState is not consulted.
     */
    public boolean isInitialized() {
        if (initState == InitState.SUCCESS && channelState == InitState.SUCCESS) {
            return true;
        } else {
            LogUtil.d("OneSDKCore", "checkInit false");
            return false;
        }
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isDebug() {
        return LogUtil.isDebug();
    }

    /**
     * getAccount creates an empty account when none is held, so these getters never work on a null
     * account. Before any login they return what a fresh OneSDKAccount holds.
     */
    public String getUserId() {
        OneSDKAccount account = getAccount();
        return account.getUserId();
    }

    public String getToken() {
        OneSDKAccount account = getAccount();
        return account.getToken();
    }

    /**
     * Read from the channel directly, so unlike getChannelId it does not depend on init having
     * run.
     */
    public int getChannelCode() {
        return channel.getChannelId();
    }

    public int getMainChannelId() {
        return channel.getMainChannelId();
    }

    public int getVersionCode() {
        return MediaIdUtil.getMediaId(gameActivity);
    }

    /**
     * Also used as the channel name in the failure toasts of login and pay.
     */
    public String getPlatformName() {
        return channel.getChannelName();
    }

    public int getSdkType() {
        return 11;
    }

    /**
     * E.g. channel name "abc" and id 7 give "abc_7"; both come from appInfo, so before init this
     * is "_0".
     */
    public String getChannelKey() {
        return getChannelName() + "_" + getChannelId();
    }

    /**
     * Channel id from appInfo joined with the media id, e.g. 7 and 15 give "7_15".
     */
    public String getVersionKey() {
        return getChannelId() + "_" + MediaIdUtil.getMediaId(gameActivity);
    }

    public String getIp() {
        OneSDKAccount account = getAccount();
        return account.getIP();
    }

    /**
     * Lazily creates an empty account. init and logout set the field to null, so the next read
     * starts a new one.
     */
    public OneSDKAccount getAccount() {
        if (account == null) {
            synchronized (OneSDKManager.class) {
                account = new OneSDKAccount();
            }
        }
        return account;
    }

    /**
     * Lazily creates empty role info. init, login, logout and submitExitServer set the field to
     * null, and the submit calls update it through this getter.
     */
    public OneSDKRoleInfo getRoleInfo() {
        if (roleInfo == null) {
            synchronized (OneSDKManager.class) {
                roleInfo = new OneSDKRoleInfo();
            }
        }
        return roleInfo;
    }

    /**
     * Ids above 100 always get the default built from the platform name. Lower ids, including 0
     * before init, are looked up in ChannelsReader, and the default is used when there is no
     * entry.
     */
    public OneSDKChannel getChannelInfo() {
        OneSDKChannel defChannel = new OneSDKChannel();
        defChannel.setBiName(getPlatformName());
        defChannel.setChannelName(getPlatformName());
        defChannel.setChannelDesc(getPlatformName());
        if (getChannelId() > 100) {
            return defChannel;
        }
        OneSDKChannel oneSdkChannel = new ChannelsReader().getChannel(getChannelId());
        if (oneSdkChannel != null) {
            return oneSdkChannel;
        } else {
            return defChannel;
        }
    }

    public String getDeviceUuid() {
        return DeviceUtils.getDeviceUUID(gameActivity);
    }

    /**
     * Keys for the 2-second rate limit, each with its own timestamp; purchase is limited under PAY
     * through pay.
     */
    private enum OperationType {
        INIT, LOGIN, PAY, LOGOUT
    }

    private enum InitState {
        PROCESSING, SUCCESS, FAIL
    }

}
