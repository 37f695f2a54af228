/*
 * Brings up the ACE SDK (TP2Sdk) from a server config, forwards login and lifecycle calls to it,
 * and reports what it detects. initAceSdk first checks that the TP2Sdk class can be loaded.
 * requestAceParams then fetches a config whose encrypted app key is decrypted with the token and
 * passed to TP2Sdk.initEx. Only that success sets the initialized flag, which setGameInfo,
 * onAppResume and onAppPause all require. The user, server, role and session values stored by
 * setGameInfo are read by TssInfoListener when it builds an upload, so reports carry them only
 * after setGameInfo has run on an initialized manager.
 */
package com.brimemex.fatigue.ace;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.ace.bean.AceConfig;
import com.brimemex.fatigue.api.FatigueDomain;
import com.brimemex.fatigue.login.GetAceConfigTask;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.util.CryptoUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.FileAppender;
import com.brimemex.fatigue.util.JsonUtil;
import com.brimemex.fatigue.util.NetworkUtil;
import com.tencent.tersafe2.TP2Sdk;
import com.tencent.tp.TssInfoPublisher;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AceManager {
    /**
     * Set only after TP2Sdk.initEx returns in the config callback; until then the public game
     * methods return without calling TP2Sdk.
     */
    private boolean initialized = false;
    /**
     * Used by the listener for uploads and the debug file; assigned in initAceSdk before the
     * config request starts.
     */
    private Context appContext;
    private String userId;
    /**
     * Starts at 0, which the listener treats as no server and leaves out of its report.
     */
    private int serverId;
    private String roleId;
    private String sessionId;
    /**
     * Created and registered on the first successful init and reused afterwards, so a repeated
     * config does not register a second receiver.
     */
    private TssInfoListener tssReceiver;

    private AceManager() {

    }

    /**
     * Holder idiom: the JVM creates the single instance lazily, on first access to
     * SingletonHolder.
     */
    public static AceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The config arrives asynchronously in the callback, so initialized is still false when this
     * method returns.
     */
    private void requestAceParams(Context context, int appId, final String token, int channelId) {
        // When the network type is -1, which the log reports as a network error, no request is
        // made and this method does not retry, so ACE stays uninitialized.
        if (NetworkUtil.getInstance(context).getNetworkType() == -1) {
            FatigueLog.logDebug("FatiguePlatform", "doRedeemVerify Network error");
            return;
        }

        GetAceConfigTask task = GetAceConfigTask.create(context, appId, channelId, token, new ApiCallback<AceConfig>() {
            @Override
            public void onFail(int code, String message) {
                FatigueLog.logDebug("FatiguePlatform", "doAceParamRequest onFail code: " + code + ", message: " + message);
            }

            @Override
            public void onSuccess(AceConfig response, String message) {
                FatigueLog.logDebug("FatiguePlatform", "doAceParamRequest onSuccess result: " + JsonUtil.toJson(response) + ", message: " + message);
                if (response == null || response.getData() == null) {
                    return;
                }
                AceConfig.Data aceConfig = response.getData();
                // A config whose isSuccess is false is ignored with no log, leaving ACE
                // uninitialized.
                if (aceConfig.isSuccess()) {
                    int gameId = aceConfig.getGameId();
                    FatigueLog.logDebug("FatiguePlatform", "doAceParamRequest onSuccess getAceAppKey: " + aceConfig.getAppKey());
                    if (!TextUtils.isEmpty(token)) {
                        // A token shorter than 16 characters makes substring throw; the catch
                        // below logs it and ACE stays uninitialized.
                        try {
                            // the app key is decrypted with the last 16 characters of the token
                            String gameKey = CryptoUtil.decrypt(CryptoUtil.toBytes(aceConfig.getAppKey()), token.substring(token.length() - 16));
                            // The key is masked as *** in the log unless it is empty.
                            FatigueLog.logDebug("FatiguePlatform", "doAceParamRequest onSuccess gameId: " + gameId + ", gameKey: " + (TextUtils.isEmpty(gameKey) ? gameKey : "***"));
                            // An empty decrypted key skips init without an error log.
                            if (!TextUtils.isEmpty(gameKey)) {
                                if (tssReceiver == null) {
                                    tssReceiver = new TssInfoListener();
                                    TP2Sdk.registTssInfoReceiver(tssReceiver);
                                }
                                // If initEx throws, control jumps to the catch before initialized
                                // is set, so the flag stays false.
                                TP2Sdk.initEx(gameId, gameKey);
                                initialized = true;
                            }
                        } catch (Exception e) {
                            FatigueLog.logError("FatiguePlatform", "doAceParamRequest onSuccess ace init failed: " + e);
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when the token is empty, since the key cannot be decrypted
                        // without it.
                        FatigueLog.logError("FatiguePlatform", "doAceParamRequest onSuccess appKey null!");
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                FatigueLog.logDebug("FatiguePlatform", "doAceParamRequest onError code: " + code + ", message: " + message);
            }
        });
        task.start();
    }

    /**
     * Once initialized, the class is known to load, so the reflection probe is skipped. Otherwise
     * Class.forName looks up TP2Sdk. A ClassNotFoundException or any Error, such as a linkage
     * failure, marks ACE as excluded.
     */
    private boolean isAceExcluded() {
        if (initialized) {
            return false;
        }
        boolean excluded = false;
        try {
            Class.forName("com.tencent.tersafe2.TP2Sdk");
        } catch (Exception e) {
            excluded = true;
            FatigueLog.logDebug("FatiguePlatform", "AceManager isAceExclude exception return");
        } catch (Error error) {
            excluded = true;
            FatigueLog.logDebug("FatiguePlatform", "AceManager isAceExclude error return");
            error.printStackTrace();
        }
        return excluded;
    }

    /**
     * Does nothing if TP2Sdk cannot be loaded or context is null; otherwise domain setup runs
     * before the config request is started.
     */
    public void initAceSdk(Context context, int appId, String token, int channelId) {
        FatigueLog.logDebug("FatiguePlatform", "AceManager init ace sdk");
        if (isAceExcluded()) {
            FatigueLog.logDebug("FatiguePlatform", "AceManager initSdk AceManager not found return");
            return;
        }
        if (context != null) {
            this.appContext = context.getApplicationContext();
            FatigueDomain.initDomain(context);
            requestAceParams(context, appId, token, channelId);
        } else {
            FatigueLog.logDebug("FatiguePlatform", "AceManager initSdk context null!");
        }
    }

    /**
     * Calls made before init completes drop every value, including the token; nothing is kept for
     * later.
     */
    public void setGameInfo(String userId, int serverId, String roleId, String token) {
        FatigueLog.logDebug("FatiguePlatform", "AceManager setGameInfo userId=" + userId + ", serverId=" + serverId + ", roleId=" + roleId + ", token=" + (token == null ? "null" : "***"));
        if (!initialized) {
            FatigueLog.logDebug("FatiguePlatform", "AceManager setGameInfo not init");
            return;
        }
        // only a changed user, server or role needs a new ACE login; a new session id alone does not
        boolean needLogin = false;
        // The session id is refreshed on every initialized call, so later uploads carry the latest
        // token.
        if (this.sessionId == null || !this.sessionId.equals(token)) {
            this.sessionId = token;
        }
        if (this.userId == null || !this.userId.equals(userId)) {
            needLogin = true;
            this.userId = userId;
        }
        // Example: moving from server 3 to 4 with the same user and role sets needLogin and leads
        // to one onUserLogin call carrying server 4.
        if (this.serverId != serverId) {
            needLogin = true;
            this.serverId = serverId;
        }

        if (this.roleId == null || !this.roleId.equals(roleId)) {
            needLogin = true;
            this.roleId = roleId;
        }

        if (needLogin) {
            FatigueLog.logDebug("FatiguePlatform", "AceManager onUserLogin");
            // Only the argument passed to onUserLogin becomes the string "null"; the field itself
            // keeps null.
            if (userId == null) {
                FatigueLog.logError("FatiguePlatform", "Error AceManager onUserLogin userId=" + userId);
                userId = "null";
            }
            TP2Sdk.onUserLogin(99, serverId, userId, roleId);
        }
    }

    /**
     * Lifecycle calls reach TP2Sdk only after init; earlier calls are logged and dropped.
     */
    public void onAppResume() {
        FatigueLog.logDebug("FatiguePlatform", "AceManager onAppResume");
        if (!initialized) {
            FatigueLog.logDebug("FatiguePlatform", "AceManager onAppResume not init");
            return;
        }
        TP2Sdk.onAppResume();
    }

    public void onAppPause() {
        FatigueLog.logDebug("FatiguePlatform", "AceManager onAppPause");
        if (!initialized) {
            FatigueLog.logDebug("FatiguePlatform", "AceManager onAppPause not init");
            return;
        }
        TP2Sdk.onAppPause();
    }

    private static class SingletonHolder {
        public static final AceManager instance = new AceManager();
    }

    /**
     * Reads the outer manager's fields at callback time, so each report reflects the most recent
     * setGameInfo values.
     */
    private class TssInfoListener implements TssInfoPublisher.TssInfoReceiver {
        public void onReceive(int infoFrom, String infoBuff) {
            try {
                String log;
                String value;
                // Only infoFrom 1 and 2 are handled; any other value is ignored.
                switch (infoFrom) {
                    case 1:
                        String decrptTssInfo = TP2Sdk.decTssInfo(infoBuff);
                        // A decoded value of "-1" is dropped with no upload and no log.
                        if (decrptTssInfo.equals("-1")) {
                            return;
                        }
                        Map<String, String> propertyMap = new HashMap<>();
                        //上报dfga
                        if (!TextUtils.isEmpty(userId)) {
                            propertyMap.put("userid", userId);
                        }
                        if (!TextUtils.isEmpty(roleId)) {
                            propertyMap.put("roleid", roleId);
                        }
                        if (serverId != 0) {
                            propertyMap.put("serverid", String.valueOf(serverId));
                        }
                        propertyMap.put("ace", decrptTssInfo);
                        if (!TextUtils.isEmpty(sessionId)) {
                            propertyMap.put("sessionid", sessionId);
                        }
                        AceDfgaApi.INSTANCE.uploadTencentAce(appContext, propertyMap);
                        log = String.format(Locale.getDefault(), "AceManager [TSS_INFO_TYPE_DETECT_RESULT TSS INFO]:%d|%s", infoFrom, decrptTssInfo);
                        FatigueLog.logDebug("FatiguePlatform", log);
                        // The debug copy goes to function_ace_log.txt in the app's external "log"
                        // directory, and only while debug logging is on.
                        if (FatigueLog.isDebugEnabled() && null != appContext) {
                            value = String.format(Locale.getDefault(), "TSS_INFO_TYPE_DETECT_RESULT " +
                                    "%d|%s", infoFrom, decrptTssInfo);
                            FileAppender.appendToFile(new File(
                                    appContext.getExternalFilesDir("log"), "function_ace_log.txt").getAbsolutePath(), value);
                        }
                        break;
                    case 2:
                        // Info on this path is only logged and, in debug, appended to the same
                        // file; nothing is uploaded.
                        String result = TP2Sdk.decTssInfo(infoBuff);
                        if (result.equals("-1")) {
                            return;
                        }
                        log = String.format(Locale.getDefault(), "AceManager [TSS_INFO_TYPE_HEARTBEAT TSS INFO]:%d|%s", infoFrom, result);
                        FatigueLog.logDebug("FatiguePlatform", log);
                        if (FatigueLog.isDebugEnabled() && null != appContext) {
                            value = String.format(Locale.getDefault(), "TSS_INFO_TYPE_HEARTBEAT " +
                                    "%d|%s", infoFrom, result);
                            FileAppender.appendToFile(new File(
                                    appContext.getExternalFilesDir("log"), "function_ace_log.txt").getAbsolutePath(), value);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
