/*
 * Connects OneSDK's channel hooks to the channel SDK, which it reaches through the platform()
 * singleton. Init, login, logout and pay each start a channel call or screen. The integer status
 * that the channel's listener reports is then turned into the matching OneSDK callback. Login and
 * logout share state: onLoginImpl and onLogoutImpl store their callbacks in pendingLogin and
 * pendingLogout, and onLoginState, driven by the login listener, takes them back, treating state 5
 * as a logout report. Role reports, lifecycle events and the two real-name functions go straight
 * to the channel SDK, and each such hook completes its callback right after the call.
 */
package com.brimemex.onesdk.channel;

import android.app.Activity;
import android.os.Bundle;

import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKIdentification;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;
import com.brimemex.onesdk.onesdkcore.param.Param;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.FloatViewManager;
import com.evdavan.sdk.bean.Account;

/**
 * The channel of this build (channel 9): the account and pay SDK EvdavanPlatform. ChannelLoader
 * creates it by name.
 */
public class OneSDKChannelImpl extends OneSDKChannelBase {
    /**
     * Also passed as the tag argument of the channel's lifecycle calls in onCreate, onResume and
     * the others below.
     */
    private static final String TAG = "OneSDKChannel";
    /**
     * These two names are the only ones commonIsSupportFunction accepts and commonCallFunction
     * acts on; any other name, including null, is unsupported and ignored.
     */
    private static final String FUN_CERTIFICATION_INTENT = "funGetCertificationIntent";
    private static final String FUN_CERTIFICATION_INFO = "funGetCertificationInfo";

    /** The login waiting for the channel's login screen; null once it ended. */
    private IChannelLogin pendingLogin;
    /** The logout waiting for the channel to report it. */
    private IChannelLogout pendingLogout;

    /**
     * Every channel call in this class goes through this getter, so all of them use the same
     * platform instance.
     */
    private static EvdavanPlatform platform() {
        return EvdavanPlatform.getInstance();
    }

    @Override
    public int getChannelId() {
        return 9;
    }

    @Override
    public String getChannelName() {
        return "evdavan";
    }

    @Override
    public String getChannelVersion() {
        return "1.0.0";
    }

    /**
     * The channel's game id and key come from the init section of the config ("channelGameId",
     * "channelAppKey"), else OneSDK's own.
     */
    @Override
    public void onInitImpl(final IChannelInit callback) {
        OneSDKManager manager = OneSDKManager.getInstance();
        // Each value is used only when its key exists, so the two fall back to OneSDK's values
        // independently, e.g. {"init":{"channelGameId":"1234"}} gives game id 1234 with OneSDK's
        // app key.
        Param gameId = manager.getInitConfig().get("channelGameId");
        Param appKey = manager.getInitConfig().get("channelAppKey");
        // A non-numeric channelGameId makes Integer.parseInt throw NumberFormatException out of
        // this method before the channel is called, so neither init callback runs.
        platform().initAppInfo(getGameActivity(),
                gameId == null ? manager.getAppId() : Integer.parseInt(gameId.getValue()),
                appKey == null ? manager.getAppKey() : appKey.getValue(),
                new EvdavanPlatform.OnInitListener() {
                    @Override
                    public void initFinished(int initStatus) {
                        // Any status other than INIT_SUCCESS is a failure, and the status goes
                        // into the message, e.g. status 2 gives "channel init 2".
                        if (initStatus == EvdavanPlatform.INIT_SUCCESS) {
                            callback.onChannelInitSucceed();
                        } else {
                            callback.onChannelInitFail("channel init " + initStatus);
                        }
                    }
                });
    }

    /**
     * The channel's login screen; a channel login (state 1) goes on to OneSDK's own login step.
     */
    @Override
    public void onLoginImpl(IChannelLogin callback) {
        // Stored before the screen opens so that onLoginState can answer it; a second login before
        // the first ends replaces it, and this class then no longer holds the earlier callback.
        pendingLogin = callback;
        platform().loginForGame(getGameActivity(), new EvdavanPlatform.OnLoginListener() {
            @Override
            public void finishLoginProgress(int loginState) {
                onLoginState(loginState);
            }
        });
    }

    /**
     * Handles every state the channel login listener reports. State 5 answers a logout. The other
     * states end the pending login once: 1 continues into OneSDK's login, 3 and 4 cancel it, and
     * anything else fails it.
     */
    private void onLoginState(int loginState) {
        LogUtil.d(TAG, "login state " + loginState);
        IChannelLogin login = pendingLogin;
        // A state 5 leaves pendingLogin untouched, so a login that is still open stays pending
        // through a logout report.
        if (loginState == 5) {
            IChannelLogout logout = pendingLogout;
            // Cleared before calling out, so a repeated state 5 cannot answer the same logout
            // twice; with no pending logout, a logged-in OneSDK session is ended through
            // OneSDKManager, and a report while logged out is only logged.
            pendingLogout = null;
            if (logout != null) {
                logout.onChannelLogoutSucceed();
            } else if (OneSDKManager.getInstance().isLoggedIn()) {
                OneSDKManager.getInstance().onLogoutSucceed();
            }
            return;
        }
        // States that arrive after the login was already answered are dropped after logging.
        if (login == null) {
            return;
        }
        // Cleared before any callback, so each login callback is answered at most once even if the
        // channel reports again.
        pendingLogin = null;
        if (loginState == 1) {
            Account account = platform().getCurrentAccount(getGameActivity());
            if (account == null) {
                // Even a successful state fails when the channel has no current account; the code
                // passed on is 1.
                login.onCommonChannelLoginFail(loginState, "no channel account");
                return;
            }
            // The channel step is reported before OneSDK's own login starts; the base class login
            // then gets the channel user id as decimal text (user id 10086 becomes "10086") and
            // the channel token.
            login.onCommonChannelLoginSucceed();
            BaseLoginParams params = new BaseLoginParams();
            params.setChannelUserId(String.valueOf(account.getUserId()));
            params.setChannelToken(account.getToken());
            login(getGameActivity(), params, login);
        } else if (loginState == 3 || loginState == 4) {
            login.onCommonChannelLoginCancelled();
        } else {
            // Any unlisted state, such as 2, fails with that state as the code.
            login.onCommonChannelLoginFail(loginState, "channel login failed");
        }
    }

    @Override
    public void onLogoutImpl(IChannelLogout callback) {
        pendingLogout = callback;
        // No result comes back here; the logout is answered in onLoginState once the login
        // listener reports state 5.
        platform().logoutAccount(getGameActivity());
    }

    /**
     * Charges the order: price in fen times count. The pay screen reports 2 paid, 3 failed and 0 when
     * it closed without paying.
     */
    @Override
    public void onPayImpl(OneSDKOrderInfo orderInfo, final IChannelPay callback) {
        EvdavanOrder order = new EvdavanOrder();
        order.setAppOrder(orderInfo.getOrderId());
        // A count below 1 is charged as one unit: price 600 with count 3 gives 1800, and with
        // count 0 gives 600, while setGoodNum still receives the raw 0.
        order.setAmount(orderInfo.getProductPrice() * Math.max(orderInfo.getProductCount(), 1));
        order.setProductId(orderInfo.getProductId());
        order.setProductName(orderInfo.getProductName());
        // The product id also fills the goods id, and the product name also fills the description.
        order.setGoodId(orderInfo.getProductId());
        order.setGoodNum(orderInfo.getProductCount());
        order.setDesc(orderInfo.getProductName());
        order.setExt(orderInfo.getExt());
        // A null or non-numeric server id becomes area 0 through toInt.
        order.setAreaId(toInt(orderInfo.getServerId()));
        platform().payment(getGameActivity(), order, new EvdavanPlatform.OnPayProcessListener() {
            @Override
            public void finishPayProcess(int payStatus) {
                if (payStatus == 2) {
                    callback.onCommonChannelPaySucceed();
                } else if (payStatus == 3) {
                    callback.onCommonChannelPayFail(payStatus, "channel pay failed");
                } else if (payStatus == 0) {
                    callback.onCommonChannelPayCancelled();
                } else {
                    // Any other status is reported as unknown, with the status in the text, e.g.
                    // "channel pay status 1".
                    callback.onCommonChannelPayUnknow("channel pay status " + payStatus);
                }
            }
        });
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range text, since Integer.parseInt
     * throws NumberFormatException for each; "12" gives 12 and "s12" gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void showFloatViewImpl() {
        FloatViewManager.getInstance().showFloatView(getGameActivity());
    }

    @Override
    public void dismissFloatViewImpl() {
        FloatViewManager.getInstance().setFloatViewVisible(getGameActivity(), false);
    }

    @Override
    public void destroyFloatViewImpl() {
        // Does the same as dismissFloatViewImpl: it only hides the view.
        FloatViewManager.getInstance().setFloatViewVisible(getGameActivity(), false);
    }

    @Override
    public void openUserCenterImpl() {
        platform().startAccountHome(getGameActivity());
    }

    @Override
    public OneSDKIdentification getChannelIdentification() {
        OneSDKIdentification identification = new OneSDKIdentification();
        identification.setIdentified(platform().isHasIdentification(getGameActivity()));
        Account account = platform().getCurrentAccount(getGameActivity());
        // The age is 0 when the channel has no current account.
        identification.setAge(account == null ? 0 : account.getRealNameAge());
        return identification;
    }

    @Override
    public boolean commonIsSupportFunction(String functionName) {
        return FUN_CERTIFICATION_INTENT.equals(functionName) || FUN_CERTIFICATION_INFO.equals(functionName);
    }

    /**
     * funGetCertificationInfo answers {"hasCertificated": bool}; funGetCertificationIntent opens the
     * channel's real-name screen for an uncertified user and answers 0 once certified, 1 otherwise.
     */
    @Override
    public void commonCallFunction(String functionName, OneSDKParam param, IOneSDKListener... listeners) {
        // Only the first listener is used; with none, the info call computes nothing visible and
        // the intent call still opens the real-name screen.
        final IOneSDKListener listener = listeners.length > 0 ? listeners[0] : null;
        Activity activity = getGameActivity();
        if (FUN_CERTIFICATION_INFO.equals(functionName)) {
            // Gives text such as {"hasCertificated":true}, delivered with code 0.
            String data = "{\"hasCertificated\":" + platform().isHasIdentification(activity) + "}";
            if (listener != null) {
                listener.onOneSDKListenerCallBack(0, data);
            }
        } else if (FUN_CERTIFICATION_INTENT.equals(functionName)) {
            if (platform().isHasIdentification(activity)) {
                if (listener != null) {
                    listener.onOneSDKListenerCallBack(0, "");
                }
                return;
            }
            // the real-name screen reports 0 when the real name was accepted, -1 when it was left
            platform().realNameAuthentication(activity, new EvdavanPlatform.OnIdentificationStateListener() {
                @Override
                public void onIdentificationFinished(int isSuccess) {
                    if (listener != null) {
                        // Every report other than 0, including -1, is delivered as 1.
                        listener.onOneSDKListenerCallBack(isSuccess == 0 ? 0 : 1, "");
                    }
                }
            });
        }
    }

    /**
     * The zone id goes through toInt, so a non-numeric zone is sent as 0. An
     * IllegalArgumentException from the channel is logged and swallowed so that onComplete still
     * runs; any other exception skips onComplete.
     */
    private void submitRole(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        try {
            platform().setRoleAndServer(getGameActivity(), userInfo.getRoleName(), userInfo.getZoneName(),
                    toInt(userInfo.getZoneId()), userInfo.getRoleId());
        } catch (IllegalArgumentException e) {
            LogUtil.w(TAG, "setRoleAndServer: " + e.getMessage());
        }
        callback.onComplete();
    }

    @Override
    public void submitCreateRoleUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        // Creating a role, entering a server and levelling up all send the same role and server
        // data.
        submitRole(userInfo, callback);
    }

    @Override
    public void submitEnterServerUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        submitRole(userInfo, callback);
    }

    @Override
    public void submitLevelUpUserinfo(OneSDKUserInfo userInfo, IOneSDKAPICallback.ICompleteCallback callback) {
        submitRole(userInfo, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        // onCreate and onDestroy pass only the tag; the other lifecycle calls also pass the game
        // activity.
        platform().onCreate(TAG);
        callback.onComplete();
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        platform().onResume(getGameActivity(), TAG);
        callback.onComplete();
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        platform().onPause(getGameActivity(), TAG);
        callback.onComplete();
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        platform().onRestart(getGameActivity(), TAG);
        callback.onComplete();
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        platform().onDestroy(TAG);
        callback.onComplete();
    }

    @Override
    public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
        platform().onAttachedToWindow(getGameActivity(), TAG);
        callback.onComplete();
    }
}
