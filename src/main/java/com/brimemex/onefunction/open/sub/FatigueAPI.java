/*
 * Singleton facade over FatigueManagerApi that turns each manager result into the SDK's own
 * FatigueBaseInfo and relays it to optional caller callbacks. init registers a standing check
 * listener whose results go to mFatigueCheckCallback, a field that afterRoleLogin fills later.
 * Check results therefore reach whichever callback the most recent afterRoleLogin supplied, and
 * they are dropped before the first one. setGameUserInfo must come before afterRoleLogin, whose
 * server and role ids are read from it, and the channel id used by the certify calls comes from
 * init.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IFatigueCallback;

public class FatigueAPI {
    private FatigueAPI() {
    }

    public static FatigueAPI getInstance() {
        return FatigueAPIHolder.INSTANCE;
    }

    /**
     * Copies the manager's record field by field into FatigueBaseInfo and returns null for null
     * input; a field added to either class is lost unless a line is added here.
     */
    private FatigueBaseInfo transformFunFatigueManageBaseInfo(FatigueManageBaseInfo base) {
        if (base == null) {
            return null;
        }

        FatigueBaseInfo info = new FatigueBaseInfo();
        info.setAppId(base.getAppId());
        info.setUserId(base.getUserId());
        info.setStatus(base.getStatus());
        info.setHeartbeatInterval(base.getHeartbeatInterval());
        info.setNewHeartbeatInterval(base.getNewHeartbeatInterval());
        info.setBannedType(base.getBannedType());
        info.setBreakNotice(base.getBreakNotice());
        info.setBannedReason(base.getBannedReason());
        info.setRealUser(base.getRealUser());
        info.setCivicType(base.getCivicType());
        info.setGender(base.getGender());
        info.setAge(base.getAge());
        info.setAccountType(base.getAccountType());
        info.setDayOnlineDuration(base.getDayOnlineDuration());
        info.setRequestIp(base.getRequestIp());
        info.setRealNameAuthCategory(base.getRealNameAuthCategory());
        info.setWmAuthTips(base.getWmAuthTips());
        return info;
    }

    /**
     * Without game user info it only logs, then still proceeds with server id 0 and role id "0".
     * The callback goes into the shared field and replaces any earlier one, so it also receives
     * results from the listener registered in init.
     */
    public void afterRoleLogin(Context context, IFatigueCallback.IFatigueCheckCallback ifatigue) {
        if (mGameUserInfo == null) {
            FatigueLog.logError(TAG, "Please invoke OneFunctionSDK.setGameUserInfo before afterRoleLogin!!!");
        } else {
            FatigueLog.logDebug(TAG, "FatigueAPI afterRoleLogin roleId=" + mGameUserInfo.roleId);
        }
        mFatigueCheckCallback = ifatigue;
        FatigueManagerApi.INSTANCE.afterRoleLogin(context, OneUtil.getUserId(), mGameUserInfo != null ? mGameUserInfo.serverId : 0,
                mGameUserInfo != null ? mGameUserInfo.roleId : "0", new IRoleCheckCallback() {
                    // The role-check result carries no info, so the current snapshot is read
                    // through getFatigueBaseInfo, which may be null.
                    @Override
                    public void continueGame() {
                        if (mFatigueCheckCallback != null) {
                            mFatigueCheckCallback.continueGame(getFatigueBaseInfo());
                        }
                    }

                    @Override
                    public void fobidGame() {
                        if (mFatigueCheckCallback != null) {
                            mFatigueCheckCallback.forbidGame(getFatigueBaseInfo());
                        }
                    }
                });
    }

    public void afterRoleLogout() {
        FatigueManagerApi.INSTANCE.afterRoleLogout();
    }

    /**
     * The user id is read from OneUtil at call time; the base info is converted before it reaches
     * iPrelogin, and a null base arrives as null.
     */
    public void beforeRoleLogin(Context context, final IFatigueCallback.IPreLoginCallback iPrelogin) {
        String userId = OneUtil.getUserId();
        FatigueLog.logDebug(TAG, "FatigueAPI beforeRoleLogin userId=" + userId);
        FatigueManagerApi.INSTANCE.beforeRoleLogin(context, userId, new IPreLoginCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueManageBaseInfo base) {
                if (iPrelogin != null) {
                    iPrelogin.getFatigueManageBaseInfo(transformFunFatigueManageBaseInfo(base));
                }
            }
        });
    }

    public void clearFatigueManageBaseInfo() {
        FatigueLog.logDebug(TAG, "FatigueApi clearFatigueManageBaseInfo");
        FatigueManagerApi.INSTANCE.clearFatigueManageBaseInfo();
    }

    /**
     * mChannelId is 0 until init has run.
     */
    public void getCertifyInfo(Context context, final IFatigueCallback.IGetCertifyInfoCallback icertify) {
        FatigueManagerApi.INSTANCE.getCertifyInfo(context, OneUtil.getUserId(), mChannelId, new IGetCertifyInfoCallback() {

            @Override
            public void getCertifyInfo(int status, String msg) {
                if (icertify != null) {
                    icertify.getCertifyInfo(status, msg);
                }
            }
        });
    }

    /**
     * Reads the manager's current record on each call and returns a newly built FatigueBaseInfo,
     * or null when the manager has none.
     */
    public FatigueBaseInfo getFatigueBaseInfo() {
        FatigueManageBaseInfo base = FatigueManagerApi.INSTANCE.getFatigueManageBaseInfo();
        return transformFunFatigueManageBaseInfo(base);
    }

    /**
     * The parameters share the fields' names, so the this. prefix is what stores them; without it
     * the assignments would only change the parameters. z is passed through unchanged.
     */
    public void init(Context context, String mAppVersion, int mAppId, String mAppKey,
                     int mChannelId, boolean z) {
        this.mAppId = mAppId;
        this.mAppKey = mAppKey;
        this.mChannelId = mChannelId;
        this.mAppVersion = mAppVersion;
        FatigueManagerApi.INSTANCE.init(context,
                mAppVersion,
                mAppId,
                mAppKey,
                mChannelId,
                z,
                new IFatigueCheckCallback() {
                    // Reads mFatigueCheckCallback when a result arrives, not at registration, so
                    // the result reaches the callback set by the latest afterRoleLogin, or nothing
                    // if there is none.
                    @Override
                    public void continueGame(FatigueManageBaseInfo base) {
                        if (mFatigueCheckCallback != null) {
                            mFatigueCheckCallback.continueGame(transformFunFatigueManageBaseInfo(base));
                        }
                    }

                    @Override
                    public void fobidGame(FatigueManageBaseInfo base) {
                        if (mFatigueCheckCallback != null) {
                            mFatigueCheckCallback.forbidGame(transformFunFatigueManageBaseInfo(base));
                        }
                    }
                });
    }

    public void onStart() {
        FatigueManagerApi.INSTANCE.onStart();
    }

    public void onStop() {
        FatigueManagerApi.INSTANCE.onStop();
    }

    public void setCertifyIntent(Activity activity,
                                 final IFatigueCallback.ISetCertifyIntentCallback intent) {
        // Sends the OneUtil user id and token together with the channel id stored by init.
        FatigueManagerApi.INSTANCE.setCertifyIntent(activity,
                OneUtil.getUserId(),
                mChannelId,
                OneUtil.getToken(),
                new ISetCertifyIntentCallback() {
                    @Override
                    public void setCertifyIntent(int code) {
                        if (intent != null) {
                            intent.setCertifyIntent(code);
                        }
                    }
                });
    }

    public void setFatigueCheckForSpecialChannels(final IFatigueCallback.IFatigueCheckCallback ifatigue) {
        // A null callback is refused with a log line, and nothing is registered.
        if (ifatigue == null) {
            FatigueLog.logError(TAG, "setFatigueCheckForSpecialChannels callback null!");
            return;
        }
        FatigueManagerApi.INSTANCE.setFatigueCheckForSpecialChannels(new IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo base) {
                if (ifatigue != null) {
                    // Ignores the base argument and reports the snapshot from getFatigueBaseInfo
                    // instead.
                    ifatigue.continueGame(getFatigueBaseInfo());
                }
            }

            @Override
            public void fobidGame(FatigueManageBaseInfo base) {
                if (ifatigue != null) {
                    ifatigue.forbidGame(getFatigueBaseInfo());
                }
            }
        });
    }

    /**
     * Only stores the reference, which afterRoleLogin reads; ExtensionAPI keeps its own field, so
     * setting one does not set the other.
     */
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        mGameUserInfo = gameUserInfo;
    }

    private static class FatigueAPIHolder {
        public static final FatigueAPI INSTANCE = new FatigueAPI();
    }

    private static final String TAG = "FatiguePlatform";
    private int mAppId;
    private String mAppKey;
    private String mAppVersion;
    private int mChannelId;
    /**
     * Shared by the init listener and the role check in afterRoleLogin; null until afterRoleLogin
     * first runs.
     */
    private IFatigueCallback.IFatigueCheckCallback mFatigueCheckCallback;
    private GameUserInfo mGameUserInfo;
}
