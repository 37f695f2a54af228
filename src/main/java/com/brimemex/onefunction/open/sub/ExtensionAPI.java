/*
 * Singleton facade that forwards game-side extension calls to their managers: user terms, redeem
 * codes, role lists, PC scan login and cdkey certification. It relays each result to an optional
 * caller callback and skips the callback when it is null. init stores the app id, key and channel
 * id and hands them to each manager, and setGameUserInfo stores the player's identity and passes
 * it on. openCdkeyCertify and verifyRedeemCode read those stored values later, inside Runnables
 * posted to the main-thread Handler, so they see whatever was last set when the Runnable runs.
 * onStart and onStop forward lifecycle changes to AceManager.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.ace.AceManager;
import com.brimemex.fatigue.cdkey.CdkeyManager;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.qrcode.QrCodeManager;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.RedeemManager;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.bean.UserTermConfig;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.userterm.UserTermApi;

import java.util.HashMap;
import java.util.List;

public class ExtensionAPI {
    /**
     * Runs once, on the first getInstance through the holder, and binds the Handler to the main
     * Looper so posted work runs on the UI thread whichever thread called in.
     */
    private ExtensionAPI() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The holder class is loaded only on first access, so the instance is created lazily, and JVM
     * class initialization keeps it to one instance across threads.
     */
    public static ExtensionAPI getInstance() {
        return ExtensionAPIHolder.INSTANCE;
    }

    @Deprecated
    public void agreeUserTerm() {
        UserTermApi.INSTANCE.agreeUserTerm();
    }

    @Deprecated
    public void disableDataCollect(Context context) {
        FatigueLog.logError(TAG, "ExtensionAPI disableDataCollect");
    }

    @Deprecated
    public void enableDataCollect(Context context) {
        FatigueLog.logDebug(TAG, "ExtensionAPI enableDataCollect");
    }

    /**
     * Fetches the role list for the current user on server i, with user id and token taken from
     * OneUtil at call time rather than from setGameUserInfo; the result passes through unchanged
     * and is dropped if iget is null.
     */
    public void getUserRoleInfoList(Context context, int i,
                                    final IExtensionCallback.IGetUserRoleInfoCallback iget) {
        String userId = OneUtil.getUserId();
        String token = OneUtil.getToken();
        FatigueLog.logDebug(TAG, "ExtensionAPI getUserRoleInfoList userId=" + userId);
        FatigueLog.logDebug(TAG, "ExtensionAPI getUserRoleInfoList serverId=" + i);
        RedeemManager.getInstance()
                .queryUserRoleInfo(context, userId, token, i, new IGetUserRoleInfoCallback() {
                    @Override
                    public void onGetUserRoleInfo(int code, String message,
                                                  List<UserRoleInfoResult.UserRoleInfoBean> userRoleBeanList) {
                        if (iget != null) {
                            iget.onGetUserRoleInfo(code, message, userRoleBeanList);
                        }
                    }
                });
    }

    /**
     * Delegates with server id -1.
     */
    public void getUserRoleInfoList(Context context, IExtensionCallback.IGetUserRoleInfoCallback iget) {
        getUserRoleInfoList(context, -1, iget);
    }

    /**
     * Must run before openCdkeyCertify, which reads the mAppId and mAppKey stored here; before
     * this they are 0 and null.
     */
    public void init(Context context, int appId, String appKey, int channelId) {
        mAppId = appId;
        mAppKey = appKey;
        mChannelId = channelId;
        UserTermApi.INSTANCE.init(context, mAppId, mAppKey, mChannelId);
        RedeemApi.getInstance().init(mAppId, mAppKey, mChannelId);
        RedeemManager.getInstance().init(mAppId, mAppKey);
        QrCodeManager.getInstance().init(mAppId, mAppKey);

        // An exception from the ACE SDK setup is printed and swallowed, so init still returns
        // normally after the other managers are set up.
        try {
            AceManager.getInstance().initAceSdk(context, mAppId, mAppKey, mChannelId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void launchPCScanLogin(final Activity activity,
                                  final IExtensionCallback.IScanLoginCallback ilogin) {
        // Posting moves the scan onto the main thread, and even a main-thread caller has it queued
        // for later, so this method returns before the scan starts.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                QrCodeManager.getInstance().scanLogin(activity, new IScanLoginCallback() {
                    @Override
                    public void iScanLoginCallback(boolean isLogin) {
                        if (ilogin != null) {
                            ilogin.iScanLoginCallback(isLogin);
                        }
                    }
                });
            }
        });
    }

    /**
     * AceManager failures during lifecycle forwarding are printed rather than thrown, so the
     * host's onStart or onStop is not interrupted.
     */
    public void onStart() {
        try {
            AceManager.getInstance().onAppResume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onStop() {
        try {
            AceManager.getInstance().onAppPause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openCdkeyCertify(final Activity activity, final IExtensionCallback.IOpenCdkeyCetifyCallback cetify) {
        FatigueLog.logDebug(TAG, "ExtensionAPI openCdkeyCertify mGameUserInfo is null? "
                + (mGameUserInfo == null));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Server id falls back to 0 when no game user info is set; mAppId, mAppKey and
                // mGameUserInfo are read here on the main thread, not at the time of the call.
                CdkeyManager.INSTANCE.certify(activity, mAppId,
                        mGameUserInfo != null ? mGameUserInfo.serverId : 0,
                        mAppKey, new IOpenCdkeyCetifyCallback() {

                            @Override
                            public void cdkeyFail(int errorCode, String errorMsg) {
                                if (cetify != null) {
                                    cetify.cdkeyFail(errorCode, errorMsg);
                                }
                            }

                            @Override
                            public void cdkeyPass(int certifyState, String cdkeyInfo) {
                                if (cetify != null) {
                                    cetify.cdkeyPass(certifyState, cdkeyInfo);
                                }
                            }
                        });
            }
        });
    }

    public void openComplianceOnWebView(Activity activity) {
        UserTermApi.INSTANCE.openComplianceOnWebView(activity);
    }

    public void openUserTerm(Activity activity, UserTermConfig userTermConfig) {
        UserTermApi.INSTANCE.openUserTerm(activity, userTermConfig);
    }

    /**
     * Passing null clears the stored info, after which verifyRedeemCode refuses to run and
     * openCdkeyCertify sends server id 0; the ACE SDK is updated only for non-null info, and its
     * exceptions are swallowed.
     */
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        mGameUserInfo = gameUserInfo;
        if (gameUserInfo != null) {
            try {
                AceManager.getInstance().setGameInfo(mGameUserInfo.uid,
                        mGameUserInfo.serverId,
                        mGameUserInfo.roleId,
                        mGameUserInfo.token);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public void setShowActivationResultToast(boolean showResultToast) {
        CdkeyManager.INSTANCE.setShowActivationResultToast(showResultToast);
    }

    /**
     * Same as the four-argument form, with no extra values.
     */
    public void verifyRedeemCode(Context context, String code, IExtensionCallback.IVerifyRedeemCallback iverify) {
        verifyRedeemCode(context, code, null, iverify);
    }

    public void verifyRedeemCode(final Context context, final String code,
                                 final HashMap<String, String> extendValues,
                                 final IExtensionCallback.IVerifyRedeemCallback iverify) {
        // Returns early with only a log line when no game user info is set; iverify is not called
        // in that case.
        if (mGameUserInfo == null) {
            FatigueLog.logError(TAG, "Please invoke OneFunctionSDK.setGameUserInfo before verifyRedeemCode!!!");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Copied into a local and checked again because setGameUserInfo(null) may run
                // between posting and running; the local also keeps every field below coming from
                // one GameUserInfo.
                final GameUserInfo gameUserInfo = mGameUserInfo;
                if (gameUserInfo == null) {
                    FatigueLog.logError(TAG, "Please invoke OneFunctionSDK.setGameUserInfo before verifyRedeemCode!!!");
                    return;
                }
                RedeemApi.getInstance().verifyRedeemCode(context,
                        gameUserInfo.uid,
                        gameUserInfo.token,
                        gameUserInfo.roleId,
                        gameUserInfo.lv,
                        gameUserInfo.vip,
                        gameUserInfo.serverId,
                        code,
                        extendValues,
                        new IVerifyRedeemCallback() {
                            @Override
                            public void verifyRedeem(boolean isSuccess, String infoJson) {
                                if (iverify != null) {
                                    iverify.verifyRedeem(isSuccess, infoJson);
                                }
                            }
                        });
            }
        });
    }

    private static class ExtensionAPIHolder {
        public static final ExtensionAPI INSTANCE = new ExtensionAPI();
    }

    private static final String TAG = "FatiguePlatform";
    private int mAppId;
    private String mAppKey;
    private int mChannelId;
    /**
     * Last value passed to setGameUserInfo, possibly null; read by openCdkeyCertify and
     * verifyRedeemCode.
     */
    private GameUserInfo mGameUserInfo;
    /**
     * Main-looper Handler created in the constructor; every posted certify, scan and redeem call
     * goes through it.
     */
    private Handler mMainHandler;
}
