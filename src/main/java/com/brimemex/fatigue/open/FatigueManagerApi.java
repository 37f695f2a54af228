/*
 * Public entry point that forwards each SDK call to a single FatiguePlatform owned by the enum
 * singleton. Nearly every method wraps its call in a Runnable posted to a Handler on the main
 * looper. The platform work therefore runs later on the main thread, in posting order, and the
 * method returns at once. Results reach the app only through the callbacks passed in.
 * getFatigueManageBaseInfo is the exception: it reads the platform directly on the caller's
 * thread, so it can miss the effect of calls still queued.
 */
package com.brimemex.fatigue.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.core.FatiguePlatform;
import com.brimemex.fatigue.util.FatigueLog;

public enum FatigueManagerApi {
    INSTANCE;

    private FatiguePlatform mFatiguePlatform;
    private Handler mHandler;

    /**
     * Runs once, when INSTANCE is first touched, and may run on any thread because
     * Looper.getMainLooper does not depend on the current thread's looper.
     */
    FatigueManagerApi() {
        mFatiguePlatform = new FatiguePlatform();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 初始化SDK
     */
    public void init(final Context context, final String appId, final int channelId, final String sdkVersion, final int heartBeatSecond, final IFatigueCheckCallback iFatigueCheckCallback) {
        // This overload posts the same init with debug fixed to false.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.init(context,appId,channelId,sdkVersion, heartBeatSecond, false, iFatigueCheckCallback);
            }
        });
    }
    /**
     * Same as the overload above, but the caller chooses the debug flag.
     */
    public void init(final Context context, final String appId, final int channelId, final String sdkVersion, final int heartBeatSecond, final boolean debug, final IFatigueCheckCallback iFatigueCheckCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.init(context,appId,channelId,sdkVersion, heartBeatSecond, debug, iFatigueCheckCallback);
            }
        });
    }

    /**
     * 角色登录前调用
     */
    public void beforeRoleLogin(final Context context, final String extra, final IPreLoginCallback mCallback) {
        // All arguments are captured as finals, so the values used are those at posting time, not
        // at run time.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.beforeRoleLogin(context,extra, mCallback);
            }
        });
    }

    /**
     * 角色登录校验
     */
    public void afterRoleLogin(final Context context, final String extra, final int serverId, final String roleId, final IRoleCheckCallback iRoleCheckCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The role check starts only when this task is dequeued, and its result arrives
                // later through iRoleCheckCallback.
                mFatiguePlatform.afterRoleLogin(context, extra, serverId, roleId, iRoleCheckCallback);
            }
        });
    }

    /**
     * 角色登出
     */
    public void afterRoleLogout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Queued like the other calls, so a logout posted after afterRoleLogin runs after
                // that check has started.
                mFatiguePlatform.afterRoleLogout();
            }
        });
    }

    public void onStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.onStart();
            }
        });
    }

    public void onStop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.onStop();
            }
        });
    }

    /**
     * 获取防沉迷管理对象
     */
    public FatigueManageBaseInfo getFatigueManageBaseInfo() {
        // Not posted. For example, called on the main thread right after afterRoleLogin in the
        // same block, it returns the state from before that queued check ran.
        return mFatiguePlatform.getFatigueManageBaseInfo();
    }

    /**
     * 渠道回传的防沉迷状态，status: 0 不拦截，1 强制拦截
     */
    @Deprecated
    void channelFatigue(final int status, final int bannedType, final String breakNotice, final String extraNotice) {
        // This log runs immediately on the caller's thread, and the second log runs when the
        // posted task executes, so the gap between them shows how long the main queue held the
        // call.
        FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi channelFatigue status="+status+" bannedType="+bannedType+" breakNotice="+breakNotice+" breakNotice="+extraNotice);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi channelFatigue run");
                mFatiguePlatform.channelFatigue(status, bannedType, breakNotice, extraNotice);
            }
        });
    }

    /**
     * 清除防沉迷管理信息
     */
    public void clearFatigueManageBaseInfo() {
        FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi clearFatigueManageBaseInfo");
       // A clear posted after afterRoleLogin runs after it. A clear posted before it does not undo
       // the later check.
       mHandler.post(new Runnable() {
           @Override
           public void run() {
               FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi clearFatigueManageBaseInfo handler");
               mFatiguePlatform.clearFatigueManageBaseInfo();
           }
       });
    }

    /**
     * 为特殊渠道设置防沉迷检查回调
     */
    public void setFatigueCheckForSpecialChannels(final IFatigueCheckCallback iFatigueCheckCallback) {
        FatigueLog.logDebug("FatiguePlatform", "setFatigueCheckForSpecialChannels iFatigueCheckCallback");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The new callback is installed only when this task runs, after any calls queued
                // ahead of it.
                mFatiguePlatform.setFatigueCheckCallback(iFatigueCheckCallback);
            }
        });
    }

    public void openCdkeyCertify(final Context activity, final String userId, final String cdkey, final int channelId, final IOpenCdkeyCetifyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFatiguePlatform.openCdkeyCertify(activity , userId, cdkey, channelId,callback);
            }
        });
    }

    /**
     * 设置是否显示激活结果提示
     */
    public void setShowActivationResultToast(final boolean needShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The public flag name differs from the platform method, but the boolean is passed
                // straight through.
                mFatiguePlatform.setCdkeyEnabled(needShow);
            }
        });
    }

    /**
     * 获取实名认证信息
     */
    public void getCertifyInfo(final Context activity, final String userId, final int channelId, final IGetCertifyInfoCallback callback) {
        // As in setCertifyIntent, one log fires at call time and one when the queued task runs.
        FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi getCertifyInfo userId=" + userId+ " channelId="+channelId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi getCertifyInfo");
                mFatiguePlatform.getCertifyInfo(activity,userId, channelId, callback);
            }
        });
    }


    public void setCertifyIntent(final Context activity, final String userId, final int channelId, final String identify, final ISetCertifyIntentCallback callback) {
        FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi setCertifyIntent userId=" + userId+ " channelId="+channelId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FatigueLog.logDebug("FatiguePlatform", "FatigueManagerApi setCertifyIntent handler");
                // The identify string and callback are handed to the platform unchanged on the
                // main thread.
                mFatiguePlatform.setCertifyIntent(activity,userId, channelId, identify, callback);
            }
        });
    }
}
