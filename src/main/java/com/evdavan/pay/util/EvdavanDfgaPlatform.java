/*
 * Process-wide wrapper around the DfgaPlatform singleton that the payment code uses for analytics
 * and network reporting. init builds a DfgaConfig from the app and channel ids and hands it to the
 * platform, passing a hook that tells the caller when the platform produces a UUID. The reporting
 * methods forward their arguments unchanged. The event variants all end in uploadEvent, which logs
 * and then uploads, and every path except the four-argument onEvent fixes the task id at 1.
 */
package com.evdavan.pay.util;

import android.app.Application;
import android.content.Context;

import com.evdavan.sdk.util.Logger;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;

import java.util.HashMap;
import java.util.Map;

public class EvdavanDfgaPlatform {
    /**
     * Eagerly created, so getInstance never returns null and needs no locking.
     */
    private static final EvdavanDfgaPlatform instance = new EvdavanDfgaPlatform();

    public static EvdavanDfgaPlatform getInstance() {
        return instance;
    }

    private EvdavanDfgaPlatform() {

    }

    public void setApplication(Application app) {
        DfgaPlatform.getInstance().setApplication(app);
    }

    public void init(Context context, int appId, int partner, UuidCallback callback) {
        Logger.logInfo("EvdavanDfgaPlatform", "initAppInfo context = " + context + " appId = " + appId + " channelId = " + partner);
        // Task id, task version and access type are fixed here; only the app and channel ids come
        // from the caller, and debug output follows whether Logger is enabled.
        DfgaConfig dfgaConfig = new DfgaConfig.Builder()
                .setTaskId(1) //taskId 任务id
                .setAppId(appId) //appId 游戏id
                .setChannelId(partner) //channelId 渠道id
                .setTaskVersion("4.41.0") // taskVersion 任务版本
                .setAccessType(AccessType.MAIN_LAND)  //接入类型
                .setOnGetUUID(new IDfgaCommonCallback() {
                    @Override
                    public void onCallback(Object o) {
                        // The platform result is cast to String, so a non-String value would throw
                        // here. The callback is told only that the UUID is ready and does not
                        // receive the value.
                        String uuid = (String)o;
                        // A null callback is allowed and simply skips the notification.
                        if (callback != null) {
                            callback.onUuidReady();
                        }
                    }
                })
                .setDebugMode(Logger.isEnabled())
                .build();
        DfgaPlatform.getInstance().initAppInfo(context, dfgaConfig);
    }

    public void reportNetCorrect(Context context, int taskId, String protoName, String serverId, int cost, Map<String, String> extInfo) {
        DfgaPlatform.getInstance().uploadNetCorrect(context, taskId, protoName, serverId, cost, extInfo);
    }

    public void reportNetError(Context context, int taskId, String protoName, String serverId, String httpCode, String message, String extinfo, Map<String, String> extInfo) {
        // Both the string extinfo and the map extInfo are passed through; NetReporter fills the
        // string slot with the OS release.
        DfgaPlatform.getInstance().uploadNetError(context, taskId, protoName, serverId, httpCode, message, extinfo, extInfo);
    }

    public void uploadEvent(Context context, int taskId, String eventKey, HashMap hint) {
        // hint must be non-null: its toString is called here, before the upload, so a null hint
        // throws and nothing is sent.
        Logger.logInfo("EvdavanDfgaPlatform", "uploadEvent context = " + context + " taskId = " + taskId + " eventKey = " + eventKey + " hint = " + hint.toString());
        DfgaPlatform.getInstance().uploadEvent(context, taskId, eventKey, hint);
    }

    public void reportEvent(Context context, String eventKey, HashMap hint) {
        uploadEvent(context,1,eventKey,hint);
    }

    public void reportDefaultEvent(Context context, String name, HashMap hint) {
        // Same path as reportEvent; the name is used as the event key under task 1.
        uploadEvent(context,1,name,hint);
    }

    public void onEvent(Context context, String eventKey, HashMap hint) {
        // Delegates through reportEvent, so the task id is 1.
        reportEvent(context, eventKey, hint);
    }

    public void onEvent(Context context, int taskId, String eventKey, HashMap hint) {
        uploadEvent(context, taskId, eventKey, hint);
    }

    public interface UuidCallback {
        /**
         * Fired from the UUID callback given to DfgaPlatform in init; it may run after init has
         * returned.
         */
        void onUuidReady();
    }
}
