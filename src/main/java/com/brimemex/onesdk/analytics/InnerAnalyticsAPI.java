/*
 * Gives the process one analytics entry point that forwards named SDK events to a
 * DfgaAnalyticsImpl created with task id 2. The instance is built lazily on the first getInstance
 * call, and its constructor starts init with the current game activity. Listeners added before
 * init finishes wait in a static list. When init reports done they run once, and the list is set
 * to null so that later listeners run straight away. The log methods only choose an event name
 * and, for some, a parameter map, then go through logEvent.
 */
package com.brimemex.onesdk.analytics;

import com.brimemex.onesdk.onesdkcore.IProguard;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InnerAnalyticsAPI implements IProguard {
    private IDfgaAnalytics mDfgaAnalytics;

    /**
     * Pending init listeners, or null once init has finished. It is read and changed only under
     * the class lock.
     */
    private static List<InitListener> sOnInitListeners = new ArrayList<InitListener>();

    /**
     * A null listener is ignored. Once init is done, a new listener runs at once on the calling
     * thread and is not stored.
     */
    public static void addOnInitListener(InitListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (InnerAnalyticsAPI.class) {
            if (sOnInitListeners == null) {
                listener.onInit();
            } else {
                sOnInitListeners.add(listener);
            }
        }
    }

    /**
     * The JVM builds this instance, and so starts init, once, when getInstance first touches the
     * holder class.
     */
    private static class InstanceHolder {
        private static InnerAnalyticsAPI instance = new InnerAnalyticsAPI();
    }

    public static InnerAnalyticsAPI getInstance() {
        return InstanceHolder.instance;
    }

    private InnerAnalyticsAPI() {
        // 任务id为2
        mDfgaAnalytics = new DfgaAnalyticsImpl(2);
        // Init uses whatever game activity OneSDKContext holds at that moment. If that is null,
        // init returns before registering this callback, and queued listeners stay in the list.
        mDfgaAnalytics.init(OneSDKContext.getGameActivity(), new IDfgaAnalytics.InitCallback() {
            @Override
            public void onInitFinished() {
                // Listeners run while the class lock is held, so an addOnInitListener call from
                // another thread waits until they have all run.
                synchronized (InnerAnalyticsAPI.class) {
                    if (sOnInitListeners == null) {
                        return;
                    }
                    if (!sOnInitListeners.isEmpty()) {
                        for (InitListener listener : sOnInitListeners) {
                            if (listener != null) {
                                listener.onInit();
                            }
                        }
                        sOnInitListeners.clear();
                    }
                    // Setting the list to null, even when it was already empty, marks init
                    // finished for addOnInitListener. The null check above turns any later
                    // callback into a no-op.
                    sOnInitListeners = null;
                }
            }
        });
    }

    public interface InitListener {
        void onInit();
    }

    // ================================================================    基础

    /**
     * 进入游戏
     */
    public void logStartGame() {
        logEvent("startGame", null);
    }

    /**
     * 启动SDK
     */
    public void logStartSDK() {
        logEvent("startSDK", null);
    }

    /**
     * 开始登录SDK
     */
    public void logLoginBeginSDK() {
        logEvent("loginBegin", null);
    }

    /**
     * 登录成功
     */
    public void logLoginSuccessSDK() {
        logEvent("loginSDK", null);
    }

    /**
     * 新用户登录SDK
     */
    public void logNewUserLoginSDK() {
        logEvent("New_Login", null);
    }

    /**
     * 登出SDK
     */
    public void logLogoutSDK() {
        logEvent("logoutSDK", null);
    }

    public void onRestart() {
        mDfgaAnalytics.onRestart();
    }

    public void logEvent(String eventName, Map<String, String> paramsMap) {
        mDfgaAnalytics.logEvent(eventName, paramsMap);
    }

    // ================================================================    网络

    /**
     * 记录网络错误事件
     *
     * @param url 访问url
     * @param err 错误信息
     */
    public void logNetError(String url, String errorCode, String err) {
        // Each network error event carries exactly these three keys. Null arguments are stored as
        // null values.
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("url", url);
        params.put("errorCode", errorCode);
        params.put("errorMsg", err);
        logEvent("sdkNetworkError", params);
    }

    /**
     * 帐号注销
     * 打开撤回注销页面
     */
    public void logOpenCancellationDialog(String page) {
        // The page argument is stored under the key "userid". The five cancellation-flow methods
        // differ only in the event name.
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("userid", page);
        logEvent("openWithdrawCancellationView", params);
    }

    /**
     * 账号注销
     * 点击撤回注销页面中的撤回按钮
     */
    public void logCancellationDialogClickWithdraw(String page) {
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("userid", page);
        logEvent("clickWithdrawCancellationButton", params);
    }

    /**
     * 账号注销
     * 点击撤回注销页面中的保留按钮
     */
    public void logCancellationDialogClickRemain(String page) {
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("userid", page);
        logEvent("clickRemainCancellationButton", params);
    }

    /**
     * 账号注销
     * 撤回该注销流程失败
     */
    public void logWithdrawCancellationFail(String page) {
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("userid", page);
        logEvent("withdrawCancellationFail", params);
    }

    /**
     * 账号注销
     * 撤回该注销流程成功
     */
    public void logWithdrawCancellationSuccess(String page) {
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("userid", page);
        logEvent("withdrawCancellationSuccess", params);
    }

    // ================================================================    网络准确率

    public void uploadNetCorrect(String requestUrl, String methodName, int resultCode, Map<String, String> paramsMap) {
        // Both net-accuracy calls skip logEvent, so they get no uid or versionCode added.
        mDfgaAnalytics.uploadNetCorrect(requestUrl, methodName, resultCode, paramsMap);
    }

    public void uploadNetError(String requestUrl, String methodName, String errorMessage, Map<String, String> paramsMap) {
        mDfgaAnalytics.uploadNetError(requestUrl, methodName, errorMessage, paramsMap);
    }

}
