/*
 * Wires the OneSDK account SDK, the OneFunction SDK and the Activity SDK into one process-wide
 * object for the client bridge. initSdk starts OneSDK and, once that succeeds, configures
 * OneFunction; its login and logout callbacks feed LoginEventDispatcher. initBridge must run
 * before forwardToJsHandler or bindSender, because it creates the SdkBridge reporter and the
 * MessageRouter that shares it. initActivitySdk installs listeners that forward Activity SDK web
 * events to those two objects when they exist. The remaining methods pass account actions and
 * Activity lifecycle events through to the SDKs.
 */
package com.brimemex.cloudgame.client_bridge.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.evdavan.sdk.EvdavanPlatform;
import com.brimemex.cloudgame.client_bridge.OnInitListener;
import com.brimemex.cloudgame.client_bridge.Sender;
import com.brimemex.cloudgame.client_bridge.core.bean.event.WebCloseEvent;
import com.brimemex.cloudgame.common.util.AppInfoUtil;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.config.FunExtensionConfig;
import com.brimemex.onefunction.open.config.FunFatigueConfig;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.IActivity;
import com.wellevia.activity.callback.ResultCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneSdkBridge {

    private static final String TAG = "b";

    /**
     * Set only by initBridge and read only by showActivityList. It stays 0 until initBridge runs.
     */
    private int appId;

    /**
     * Both fields stay null until initBridge runs. The Activity SDK listeners check them for null,
     * but forwardToJsHandler and bindSender do not.
     */
    private MessageRouter jsActionHandler;

    private SdkBridge eventReporter;

    private OneSdkBridge() {
    }

    /**
     * The holder class defers construction until the first call, and JVM class initialization
     * ensures only one instance is ever created.
     */
    public static OneSdkBridge getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The signKey passed to initSdk arrives here as the OneFunction app key. The channel id is
     * read from OneSDK, so OneSDK must already be initialized. Fatigue toasts are turned off.
     */
    private static void initOneFunction(Activity activity, int appId, String appKey) {
        OneFunctionSDK.initConfig(activity, FunctionConfig.newBuilder()
                .setAppId(appId)
                .setAppKey(appKey)
                .setAppVersion(AppInfoUtil.getVersionName(activity))
                .setChannelId(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId())
                .setFatigueConfig(FunFatigueConfig.newBuilder()
                        .setHasToast(false)
                        .build())
                .setExtensionConfig(FunExtensionConfig.newBuilder().build())
                .build());
    }

    public static void initSdk(Activity activity, int appId, String signKey,
                               final OnInitListener onInitListener) {
        Context applicationContext = activity.getApplicationContext();

        // Static and independent of the singleton's fields. The callbacks given here route account
        // events to LoginEventDispatcher, not to this object.
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkSetDebug(LogUtil.isEnabled());
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI()
                .onesdkInit(appId, signKey, new IOneSDKAPICallback.IInitCallback() {
                    @Override
                    public void onInitFailed(String errMsg) {
                        LogUtil.debug(TAG, "onInitFailed");
                        onInitListener.onInitFailed();
                    }

                    @Override
                    public void onInitSucceed() {
                        LogUtil.debug(TAG, "onInitSucceed");
                        // The listener hears of success before initOneFunction runs, so
                        // OneFunctionSDK is not yet configured while onInitSucceed executes. On
                        // failure, OneFunction is never configured and errMsg is not passed on.
                        onInitListener.onInitSucceed();
                        initOneFunction(activity, appId, signKey);
                    }
                }, new IOneSDKAPICallback.ILoginCallback() {
                    @Override
                    public void onLoginCancelled() {
                        LoginEventDispatcher.getInstance().notifyLoginCancelled();
                        LogUtil.debug(TAG, "onLoginCancelled");
                    }

                    @Override
                    public void onLoginFailed(String errMsg) {
                        LoginEventDispatcher.getInstance().notifyLoginFailed(errMsg);
                        LogUtil.debug(TAG, "onLoginFailed");
                    }

                    @Override
                    public void onLoginSucceed(String userId, String token) {
                        // OneFunction is given the uid and token read back from OneSDK rather than
                        // this callback's arguments. Only after that are login listeners notified,
                        // so OneFunction already holds the user when they run.
                        OneFunctionSDK.setGameUserInfo(applicationContext, new GameUserInfo.Builder()
                                .setUid(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId())
                                .setToken(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken())
                                .build());

                        LoginEventDispatcher.getInstance().notifyLoginSucceed(userId, token);
                        LogUtil.debug(TAG, "onLoginSucceed");
                    }
                }, new IOneSDKAPICallback.ILogoutCallback() {
                    @Override
                    public void onLogoutFailed(String errMsg) {
                        LoginEventDispatcher.getInstance().notifyLogoutFailed(errMsg);
                        LogUtil.debug(TAG, "onLogoutFailed");
                    }

                    @Override
                    public void onLogoutSucceed() {
                        LoginEventDispatcher.getInstance().notifyLogoutSucceed();
                        LogUtil.debug(TAG, "onLogoutSucceed");
                    }
                });
    }

    public void queryMaterialActivityExist(ActivitySDK.OnGetArticleMaterialStatusListListener onGetArticleMaterialStatusListListener) {
        // Asks only about activity id 8, sent as the string "8". The result arrives through the
        // given listener.
        List<String> actIdList = new ArrayList<>();
        actIdList.add(String.valueOf(8));
        ActivitySDK.getInstance().getActivityMaterialActIdExist(actIdList, onGetArticleMaterialStatusListListener);
    }

    public String getAppUuid() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetAppUUID();
    }

    public void initActivitySdk(Activity activity, int appId, String signKey, boolean callbacksEnabled) {
        ActivityConfig activityConfig = new ActivityConfig.Builder()
                .addSignInfo(String.valueOf(appId), signKey)
                .setChannelId(String.valueOf(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId()))
                .setMediaId(String.valueOf(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetSubchannelId()))
                .setOnJsActionListener((action, onCloseCallBack) -> {
                    // The same millisecond-timestamp id goes to both the router and the reporter,
                    // so the close callback and the reported action can be matched up.
                    String jsActionId = String.valueOf(System.currentTimeMillis());
                    LogUtil.info(TAG, "onJsAction: " + action + "---" + jsActionId);

                    // Logging happens first, so actions are still recorded when callbacks are
                    // disabled. When callbacks are enabled, each receiver is used only if
                    // initBridge has already created it.
                    if (!callbacksEnabled) {
                        return;
                    }

                    if (this.jsActionHandler != null) {
                        this.jsActionHandler.forwardActivityResult(jsActionId, onCloseCallBack);
                    }
                    if (this.eventReporter != null) {
                        this.eventReporter.onJsAction(jsActionId, action);
                    }
                })
                .setWebSecurityDomains(new String[]{})
                .setOnWebCloseListener(() -> {
                    LogUtil.info(TAG, "onWebClose: ");

                    // The web-close event is posted on LiveEventBus before the callbacksEnabled
                    // check, so in-process subscribers always receive it. Only the reporter call
                    // is gated.
                    com.jeremyliao.liveeventbus.LiveEventBus.get(WebCloseEvent.class).post(new WebCloseEvent());

                    if (!callbacksEnabled) {
                        return;
                    }

                    if (this.eventReporter != null) {
                        this.eventReporter.onWebClose();
                    }
                })
                .setCutOutAdapt(true)
                .build();

        ActivitySDK.getInstance().init(activity, activityConfig);
        ActivitySDK.getInstance().configAPI().setCloudOSType(true);
    }

    public void initBridge(Activity activity, int appId, String signKey) {

        // The reporter is created first because the MessageRouter is given it. A sender bound
        // later through bindSender therefore lands on the same object the router holds.
        this.appId = appId;
        eventReporter = new SdkBridge(signKey);
        jsActionHandler = new MessageRouter(activity, eventReporter, appId, signKey);

        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(activity);
    }

    public boolean isLoggedIn() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkIsHasLogin();
    }

    public void login() {
        // Cloud game mode is switched off on the platform before the login request starts.
        EvdavanPlatform.getInstance().setCloudGameMode(false);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
    }

    public void logout() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogout();
    }

    public void forwardToJsHandler(String message) {
        // Requires initBridge to have run first. Before that, jsActionHandler is null and this
        // call throws NullPointerException.
        jsActionHandler.route(message);
    }

    public void onAttachedToWindow() {
        // This method and the lifecycle methods below forward to OneSDK with empty completion
        // callbacks, so nothing here waits on or reacts to their completion.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI()
                .onAttachedToWindow(new IOneSDKAPICallback.ICompleteCallback() {
                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onCreate(Bundle savedInstanceState) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI()
                .onCreate(savedInstanceState, new IOneSDKAPICallback.ICompleteCallback() {
                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onDestroy() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI()
                .onDestroy(new IOneSDKAPICallback.ICompleteCallback() {
                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onPause() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onPause(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    public void onRestart() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI()
                .onRestart(new IOneSDKAPICallback.ICompleteCallback() {
                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onResume() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onResume(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
    }

    public void onStart() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStart(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
        // OneSDK is started before OneFunction. onStop keeps the same order.
        OneFunctionSDK.onStart();
    }

    public void onStop() {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onStop(new IOneSDKAPICallback.ICompleteCallback() {
            @Override
            public void onComplete() {
            }
        });
        // OneFunction is stopped only after OneSDK's onStop has been called, mirroring the order
        // in onStart.
        OneFunctionSDK.onStop();
    }

    public void bindSender(Sender sender) {
        // Requires initBridge to have run first, since eventReporter is null until then.
        eventReporter.setSender(sender);
    }

    public void showActivityList(Activity activity, final ActivitySDK.OnShowActivityListByTypeListener activityInfoListener) {
        IActivity activityAPI = ActivitySDK.getInstance();
        // Registers the current OneSDK uid and token with the Activity SDK on every call, so the
        // list reflects the account logged in right now. appId is 0 if initBridge has not run.
        activityAPI.setGameUserInfo(activity, new com.wellevia.activity.models.GameUserInfo.Builder()
                .setAppId(String.valueOf(appId))
                .setUid(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId())
                .setToken(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken())
                .build());

        // Requests activity type 8 with the extension field scene set to "1". The listener
        // receives the result.
        List<Integer> types = new ArrayList<Integer>();
        Map<String, String> expandFields = new HashMap<String, String>();
        types.add(Integer.valueOf(8));

        expandFields.put("scene", "1");

        activityAPI.showActivityListByTypesAndExtend(activity, types, expandFields, activityInfoListener);
    }

    private static class SingletonHolder {
        private static final OneSdkBridge INSTANCE = new OneSdkBridge();
    }
}
