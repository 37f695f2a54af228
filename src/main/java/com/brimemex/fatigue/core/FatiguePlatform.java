/*
 * Runs an anti-addiction session for one game client. init stores the app credentials and sets up
 * helper singletons. beforeRoleLogin fetches a FatigueManageBaseInfo for a user and caches it.
 * afterRoleLogin runs a role check and, unless the server reports the timer closed, starts a
 * Handler-driven heartbeat that repeats the check every heartbeatInterval seconds. Real-name
 * lookups and the certification dialog reuse the cached info once a pre-login has happened, and
 * otherwise trigger one first. Each server result writes the shared timerClosed, realNameCertified
 * and, when it carries info, fatigueInfo and heartbeatInterval fields; init must precede the login
 * calls.
 */
package com.brimemex.fatigue.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.FatigueCheckResultCallback;
import com.brimemex.fatigue.cdkey.CdkeyManager;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.RealNameCertifyDialog;
import com.brimemex.fatigue.certify.callback.CertifyResultCallback;
import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.certify.verify.ChannelCertifyApi;
import com.brimemex.fatigue.api.FatigueDomain;
import com.brimemex.fatigue.login.HeartbeatTask;
import com.brimemex.fatigue.login.PreLoginTask;
import com.brimemex.fatigue.login.RoleLoginChecker;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.qrcode.QrCodeManager;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.RedeemManager;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil;
import com.brimemex.userterm.UserTermApi;

/**
 * Holds all session state as plain instance fields, which the public entry points and the
 * anonymous callbacks they create read and write in turn.
 */
public class FatiguePlatform {
    //<editor-fold desc="变量">
    private static final String TAG = "FatiguePlatform";
    /**
     * Set only by init; beforeRoleLogin, afterRoleLogin and getFatigueManageBaseInfo check it
     * before doing any work.
     */
    private boolean initialized = false;
    /**
     * True from afterRoleLogin until afterRoleLogout; role-check results that arrive while it is
     * false are not passed on to the caller.
     */
    private boolean roleLoggedIn = false;
    /**
     * Set only when the role check answers continue, so onStart and onStop manage the heartbeat
     * only for sessions that were allowed to play.
     */
    private boolean roleLoginContinued = false;
    /**
     * True while the heartbeat is meant to be active; heartbeat results go to fatigueCheckCallback
     * only while it is set.
     */
    private boolean heartbeatRunning = false;

    /**
     * Passed unchanged to the role checker and the heartbeat task.
     */
    private boolean toastEnabled = true;

    /**
     * The value -1 marks an unset id; init only logs when it is still -1 and carries on.
     */
    private int appId = -1;
    private String appKey = "";
    private String appVersion = "";
    private int channelId = -1;

    /**
     * Session user set by afterRoleLogin and used by the heartbeat and event reports;
     * beforeRoleLogin works on its own userId parameter and does not change this field.
     */
    private String userId = "";

    private int serverId = -1;

    private String roleId = "";

    /**
     * Set by init; receives heartbeat results and is the fallback target in channelFatigue.
     */
    private IFatigueCheckCallback fatigueCheckCallback = null;
    /**
     * Set by setFatigueCheckCallback; when present it is preferred over fatigueCheckCallback in
     * channelFatigue.
     */
    private IFatigueCheckCallback channelFatigueCallback = null;

    /**
     * Last known fatigue state. init replaces it with a blank object holding only appId, server
     * results replace it, and clearFatigueManageBaseInfo sets it to null.
     */
    private FatigueManageBaseInfo fatigueInfo = null;

    /**
     * Computed by updateRealNameState. Together with a matching cached userId it lets isCachedUser
     * skip server calls. It is reset to false before a forced pre-login and on logout.
     */
    private boolean realNameCertified;
    /**
     * Copied from pre-login info; 2 selects the official dialog and lookup path, and any other
     * value, including the default 0, uses the channel path.
     */
    private int realNameAuthCategory;
    /**
     * Copied from pre-login info and shown by the official certification dialog.
     */
    private String wmAuthTips;

    /**
     * Last isTimerClose flag from the server, set on every result including those with null info.
     */
    private boolean timerClosed;
    /**
     * Lets setCertifyIntent and getCertifyInfo reuse fatigueInfo instead of running another
     * pre-login; cleared by afterRoleLogout.
     */
    private boolean hasPreLogin;
    /**
     * 心跳间隔（秒），用于动态修改心跳间隔，默认5秒
     */
    private int heartbeatInterval = 5;

    /**
     * Created lazily and reused on every tick; stopHeartbeat discards it so the next start builds
     * one from the current session fields.
     */
    private HeartbeatTask heartbeatTask = null;
    /**
     * Created with the no-argument constructor, which binds it to the Looper of the thread that
     * first calls startHeartbeat; that thread must have a Looper.
     */
    private Handler heartbeatHandler;
    /**
     * Non-null means a tick is scheduled; startHeartbeat checks it so a second start does not post
     * a second chain of ticks.
     */
    private Runnable heartbeatRunnable = null;

    /**
     * Stored by afterRoleLogin for the heartbeat and the event reports; it stays null until the
     * first role login.
     */
    private Context context;
    //</editor-fold>

    //<editor-fold desc="实名认证相关">
    /**
     * 实名认证 - 查询用户信息
     */
    private void lookupChannelCertifyInfo(final int channelId, final IGetCertifyInfoCallback callback) {
        FatigueLog.logDebug(TAG, "lookupCertifyInfo CHANNEL_CERTIFY");

        // The result reaches the caller first; realUser is then copied into the cached info, so a
        // later cached lookup answers from that value.
        ChannelCertifyApi.getCertifyInfo(new IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int realUser, String msg) {
                if (callback != null) {
                    callback.getCertifyInfo(realUser, msg);
                }
                // 将实名认证信息放到FatigueManageBaseInfo中
                if (fatigueInfo != null) {
                    fatigueInfo.setRealUser(realUser);
                }
            }
        });
    }

    /**
     * 实名认证 - 查询用户信息
     */
    private void lookupCertifyInfoFromInfo(final int channelId, FatigueManageBaseInfo info, IGetCertifyInfoCallback callback) {
        // 已实名
        if (info.getRealUser() == 1) {
            // Checks in order: a cached realUser of 1 answers certified at once; otherwise
            // category 2 answers 0 without asking the channel; any other category asks the channel
            // SDK. Example: realUser 0 with category 1 goes to the channel. info must be non-null,
            // which both callers ensure.
            FatigueLog.logDebug(TAG, "lookupCertifyInfo IS_CERTIFY");
            callback.getCertifyInfo(1, "用户已实名");
        } else if (realNameAuthCategory == 2) {
            // 必须做官方实名
            FatigueLog.logDebug(TAG, "lookupCertifyInfo OFFICIAL_CERTIFY");
            callback.getCertifyInfo(0, "用户未实名");
        } else {
            // 渠道实名
            lookupChannelCertifyInfo(channelId, callback);
        }
    }

    /**
     * 实名认证 - 打开实名认证弹窗，获取认证结果
     */
    private void launchCertifyDialog(Context context, FatigueManageBaseInfo info, String userId,
                                     String oneToken, int channelId,
                                     final ISetCertifyIntentCallback callback) {
        FatigueLog.logDebug(TAG, "launchCertifyDialog realNameAuthCategory=" + realNameAuthCategory);
        if (realNameAuthCategory == 2) {
            // 必须做官方实名
            FatigueLog.logDebug(TAG, "launchCertifyDialog OFFICIAL_CERTIFY");
            // Category 2 shows the official dialog. The caller's callback is handed to the dialog,
            // and the inner result callback updates only the local cache.
            RealNameCertifyDialog.showRealNameDialog(context, appVersion, "1.14.1",
                    2, appId, appKey, channelId, userId, oneToken, wmAuthTips, callback, new CertifyResultCallback() {
                        @Override
                        public void onResult(int status, String msg, FatigueManageBaseInfo resumeInfo) {
                            FatigueLog.logDebug(TAG, "launchCertifyDialog code=" + status + " message=" + msg
                                    + " info=" + JsonUtil.toJson(resumeInfo));
                            // Only a status of 0 with non-null info updates the cache. Status is
                            // forced to 0 and five fields are copied; realNameCertified is not
                            // recomputed, so isCachedUser changes only after the next server
                            // result.
                            if (status == 0 && resumeInfo != null) {
                                if (fatigueInfo != null) {
                                    fatigueInfo.setStatus(0);
                                    fatigueInfo.setRealUser(resumeInfo.getRealUser());
                                    fatigueInfo.setCivicType(resumeInfo.getCivicType());
                                    fatigueInfo.setAge(resumeInfo.getAge());
                                    fatigueInfo.setGender(resumeInfo.getGender());
                                    fatigueInfo.setAccountType(resumeInfo.getAccountType());
                                }
                            }
                        }
                    });
        } else {
            // 渠道实名
            FatigueLog.logDebug(TAG, "launchCertifyDialog CHANNEL_CERTIFY");
            // Any other category hands the same callback to the channel SDK.
            ChannelCertifyApi.setCertifyIntent(channelId, callback);
        }
    }
    //</editor-fold

    /**
     * 防沉迷SDK初始化
     */
    public void init(final Context context, String appVersion, final int appId, String appKey, int channelId, boolean toastEnabled, IFatigueCheckCallback callback) {
        // The helper modules receive the raw arguments before any validation, so they are
        // initialized even when the ids are unset.
        UserTermApi.INSTANCE.init(context, appId, appKey, channelId);
        RedeemApi.getInstance().init(appId, appKey, channelId);
        RedeemManager.getInstance().init(appId, appKey);
        QrCodeManager.getInstance().init(appId, appKey);

        // 防沉迷回调
        fatigueCheckCallback = callback;

        // 变量赋值
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channelId = channelId;
        this.toastEnabled = toastEnabled;

        // Bad credentials are only logged; init still completes and marks itself initialized.
        if (-1 == appId || TextUtils.isEmpty(appKey) || -1 == this.channelId) {
            FatigueLog.logDebug(TAG, "mAppId、mAppKey or mChannelId cannot be null!");
        }

        FatigueLog.logDebug(TAG, "init appVersion=" + appVersion + " appId=" + appId + " channelId=" + channelId + " isHasToast=" + toastEnabled);

        DfgaEventReporter.INSTANCE.initSdk(context, appId, channelId);

        initialized = true;

        // Replaces any earlier cached info with a blank one, so a repeated init drops the previous
        // user's state from the cache.
        fatigueInfo = new FatigueManageBaseInfo();
        fatigueInfo.setAppId(appId);

        FatigueDomain.resetDomain();
    }

    public void setCertifyIntent(final Context context, final String userId, final int channelId, final String oneToken, final ISetCertifyIntentCallback callback) {
        if (callback == null) {
            FatigueLog.logDebug(TAG, "setCertifyIntent callback cannot be null!");
            return;
        }
        FatigueLog.logDebug(TAG, "setCertifyIntent userId=" + userId + " channelId=" + channelId);
        // Channel 9 skips the pre-login and the dialog and goes straight to the channel SDK.
        if (channelId == 9) {
            FatigueLog.logDebug(TAG, "setCertifyIntent evdavan!");
            ChannelCertifyApi.setCertifyIntent(channelId, callback);
            return;
        }

        FatigueLog.logDebug(TAG, "setCertifyIntent mHasPreLogin=" + hasPreLogin);
        // A completed pre-login with cached info opens the dialog directly, with no network round
        // trip first.
        if (hasPreLogin && fatigueInfo != null) {
            FatigueLog.logDebug(TAG, "setCertifyIntent info=" + JsonUtil.toJson(fatigueInfo));
            launchCertifyDialog(context, fatigueInfo, userId, oneToken, channelId, callback);
        } else {
            // Clearing this makes isCachedUser false, so beforeRoleLogin asks the server instead
            // of returning cached info.
            realNameCertified = false;
            beforeRoleLogin(context, userId, new IPreLoginCallback() {
                @Override
                public void getFatigueManageBaseInfo(FatigueManageBaseInfo info) {
                    // Marked even when info is null; the next call then takes the cached branch
                    // whenever fatigueInfo is non-null.
                    hasPreLogin = true;
                    FatigueLog.logDebug(TAG, "setCertifyIntent info=" + JsonUtil.toJson(info));
                    if (info != null) {
                        launchCertifyDialog(context, info, userId, oneToken, channelId, callback);
                    } else {
                        // Without any pre-login info, certification falls back to the channel SDK.
                        ChannelCertifyApi.setCertifyIntent(channelId, callback);
                    }
                }
            });
        }
    }

    /**
     * 实名认证 - 查询用户信息
     */
    public void getCertifyInfo(final Context context, final String userId, final int channelId, final IGetCertifyInfoCallback callback) {
        if (callback == null) {
            FatigueLog.logDebug(TAG, "CertifyUtil getCertifyInfo callback cannot be null!");
            return;
        }
        FatigueLog.logDebug(TAG, "getCertifyInfo userId=" + userId + " channelId=" + channelId);

        FatigueLog.logDebug(TAG, "getCertifyInfo mHasPreLogin=" + hasPreLogin);
        // Same two routes as setCertifyIntent, but the result is a lookup rather than a dialog.
        if (hasPreLogin && fatigueInfo != null) {
            FatigueLog.logDebug(TAG, "getCertifyInfo info=" + JsonUtil.toJson(fatigueInfo));
            lookupCertifyInfoFromInfo(channelId, fatigueInfo, callback);
        } else {
            realNameCertified = false;
            beforeRoleLogin(context, userId, new IPreLoginCallback() {
                @Override
                public void getFatigueManageBaseInfo(FatigueManageBaseInfo info) {
                    hasPreLogin = true;
                    FatigueLog.logDebug(TAG, "getCertifyInfo info=" + JsonUtil.toJson(info));
                    if (info != null) {
                        lookupCertifyInfoFromInfo(channelId, info, callback);
                    } else {
                        // A null pre-login result skips the category checks and asks the channel
                        // directly.
                        lookupChannelCertifyInfo(channelId, callback);
                    }
                }
            });
        }
    }

    /**
     * 打开CDKEY认证
     */
    public void openCdkeyCertify(Context context, String userId, String oneToken, int serverId, IOpenCdkeyCetifyCallback callback) {
        FatigueLog.logDebug(TAG, "FatiguePlatform openCdkeyCertify userId" + userId + ", serverId=" + serverId);
        // The CDKEY check uses the appId and appKey stored by init together with the given
        // serverId.
        CdkeyManager.INSTANCE.certify(context, appId, serverId, appKey, callback);
    }

    //<editor-fold desc="防沉迷心跳相关">
    /**
     * 角色登录前查询防沉迷信息
     */
    public void beforeRoleLogin(final Context context, final String userId, final IPreLoginCallback callback) {
        if (!initialized) {
            // Returns without calling the callback, so certify requests routed through here get no
            // answer before init.
            FatigueLog.logDebug(TAG, "未调用初始化接口!");
            return;
        }

        FatigueLog.logDebug(TAG, "beforeRoleLogin userId=" + userId);
        // A certified user whose id matches the cached info gets that info back synchronously,
        // with no request.
        if (isCachedUser(userId)) {
            FatigueLog.logDebug(TAG, "beforeRoleLogin hasCacheFatigueManageBaseInfo!");
            callback.getFatigueManageBaseInfo(fatigueInfo);
            return;
        }

        PreLoginTask task = PreLoginTask.create(context, appVersion,
                "1.14.1",
                2,
                appId, appKey, channelId,
                userId, new IPreLoginServerCallback() {
                    @Override
                    public void getFatigueManageBaseInfo(FatigueManageBaseInfo info, boolean isTimerClose) {
                        FatigueLog.logDebug(TAG, "beforeRoleLogin isTimerClose=" + isTimerClose + " info=" + JsonUtil.toJson(info));
                        // Only non-null info replaces the cache and the values copied from it;
                        // timerClosed is updated on every answer.
                        timerClosed = isTimerClose;
                        if (info != null) {
                            hasPreLogin = true;
                            realNameAuthCategory = info.getRealNameAuthCategory();
                            wmAuthTips = info.getWmAuthTips();
                            fatigueInfo = info;
                            heartbeatInterval = info.getNewHeartbeatInterval();
                        }
                        // Passes fatigueInfo rather than info, so a null answer hands the caller
                        // the previous cached state, which may be the blank object from init or
                        // null after a clear.
                        callback.getFatigueManageBaseInfo(fatigueInfo);
                        // Runs after the callback, so realNameCertified still holds its old value
                        // while the callback executes; a null answer sets it to false.
                        updateRealNameState(info);
                    }
                });
        task.start();
    }

    /**
     * 角色登录
     */
    public void afterRoleLogin(final Context context, final String userId, final int serverId, final String roleId, final IRoleCheckCallback callback) {
        if (!initialized) {
            FatigueLog.logDebug(TAG, "未调用初始化接口!");
            return;
        }

        // A second login without a logout first tears down the old session. This clears
        // realNameCertified, so the cached shortcut below cannot fire in that case.
        if (roleLoggedIn) {
            afterRoleLogout();
        }

        roleLoggedIn = true;
        this.context = context;
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;

        FatigueLog.logDebug(TAG, "afterRoleLogin userId=" + userId + " serverId=" + serverId + " roleId=" + roleId);

        // An empty roleId is stored and sent to the checker as "0", while the role-login report
        // below receives the raw parameter.
        if (TextUtils.isEmpty(this.roleId)) {
            this.roleId = "0";
            FatigueLog.logError(TAG, "afterRoleLogin roleId is null: " + roleId + ", mRoleId=" + this.roleId);
        }

        // With the timer closed and the user cached, the game continues without a check or a
        // heartbeat; roleLoginContinued stays false, so onStart will not start one.
        if (timerClosed && isCachedUser(userId)) {
            FatigueLog.logDebug(TAG, "afterRoleLogin hasCacheFatigueManageBaseInfo!");
            callback.continueGame();
            return;
        }

        RoleLoginChecker.create(context, appVersion,
                "1.14.1",
                2,
                appId, appKey, channelId,
                userId, serverId, this.roleId, toastEnabled, new FatigueCheckResultCallback() {
                    @Override
                    public void onContinueGame(FatigueManageBaseInfo info, boolean isTimerClose) {
                        FatigueLog.logDebug(TAG, "afterRoleLogin continueGame! isTimerClose=" + isTimerClose + " info=" + JsonUtil.toJson(info));
                        timerClosed = isTimerClose;
                        updateRealNameState(info);
                        if (info != null) {
                            fatigueInfo = info;
                            heartbeatInterval = fatigueInfo.getNewHeartbeatInterval();
                        }

                        // A logout between the request and the answer drops the result.
                        if (roleLoggedIn) {
                            roleLoginContinued = true;
                            callback.continueGame();
                            // A heartbeat is started only when the server has not closed the
                            // timer.
                            if (!isTimerClose) {
                                startHeartbeat();
                            }
                        }
                    }

                    @Override
                    public void onFobidGame(FatigueManageBaseInfo info, boolean isTimerClose) {
                        FatigueLog.logDebug(TAG, "afterRoleLogin fobidGame! isTimerClose=" + isTimerClose + " info=" + JsonUtil.toJson(info));
                        timerClosed = isTimerClose;
                        updateRealNameState(info);
                        if (info != null) {
                            fatigueInfo = info;
                            heartbeatInterval = fatigueInfo.getNewHeartbeatInterval();
                        }

                        if (roleLoggedIn) {
                            // The forbid path still starts a heartbeat but leaves
                            // roleLoginContinued false, so onStart and onStop ignore this session.
                            callback.fobidGame();
                            if (!isTimerClose) {
                                startHeartbeat();
                            }
                        }
                    }
                }).start();

        // Reported right after the check starts, without waiting for its result.
        DfgaEventReporter.INSTANCE.reportRoleLogin(context, userId, serverId, roleId);
    }

    /**
     * 用户个人信息
     */
    private void updateRealNameState(FatigueManageBaseInfo info) {
        // A null result counts as not certified.
        if (info == null) {
            realNameCertified = false;
            return;
        }
        // Certified when civicType is 2, or when civicType is 1 and accountType is 1. Example:
        // civicType 1 with accountType 0 gives false.
        if ((info.getCivicType() == 1 && info.getAccountType() == 1)
                || info.getCivicType() == 2) {
            realNameCertified = true;
        } else {
            realNameCertified = false;
        }
    }

    private boolean isCachedUser(String userId) {
        // Needs a certified flag, cached info and a non-empty id; the id is compared with the
        // cached info's userId, and null or empty ids give false.
        if (realNameCertified && fatigueInfo != null && !TextUtils.isEmpty(userId)) {
            return userId.equals(fatigueInfo.getUserId());
        }
        return false;
    }

    private void startHeartbeat() {
        // A closed timer for a cached user delivers the cached state once through
        // fatigueCheckCallback and schedules nothing.
        if (timerClosed && isCachedUser(userId)) {
            FatigueLog.logDebug(TAG, "startHeart hasCacheFatigueManageBaseInfo!");
            if (fatigueCheckCallback != null) {
                fatigueCheckCallback.continueGame(fatigueInfo);
            }
        } else {
            FatigueLog.logDebug(TAG, "startHeart");
            heartbeatRunning = true;
            if (null == heartbeatTask) {
                FatigueLog.logDebug(TAG, "startHeart newTask");
                // The task is built from the session fields as they stand now and reused on later
                // ticks until stopHeartbeat discards it.
                heartbeatTask = HeartbeatTask.create(context, appVersion,
                        "1.14.1",
                        2, appId, appKey, channelId,
                        userId, serverId, roleId, toastEnabled, new FatigueCheckResultCallback() {
                            @Override
                            public void onContinueGame(FatigueManageBaseInfo info, boolean isTimerClose) {
                                FatigueLog.logDebug(TAG, "startHeart continueGame! isTimerClose=" + isTimerClose + " info=" + JsonUtil.toJson(info));
                                timerClosed = isTimerClose;
                                updateRealNameState(info);
                                if (info != null) {
                                    fatigueInfo = info;
                                    heartbeatInterval = fatigueInfo.getNewHeartbeatInterval();
                                }

                                // Results that arrive after stopHeartbeat cleared heartbeatRunning
                                // are not forwarded.
                                if (heartbeatRunning && fatigueCheckCallback != null) {
                                    fatigueCheckCallback.continueGame(fatigueInfo);
                                }
                                // When the server closes the timer, the result is delivered first
                                // and the heartbeat is stopped afterwards.
                                if (isTimerClose) {
                                    stopHeartbeat();
                                }
                            }

                            @Override
                            public void onFobidGame(FatigueManageBaseInfo info, boolean isTimerClose) {
                                FatigueLog.logDebug(TAG, "startHeart fobidGame! isTimerClose=" + isTimerClose + " info=" + JsonUtil.toJson(info));
                                timerClosed = isTimerClose;
                                updateRealNameState(info);
                                if (info != null) {
                                    fatigueInfo = info;
                                    heartbeatInterval = fatigueInfo.getNewHeartbeatInterval();

                                    // A forbid result is forwarded only if it carries info for the
                                    // current session user; a null result is not forwarded, but it
                                    // can still stop the heartbeat.
                                    if (heartbeatRunning && fatigueCheckCallback != null
                                            && !TextUtils.isEmpty(userId) && userId.equals(info.getUserId())) {
                                        fatigueCheckCallback.fobidGame(fatigueInfo);
                                    }
                                }

                                if (isTimerClose) {
                                    stopHeartbeat();
                                }
                            }
                        });
            }
            if (null == heartbeatHandler) {
                FatigueLog.logDebug(TAG, "startHeart newHandler");
                heartbeatHandler = new Handler();
            }
            if (null == heartbeatRunnable) {
                FatigueLog.logDebug(TAG, "startHeart newRunnable");
                heartbeatRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each tick triggers one request and reposts itself with the current
                        // interval. Example: a result that changes the interval from 5 to 30 makes
                        // the next delay 30 * 1000L = 30000 ms.
                        FatigueLog.logDebug(TAG, "心跳一次，上报服务器，" + heartbeatInterval + "秒后再次心跳！");
                        if (heartbeatTask != null) {
                            heartbeatTask.showProgress();
                            heartbeatTask.start();
                        }
                        // The tick reposts even when the task is null, until stopHeartbeat removes
                        // the runnable.
                        heartbeatHandler.postDelayed(this, heartbeatInterval * 1000L);
                    }
                };
                // The first request goes out after one full interval, 5000 ms at the default, not
                // at once.
                heartbeatHandler.postDelayed(heartbeatRunnable, heartbeatInterval * 1000L);
                // Timer start is reported only when a new chain of ticks is posted.
                DfgaEventReporter.INSTANCE.reportTimerStart(context, userId, serverId, roleId, heartbeatInterval);
            }
        }
    }

    private void stopHeartbeat() {
        FatigueLog.logDebug(TAG, "stopHeart");
        heartbeatRunning = false;
        // The Handler is kept, but the task is discarded so the next start builds a fresh one.
        heartbeatTask = null;
        if (heartbeatHandler != null) {
            // Timer stop is reported only if ticks were scheduled, so repeated stops report once.
            if (heartbeatRunnable != null) {
                heartbeatHandler.removeCallbacks(heartbeatRunnable);
                heartbeatRunnable = null;
                DfgaEventReporter.INSTANCE.reportTimerStop(context, userId, serverId, roleId, heartbeatInterval);
            }
        }
    }

    /**
     * 角色退出
     */
    public void afterRoleLogout() {
        // Resets the session flags and interval but keeps userId, serverId, roleId, context and
        // fatigueInfo, so the logout report below still has them.
        roleLoggedIn = false;
        roleLoginContinued = false;
        hasPreLogin = false;
        realNameCertified = false;
        heartbeatInterval = 5;

        stopHeartbeat();

        // context is still null if afterRoleLogin has never run, in which case no report is sent.
        if (context != null) {
            DfgaEventReporter.INSTANCE.reportRoleLogout(context, userId, serverId, roleId);
        } else {
            FatigueLog.logDebug(TAG, "afterRoleLogout mContext null.");
        }
    }
    //</editor-fold>

    /**
     * 设置渠道防沉迷回调
     */
    public void setFatigueCheckCallback(IFatigueCheckCallback fatigueCheckCallback) {
        // A null argument is ignored, so this cannot clear an earlier channel callback.
        if (fatigueCheckCallback != null) {
            channelFatigueCallback = fatigueCheckCallback;
        }
    }

    /**
     * 获取防沉迷信息
     */
    public FatigueManageBaseInfo getFatigueManageBaseInfo() {
        if (!initialized) {
            FatigueLog.logDebug(TAG, "未调用初始化接口!");
            // Before init a fresh empty object is returned rather than null.
            return new FatigueManageBaseInfo();
        }

        return fatigueInfo == null ? FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), "0.0.0.0") : fatigueInfo;
    }

    /**
     * 渠道防沉迷状态变更时，进行调用通知游戏
     *
     * @param ageLimit    1为禁止游戏，其他为允许游戏
     * @param bannedType  禁止类型
     * @param breakReason 禁止原因
     * @param breakNotice 提示文本
     */
    @Deprecated
    public void channelFatigue(int ageLimit, int bannedType, String breakReason, String breakNotice) {
        FatigueLog.logDebug(TAG, "FatiguePlatform channelFatigue status=" + ageLimit
                + " bannedType=" + bannedType + " breakNotice=" + breakReason
                + " breakNotice=" + breakNotice);

        // At least one callback is required; without one the cache is left untouched.
        if (channelFatigueCallback == null && fatigueCheckCallback == null) {
            FatigueLog.logDebug(TAG, "FatiguePlatform channelFatigue callback == null");
            FatigueLog.logDebug(TAG, "Please invoke method setFatigueCheckForSpecialChannels.");
            return;
        }

        // The request IP is carried over from the previous info, falling back to 0.0.0.0.
        String requestIp = "0.0.0.0";

        if (fatigueInfo != null) {
            requestIp = fatigueInfo.getRequestIp();
        }

        // ageLimit 1 builds a reject default carrying breakReason; any other value builds a pass
        // default. Either replaces the cache without recomputing realNameCertified.
        fatigueInfo = ageLimit == 1 ? FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(userId, String.valueOf(this.appId), requestIp, breakReason)
                : FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(this.appId), requestIp);

        // Both setter pairs receive the same value; empty reason or notice strings leave the
        // defaults in place.
        fatigueInfo.setBannedType(bannedType);
        fatigueInfo.setMBannedType(bannedType);

        if (!TextUtils.isEmpty(breakReason)) {
            fatigueInfo.setBannedReason(breakReason);
            fatigueInfo.setMBannedReason(breakReason);
        }

        if (!TextUtils.isEmpty(breakNotice)) {
            fatigueInfo.setBreakNotice(breakNotice);
            fatigueInfo.setMBreakNotice(breakNotice);
        }

        if (ageLimit == 1) { // 1禁止登录
            FatigueLog.logDebug(TAG, "FatiguePlatform channelFatigue forbidGame");
            // Only one callback is notified, and the channel callback wins when both are set.
            if (channelFatigueCallback != null) {
                FatigueLog.logDebug(TAG, "channelFatigue mChannelIFatigueCheckCallback fobidGame");
                channelFatigueCallback.fobidGame(fatigueInfo);

            } else if (fatigueCheckCallback != null) {
                FatigueLog.logDebug(TAG, "channelFatigue mIFatigueCheckCallback fobidGame");
                fatigueCheckCallback.fobidGame(fatigueInfo);
            }

            // A ban report is sent only on forbid and only after a role login has stored context.
            if (context != null) {
                DfgaEventReporter.INSTANCE.reportBanNotice(
                        context, userId, serverId, roleId,
                        fatigueInfo.getBannedType(),
                        fatigueInfo.getBannedReason(),
                        fatigueInfo.getRealUser(),
                        fatigueInfo.getAccountType());
            } else {
                FatigueLog.logDebug(TAG, "FatiguePlatform channelFatigue forbidGame mContext null.");
            }

        } else {
            FatigueLog.logDebug(TAG, "FatiguePlatform channelFatigue continueGame");
            if (channelFatigueCallback != null) {
                FatigueLog.logDebug(TAG, "channelFatigue mChannelIFatigueCheckCallback continueGame");
                channelFatigueCallback.continueGame(fatigueInfo);

            } else if (fatigueCheckCallback != null) {
                FatigueLog.logDebug(TAG, "channelFatigue mIFatigueCheckCallback continueGame");
                fatigueCheckCallback.continueGame(fatigueInfo);
            }
        }
    }

    /**
     * 设置是否开启CDKEY认证
     */
    public void setCdkeyEnabled(boolean insideCdkeyEnabled) {
        // Passes the flag to CdkeyManager as its activation-result toast setting.
        CdkeyManager.INSTANCE.setShowActivationResultToast(insideCdkeyEnabled);
    }

    /**
     * 清除防沉迷本地信息
     */
    public void clearFatigueManageBaseInfo() {
        FatigueLog.logDebug(TAG, "FatiguePlatform clearFatigueManageBaseInfo");
        // After this, isCachedUser is false and getFatigueManageBaseInfo returns the pass default;
        // the heartbeat is stopped only if it was running.
        fatigueInfo = null;
        if (heartbeatRunning) {
            stopHeartbeat();
        }
    }

    /**
     * 开始心跳计时
     */
    public void onStart() {
        FatigueLog.logDebug(TAG, "onStart");
        // The earlier stop nulled the runnable, so this posts a new chain of ticks and builds a
        // new task.
        if (roleLoginContinued) {
            startHeartbeat();
        }
    }

    /**
     * 暂停心跳计时
     */
    public void onStop() {
        FatigueLog.logDebug(TAG, "onStop");
        // Pauses ticks only for sessions that got a continue result; a forbidden session's
        // heartbeat keeps running.
        if (roleLoginContinued) {
            stopHeartbeat();
        }
    }
}
