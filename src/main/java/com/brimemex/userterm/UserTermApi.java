/*
 * Enum singleton that is the entry point for the privacy panel, the compliance page and the
 * agreement. Panel display, the data-collection switches, agreement and the compliance page are
 * posted to a main-looper Handler, so they run on the UI thread whichever thread calls them. init
 * and the UserTermConfig variant of openUserTerm run directly on the caller's thread. All manager
 * state lives in one UserTermManager created by the constructor. init should come before
 * agreeUserTerm, which uses the context stored by init.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.onefunction.open.bean.UserTermConfig;
import com.brimemex.userterm.net.callback.IUserTermCallback;

import java.lang.ref.WeakReference;

/**
 * 隐私面板接口.
 */
public enum UserTermApi {
    INSTANCE;

    /**
     * One manager shared by every call; it holds the context and channel values given to init.
     */
    private UserTermManager mUserTerm;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    private Handler mHandler;

    /**
     * 打开隐私面板.
     * @param context       上下文参数. 必须是一个activity上下文参数.
     * @param userCallback  隐私面板回掉.
     */
    public void openUserTerm(Context context, IUserTermCallback userCallback) {
        // Defaults to allowing portrait display.
        openUserTerm(context, true, userCallback);
    }

    /**
     * 打开隐私面板.
     * @param context           上下文参数. 必须是一个activity上下文参数.
     * @param isSupportPortrait 是否支持竖屏显示.
     * @param userCallback      隐私面板回掉.
     */
    public void openUserTerm(final Context context, final boolean isSupportPortrait, final IUserTermCallback userCallback) {
        // Only an Activity can host the dialog. Any other context, including null, throws at once
        // on the caller's thread, before anything is posted.
        if (context instanceof Activity) {
            // The dialog is shown later on the main thread, so this method returns before the user
            // answers.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserTermDialogManager.getInstance().showUserTerm((Activity) context,
                            isSupportPortrait, new UserTermDialogManager.UserTermCallback() {
                                @Override
                                public void onAgreed() {
                                    FatigueLog.logDebug("UserTerm", "openUserTerm agree");
                                    // A null callback is allowed; the answer is then only logged.
                                    if (null != userCallback) {
                                        userCallback.agree();
                                    }
                                }

                                @Override
                                public void onDisagreed() {
                                    FatigueLog.logDebug("UserTerm", "openUserTerm disagree");
                                    if (null != userCallback) {
                                        userCallback.disagree();
                                    }
                                }
                            });
                }
            });
        } else {
            throw new RuntimeException("Context must be activity!!!");
        }
    }

    /**
     * 打开隐私面板.
     * @param activity          activity对象.
     * @param userTermConfig    隐私面板相关配置.
     */
    public void openUserTerm(Activity activity, final UserTermConfig userTermConfig) {
        // A null config is logged and ignored, so no panel opens.
        if (null == userTermConfig) {
            Log.e("FatiguePlatform", "openUserTerm userTermConfig null.");
            return;
        }

        // The callbacks keep the activity only weakly, so a panel that is still open does not keep
        // a finished activity alive. Each use re-reads the reference and checks it for null.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);

        // Unlike the other entry points, this call is not posted to the handler and runs on the
        // caller's thread.
        UserTermOverlayManager.getInstance().open2(activityRef.get(), !userTermConfig.isPortrait, new UserTermOverlayManager.UserTermCallback() {

            @Override
            public void onDisagree() {
                Log.d("FatiguePlatform", "openUserTerm disagree");
                // Because the callback is cleared after its first use, a second disagree falls
                // through to the exit branch below.
                if (userTermConfig.iDisAgreeUserTermCallback != null) {
                    Log.d("FatiguePlatform", "openUserTerm disagree callback");
                    userTermConfig.iDisAgreeUserTermCallback.disagree();
                    // 只回调一次
                    userTermConfig.iDisAgreeUserTermCallback = null;
                } else {
                    // With no disagree callback, disagreeing finishes the activity if it is still
                    // alive and then ends the whole process.
                    Log.d("FatiguePlatform", "openUserTerm disagree auto");
                    if (null != activityRef.get()) {
                        activityRef.get().finish();
                    }
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void onAgree() {
                Log.d("FatiguePlatform", "openUserTerm agree");
                if (userTermConfig.iAgreeUserTermCallback != null) {
                    Log.d("FatiguePlatform", "openUserTerm agree callback");
                    // Cleared like the disagree callback, so it fires at most once. A later agree
                    // goes to the gameActivityClass branch.
                    userTermConfig.iAgreeUserTermCallback.agree();
                    userTermConfig.iAgreeUserTermCallback = null;
                } else if (userTermConfig.gameActivityClass != null && !TextUtils.isEmpty(userTermConfig.gameActivityClass.getName())) {
                    Log.d("FatiguePlatform", "openUserTerm agree auto");
                    if (null != activityRef.get()) {
                        Log.d("FatiguePlatform", "openUserTerm agree auto gameActivityClass");
                        Intent startIntent = new Intent(activityRef.get(), userTermConfig.gameActivityClass);
                        // REORDER_TO_FRONT brings an existing instance of the game activity
                        // forward instead of stacking a new one, before the current activity
                        // finishes.
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activityRef.get().startActivity(startIntent);
                        activityRef.get().finish();
                    }
                } else {
                    Log.e("FatiguePlatform", "Not set userTermConfig.gameActivityClass!");
                }
            }
        });
    }

    /**
     * The manager stores channelID as its appId and buyChannel as its channelId. Only buyChannel
     * affects which compliance page is chosen.
     */
    public void init(Context context, int channelID, String payAppId, int buyChannel) {
        mUserTerm.init(context, channelID, payAppId, buyChannel);
    }

    /**
     * Posted to the main thread; the reporter method it reaches only logs.
     */
    public void enableDataCollect(final Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("UserTerm", "enableDataCollect");
                DfgaUserTermReporter.INSTANCE.enableDataCollect(context);
            }
        });
    }

    public void disableDataCollect(final Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("UserTerm", "disableDataCollect");
                DfgaUserTermReporter.INSTANCE.disableDataCollect(context);
            }
        });
    }

    /**
     * 同意使用条款.
     */
    public void agreeUserTerm() {
        FatigueLog.logDebug("UserTerm", "UserTermApi agreeUserTerm");
        // Runs later on the main thread and uses the context stored by init, so init must have
        // been called first.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserTerm.agreeUserTerm();
            }
        });
    }

    /**
     * The context passed here replaces the one stored by init before the compliance dialog is
     * built on the main thread.
     */
    public void openComplianceOnWebView(final Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mUserTerm.openComplianceOnWebView(context);
            }
        });
    }

    /**
     * Runs once, when INSTANCE is first used. The handler binds to the main looper no matter which
     * thread triggers this.
     */
    UserTermApi() {
        mUserTerm = new UserTermManager();
        mHandler = new Handler(Looper.getMainLooper());
    }
}
