/*
 * Sends analytics events and error reports for one task id to the DfgaPlatform singleton. init
 * builds a DfgaConfig from the dev facade's app and channel ids, the media id and a task version,
 * and passes it to the platform. The application context that init saves is shared state, and
 * every upload method checks it. Calls made before init, or after init was given a null context,
 * are logged and dropped. logEvent adds the user id and version code to each event before sending
 * it under this instance's task id.
 */
package com.brimemex.onesdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.util.AppInfo;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.MediaIdUtil;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;

import java.util.HashMap;
import java.util.Map;

final class DfgaAnalyticsImpl implements IDfgaAnalytics {
    private static final String TAG = "a";

    private Context gameActivity;
    /**
     * Task id sent in the config and with each uploadEvent. A task id of 2 also selects the fixed
     * task version in init.
     */
    private int taskId;

    DfgaAnalyticsImpl(int tasgId) {
        this.taskId = tasgId;
    }

    @Override
    public void init(Context context) {
        init(context, null);
    }

    @Override
    public void init(final Context context, final IDfgaAnalytics.InitCallback listener) {
        final Context activity = context;
        if (activity == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
            return;
        }
        // Keeps the application context and not the caller's context, so no activity reference is
        // held past init.
        gameActivity = activity.getApplicationContext();

        String taskVer;
        if (taskId == 2) {
            // 任务id为2时使用固定的任务版本号
            taskVer = "4.6.5";
        } else {
            // Any task id other than 2 reports the app's own version name.
            taskVer = AppInfo.getVersionName(gameActivity);
        }

        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setDebugMode(LogUtil.isDebug())
                .setTaskId(taskId);
        OneSDKDevFacade devFacade = OneSDKDevFacade.INSTANCE;
        // The app id is sent twice, as app id and as one-app id. The channel id is also sent
        // twice, as channel id and, turned into a string, as platform.
        builder.setAppId(devFacade.getAppId())
                .setChannelId(devFacade.getChannelId())
                .setTaskVersion(taskVer)
                .setAccessType(AccessType.MAIN_LAND)

                .setOneAppId(devFacade.getAppId())
                .setPlatform(String.valueOf(devFacade.getChannelId()))
                .setMediaId(MediaIdUtil.getMediaId(gameActivity))
                .setOnGetUUID(new IDfgaCommonCallback<String>() {
                    @Override
                    public void onCallback(String s) {
                        // The UUID value is ignored. Only this callback from the platform triggers
                        // onInitFinished, and a null listener makes it a no-op.
                        if (listener != null) {
                            listener.onInitFinished();
                        }
                    }
                });
        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), builder.build());
    }

    @Override
    public void uploadGameUpdateError(String path, String code, String message) {
        if (gameActivity == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
            return;
        }
        // The fixed 3 here, and the 2 in the two net uploads, are passed through as they are and
        // do not follow this instance's taskId.
        DfgaPlatform.getInstance().gameUpdateError(gameActivity, 3, path, code, message);
    }

    @Override
    public void uploadNetCorrect(String requestUrl, String methodName, int resultCode, Map<String, String> paramsMap) {
        if (gameActivity == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
            return;
        }
        DfgaPlatform.getInstance().uploadNetCorrect(gameActivity, 2, requestUrl, methodName, resultCode, paramsMap);
    }

    @Override
    public void uploadNetError(String url, String methodName, String errorMessage, Map<String, String> paramsMap) {
        if (gameActivity == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
            return;
        }
        DfgaPlatform.getInstance().uploadNetError(gameActivity, 2, url, methodName, errorMessage, "Volley-OneSDK", "1.0.0", paramsMap);
    }

    /**
     * 获取设备系统版本
     */
    @Override
    public String getDeviceSys() {
        // Each device getter looks up one fixed key in the device info for the saved context and
        // casts the value to String. A missing key gives null.
        return (String) DfgaPlatform.getInstance().getDeviceInfo(gameActivity).get("dss");
    }

    @Override
    public String getDeviceModel() {
        return (String) DfgaPlatform.getInstance().getDeviceInfo(gameActivity).get("dmd");
    }

    @Override
    public String getDeviceRAM() {
        return (String) DfgaPlatform.getInstance().getDeviceInfo(gameActivity).get("mmr");
    }

    /**
     * 上传用户信息
     *
     * @param eventName 事件名称
     * @param paramsMap 事件参数
     */
    @Override
    public void logEvent(String eventName, Map<String, String> paramsMap) {
        if (gameActivity == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
            return;
        }
        if (paramsMap == null) {
            // A null map is replaced with a new one. A map passed in is changed in place, so the
            // caller's map gains the two keys below and loses any earlier values under them.
            paramsMap = new HashMap<String, String>(2);
        }
        // 用户id
        paramsMap.put("uid", OneSDKManager.getInstance().getAccount().getUserId());
        // app版本
        paramsMap.put("versionCode", String.valueOf(AppInfo.getVersionCode(gameActivity)));
        DfgaPlatform.getInstance().uploadEvent(gameActivity, taskId, eventName, paramsMap);
    }

    @Override
    public void onRestart() {
        if (gameActivity == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
            return;
        }
        DfgaPlatform.getInstance().onRestart(gameActivity);
    }

    @Override
    public void uploadGameLoginError(String errUserId, String errCode, String errMsg) {
        if (gameActivity == null) {
            LogUtil.d(TAG, "GameActivity is NULL");
            return;
        }
        // A null or empty user id is sent as the literal "NULL", so the platform always gets a
        // non-empty value.
        DfgaPlatform.getInstance().gameLoginError(gameActivity, 3, TextUtils.isEmpty(errUserId) ? "NULL" : errUserId, errCode, errMsg);
    }
}
