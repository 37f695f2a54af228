/*
 * Sends analytics events to Alibaba Cloud Log Service through the SLS Android producer, as one
 * flat string map per event. init creates the producer and loads stored credentials through
 * CGSLSConfigObject. It then either applies them or asks the server for new ones through
 * refreshSLSConfigInfo. commitEvent posts its work to one static handler thread, where app, device
 * and business fields are merged into the shared mSlsArgsMap and copied into a Log. While
 * isRefreshingConfig is set, further config requests are skipped; updateConfig persists a new
 * config and pushes it into the producer.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.base.global.DeviceInfoCollector;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.base.utils.StorageTools;
import com.alibaba.cloudgame.cgexecutor.tbhandler.CGHandlerThread;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGHttpRequest;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.cloudgame.service.protocol.CGTimestampProtocol;
import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import logging.text.LogTextHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CGSLSAnalyticsService extends BaseCGAnalyticsService {

    public static final String CG_EVENT_TOKEN_EXPIRED = "101033";
    public static final String CG_EVENT_TOKEN_TO_EXPIRE = "101034";
    /**
     * 10 000 ms, so another config refresh can start no sooner than ten seconds after
     * setRetryInterval.
     */
    private static final long RETRY_INTERVAL = 1000 * 10;
    /**
     * Scratch map for one event; it is cleared and refilled for every event, so it is only used on
     * the log handler thread.
     */
    private Map<String, String> mSlsArgsMap;
    /**
     * Looked up lazily on the first event; while it is null, the device clock is used instead.
     */
    private CGTimestampProtocol mCGTimestampProtocol;
    private LogProducerConfig mLogProducerConfig = null;
    private LogProducerClient mLogProducerClient = null;
    private DeviceInfoCollector mDeviceInfo;
    String TAG = "CGSLSAnalyticsService";
    /**
     * Static, so every instance posts to the same thread; the static block starts it once, before
     * any Handler can be bound to its looper.
     */
    private static HandlerThread mHandlerThread = new CGHandlerThread("cgSlsLogThread");
    CGSLSConfigObject mCgSlsConfigObject;
    /**
     * Written from the log thread, from the producer callback and from refreshAccessKey's caller,
     * so volatile keeps the latest value visible to all of them.
     */
    volatile boolean isRefreshingConfig = false;
    private Handler mSlsLogHandler;

    /**
     * Clears the refresh flag when the cooldown ends; it runs on the log thread because
     * setRetryInterval posts it to mSlsLogHandler.
     */
    private Runnable delayRefreshConfigRunable = new Runnable() {
        @Override
        public void run() {
            isRefreshingConfig = false;
            LogUtil.e(TAG, LogTextHelper.newBuilder( "refreshSLSConfigInfo setRetryInterval isRefreshingConfig ： ").append(isRefreshingConfig).toString());
        }
    };
    /**
     * Makes sure initSuccess fires only once, even if init runs again.
     */
    boolean hasInit = false;

    static {
        mHandlerThread.start();
    }

    @Override
    public void commitEvent(String module, final String phase, final Map<String, Object> args) {
        commitEvent(module, phase, args, new EmptySendListener(this));
    }

    @Override
    public void commitEvent(final String module, final String phase, final Map<String, Object> args, final OnSendListener onSendListener) {
        // mSlsLogHandler is only created in init, so init must run before any event is committed;
        // the single thread also stops events from mixing their fields in mSlsArgsMap.
        mSlsLogHandler.post(new Runnable() {
            @Override
            public void run() {
                // Events are dropped without calling the listener if init has not set the map or
                // the producer failed to build.
                if (mSlsArgsMap != null && mLogProducerClient != null) {
                    mSlsArgsMap.clear();
                    Log log = new Log();
                    // Order matters because later puts replace earlier ones under the same key:
                    // app info, then device info, then business fields, then raw args entries.
                    addAppInfo();
                    addDeviceInfo();
                    addBusinessInfo(module, phase, args);
                    Iterator<Map.Entry<String, String>> iterator = mSlsArgsMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        if (next != null) {
                            log.putContent(next.getKey(), next.getValue());
                        }
                    }
                    // The result tells whether the producer accepted the log; later send results
                    // arrive in SlsProducerCallback.
                    LogProducerResult logProducerResult = mLogProducerClient.addLog(log);
                    if (onSendListener != null && logProducerResult != null) {
                        // Compares ordinals, so only LOG_PRODUCER_OK counts as success and every
                        // other value calls sendFail.
                        if (logProducerResult.ordinal() == LogProducerResult.LOG_PRODUCER_OK.ordinal()) {
                            onSendListener.sendSuccess();
                        } else {
                            onSendListener.sendFail();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void init(Context context, String appKey, String appSecret, String authCode, String authCodeSecret, OnInitListener onInitListener) {
        super.init(context, appKey, appSecret, authCode, authCodeSecret, onInitListener);
        // The handler is kept across repeated init calls because the looper it wraps never
        // changes.
        if (mSlsLogHandler == null) {
            mSlsLogHandler = new Handler(mHandlerThread.getLooper());
        }
        // Must come before setLogConfigInfo below, which writes into the mLogProducerConfig
        // created here; a second init first destroys the old client.
        initLogProducer();
        mSlsArgsMap = new ConcurrentHashMap<>();
        mDeviceInfo = new DeviceInfoCollector(context);

        // Reads the credentials saved by an earlier updateConfig from preferences.
        mCgSlsConfigObject = new CGSLSConfigObject(mContext);
        LogUtil.e(TAG, LogTextHelper.newBuilder("local LogConfigInfo : ").append(mCgSlsConfigObject.toString()).toString());
        // Missing fields or an expired token start a server fetch instead, and initSuccess is not
        // called from this branch.
        if (mCgSlsConfigObject.isIllegalConfig()) {
            refreshSLSConfigInfo();
        } else {
            setLogConfigInfo();
            if (!hasInit && mOnInitListener != null) {
                LogUtil.d(TAG, "local LogConfigInfo init success ! ");
                hasInit = true;
                mOnInitListener.initSuccess();
            }
        }
    }

    @Override
    public void refreshAccessKey(String accessKey) {
        super.refreshAccessKey(accessKey);
        //疑问，这个标志要在请求成功后再恢复false,还是立即恢复false
        isRefreshingConfig = false;
    }

    /**
     * Empty or null version fields are left out of the event.
     */
    private void addAppInfo() {
        if (!TextUtils.isEmpty(mSdkVersion)) {
            addSlsArgs("sdk_version", mSdkVersion);
        }
        if (!TextUtils.isEmpty(mAppVersion)) {
            addSlsArgs("app_version", mAppVersion);
        }
        if (!TextUtils.isEmpty(mPluginVersion)) {
            addSlsArgs("plugin_version", mPluginVersion);
        }
        if (!TextUtils.isEmpty(mUtdid)) {
            addSlsArgs("utdid", mUtdid);
        }
    }

    /**
     * Runtime info is refreshed for each event; only String values or Maps (sent as JSON text) are
     * kept, and any other value type is skipped.
     */
    private void addDeviceInfo() {
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfoCollector(mContext);
        }
        mDeviceInfo.addRuntimeInfo(mContext);
        if (mDeviceInfo.getDeviceInfo() != null) {
            for (String key : mDeviceInfo.getDeviceInfo().keySet()) {
                Object valueObj = mDeviceInfo.getDeviceInfo().get(key);
                String value = null;
                if (valueObj instanceof String) {
                    value = (String) valueObj;
                } else if (valueObj instanceof Map) {
                    value = JSON.toJSONString(valueObj);
                }
                if (value == null) continue;
                addSlsArgs(key, value);
            }
        }
    }

    /**
     * Adds config, session and identity fields, then fields picked from args; empty values are
     * dropped by addSlsArgs.
     */
    private void addBusinessInfo(String module, String phase, Map<String, Object> args) {
        if (mCgSlsConfigObject != null) {
            addSlsArgs("biz_sign", mCgSlsConfigObject.bizSig);
            addSlsArgs("token", mCgSlsConfigObject.token);
        }
        addSlsArgs("access_key", mAccessKey);
        addSlsArgs("game_id", mGameId);
        addSlsArgs("game_version_id", mGameVersionId);
        addSlsArgs("game_type", mGameType);
        addSlsArgs("guid", mGuid);
        addSlsArgs("vm_id", mVmId);
        addSlsArgs("instance_id", mInstanceId);
        addSlsArgs("container_id", mContainerId);
        addSlsArgs("game_isv", mGameISV);
        addSlsArgs("module", module);
        addSlsArgs("phase", phase);

        if (mCGTimestampProtocol == null) {
            mCGTimestampProtocol = CloudGameService.getService(CGTimestampProtocol.class);
        }
        // Uses the protocol's zoned timestamp when that service exists, otherwise
        // System.currentTimeMillis().
        long timestamp = mCGTimestampProtocol != null ? mCGTimestampProtocol.getTimestampWithZone() : System.currentTimeMillis();
        addSlsArgs("local_timestamp", Long.toString(timestamp));

        if (args == null) return;
        // Each call copies one field from the nested "args" map under a snake_case log key, for
        // example chainId becomes chain_id.
        addFilterLog("event", "event", args);
        addFilterLog("entity", "entity", args);
        addFilterLog("chain_type", "chainType", args);
        addFilterLog("chain_id", "chainId", args);
        addFilterLog("game_session", "gameSession", args);
        addFilterLog("region_id", "regionId", args);
        addFilterLog("isv_sdk_version", "isvSdkVersion", args);
        addFilterLog("timestamp_offset", "timestamp_offset", args);
        addFilterLog("game_session", "gameSession", args);
        addFilterLog("access_key", "accessKey", args);
        addFilterLog("network_access", "monitor_networkAccess", args);
        addFilterLog("client_ip", "clientIp", args);
        addFilterLog("user_id", "userId", args);

        // Top-level entries are then copied as they are, so a nested map under "args" is also sent
        // whole as JSON; for example, {"args":{"chainId":"c1"}} yields chain_id=c1 and
        // args={"chainId":"c1"}.
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                Object valueObj = entry.getValue();
                String value = null;
                if (valueObj instanceof String) {
                    value = (String) valueObj;
                } else if (valueObj instanceof Map) {
                    value = JSON.toJSONString(valueObj);
                }
                if (value == null) continue;
                addSlsArgs(key, value);
            }
        }
    }

    /**
     * Reads argsDeliver.get("args") as a map and, if it holds args, stores String.valueOf of that
     * value under key; for example, a value of 5 becomes "5".
     */
    private void addFilterLog(String key, String args, Map<String, Object> argsDeliver) {
        if (argsDeliver != null && argsDeliver.containsKey("args")) {
            Object argsObj = argsDeliver.get("args");
            if (argsObj instanceof Map) {
                Map argsKv = (Map) argsObj;
                if (argsKv.containsKey(args)) {
                    addSlsArgs(key, String.valueOf(argsKv.get(args)));
                }
            }
        }
    }

    /**
     * Null or empty keys and values are skipped, which also keeps nulls out of the
     * ConcurrentHashMap, since it rejects them.
     */
    private void addSlsArgs(String key, String value) {
        if (mSlsArgsMap == null) return;
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mSlsArgsMap.put(key, value);
        }
    }

    /**
     * Builds a new producer with fixed settings; endpoint, project, logstore and credentials are
     * set later by setLogConfigInfo.
     */
    private void initLogProducer() {
        if (mLogProducerClient != null) {
            mLogProducerClient.destroyLogProducer();
            mLogProducerClient = null;
        }
        try {
            mLogProducerConfig = new LogProducerConfig(mContext);
            mLogProducerConfig.setTopic("paas_sdk_android");
            mLogProducerConfig.addTag("paas_sdk", "android");
            // A batch is sent once it reaches 1 MB or 1024 logs, or after 3000 ms.
            mLogProducerConfig.setPacketLogBytes(1024 * 1024);
            mLogProducerConfig.setPacketLogCount(1024);
            mLogProducerConfig.setPacketTimeout(3000);
            mLogProducerConfig.setMaxBufferLimit(64 * 1024 * 1024);
            mLogProducerConfig.setSendThreadCount(1);
            // Persistence keeps unsent logs in the app files dir: up to 10 files of 1 MB each, and
            // at most 65 536 logs.
            mLogProducerConfig.setPersistent(1);
            mLogProducerConfig.setPersistentFilePath(mContext.getFilesDir() + "/" + "log.dat");
            mLogProducerConfig.setPersistentForceFlush(1);
            mLogProducerConfig.setPersistentMaxFileCount(10);
            mLogProducerConfig.setPersistentMaxFileSize(1024 * 1024);
            mLogProducerConfig.setPersistentMaxLogCount(64 * 1024);
            mLogProducerConfig.setConnectTimeoutSec(10);
            mLogProducerConfig.setSendTimeoutSec(15);
            mLogProducerConfig.setDestroyFlusherWaitSec(2);
            mLogProducerConfig.setDestroySenderWaitSec(2);
            mLogProducerConfig.setCompressType(1);
            mLogProducerConfig.setNtpTimeOffset(3);
            // 7 * 24 * 3600 = 604 800 seconds, a maximum log delay of seven days.
            mLogProducerConfig.setMaxLogDelayTime(7 * 24 * 3600);
            mLogProducerConfig.setDropDelayLog(0);
            mLogProducerConfig.setDropUnauthorizedLog(0);
            // SlsProducerCallback receives each send result and may trigger refreshSLSConfigInfo.
            mLogProducerClient = new LogProducerClient(mLogProducerConfig, new SlsProducerCallback(this));
        } catch (LogProducerException e) {
            // On failure mLogProducerClient stays null, so commitEvent drops every event without
            // calling the listener.
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * 从服务端获取配置信息，获取期间设置阻塞标志，
     * 以避免重复从服务端获取配置信息
     */
    final void refreshSLSConfigInfo() {
        LogUtil.e(TAG, LogTextHelper.newBuilder("refreshSLSConfigInfo isRefreshingFailed ： ").append(isRefreshingConfig).toString());
        // The flag is set before the request starts; if no request is made or an exception is
        // thrown, it is cleared at once so a later call can retry.
        if (!isRefreshingConfig) {
            isRefreshingConfig = true;
            LogUtil.e(TAG, LogTextHelper.newBuilder("remote isRefreshingConfig : ").append(isRefreshingConfig).toString());
            try {
                CGHttpRequestProtocol requestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);
                if (requestProtocol != null) {

                    Map<String, Object> dataMap = new HashMap<>();
                    CGHttpRequest cgHttpRequest = new CGHttpRequest();
                    // POST to getSlsConfig version 1.0 with an empty parameter map, using the
                    // access key as the app key.
                    cgHttpRequest.apiName = "getSlsConfig";
                    cgHttpRequest.version = "1.0";
                    cgHttpRequest.parameters = dataMap;
                    cgHttpRequest.method = "POST";
                    cgHttpRequest.needSendErrorEvent = true;
                    cgHttpRequest.chainType = "0";
                    cgHttpRequest.appKey = mAccessKey;
                    requestProtocol.asyncRequest(cgHttpRequest, new SLSConfigCallBack(this));
                } else {
                    isRefreshingConfig = false;
                }
            } catch (Exception e) {
                isRefreshingConfig = false;
                LogUtil.e(TAG, LogTextHelper.newBuilder("remote logConfig Exception ： ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Copies the current config object into the producer config: the security token and key pair,
     * then the endpoint, project and logstore.
     */
    private void setLogConfigInfo() {
        mLogProducerConfig.resetSecurityToken(mCgSlsConfigObject.accessKeyId, mCgSlsConfigObject.accessKeySecret, mCgSlsConfigObject.token);
        mLogProducerConfig.setEndpoint(mCgSlsConfigObject.logEndpoint);
        mLogProducerConfig.setProject(mCgSlsConfigObject.logProject);
        mLogProducerConfig.setLogstore(mCgSlsConfigObject.logStore);
    }

    /**
     * Removing the pending runnable first means only one reset is ever queued, and the cooldown
     * restarts at 10 s from the latest call.
     */
    final void setRetryInterval() {
        mSlsLogHandler.removeCallbacks(delayRefreshConfigRunable);
        mSlsLogHandler.postDelayed(delayRefreshConfigRunable, RETRY_INTERVAL);
    }

    final void updateConfig() {
        // Uses the same preference keys the CGSLSConfigObject(Context) constructor reads, so the
        // next init loads these values; the times are stored as decimal text.
        StorageTools.savePreference(mContext, "token", mCgSlsConfigObject.token);
        StorageTools.savePreference(mContext, "access_id", mCgSlsConfigObject.accessKeyId);
        StorageTools.savePreference(mContext, "access_key", mCgSlsConfigObject.accessKeySecret);
        StorageTools.savePreference(mContext, "end_point", mCgSlsConfigObject.logEndpoint);
        StorageTools.savePreference(mContext, "project", mCgSlsConfigObject.logProject);
        StorageTools.savePreference(mContext, "log_store", mCgSlsConfigObject.logStore);
        StorageTools.savePreference(mContext, "biz_sig", mCgSlsConfigObject.bizSig);
        StorageTools.savePreference(mContext, "currentTime", Long.toString(mCgSlsConfigObject.currentTime));
        StorageTools.savePreference(mContext, "expireTime", Long.toString(mCgSlsConfigObject.expireTime));
        LogUtil.e(TAG, LogTextHelper.newBuilder("updateConfig : ").append(mCgSlsConfigObject.toString()).toString());
        setLogConfigInfo();
    }
}
