/*
 * Base for the analytics backends. It holds the shared session fields, builds the common argument
 * maps and generates record, request and chain ids, while subclasses implement commitEvent to send
 * events. getInstance picks one of two lazily created singletons, either from the configured
 * service cluster or from a cluster description string. init should run first to set the context,
 * access key, versions and utdid; until then those fields hold "unknown" or null, so ids begin
 * with "unknown". Each id joins the utdid with a 17-character timestamp, which uses corrected time
 * when the HTTP service is available.
 */
package com.alibaba.cloudgame.base.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.cloudgame.base.analytics.alicloud.AlicloudAnalyticsService;
import com.alibaba.cloudgame.base.analytics.impl.sls.CGSLSAnalyticsService;
import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.base.utils.NetworkUtil;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGServiceClusterType;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.ut.device.UTDevice;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 数据上报服务，适配EMAS上报以及SLS上报
 */
public abstract class BaseCGAnalyticsService {

    private static final String CONST_TIME_STAMP_FORMAT = "yyyyMMddHHmmssSSS";
    /**
     * SimpleDateFormat is not thread-safe, so every use goes through formatData, which locks on
     * this instance.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(CONST_TIME_STAMP_FORMAT, Locale.CHINA);
    protected String mSdkVersion = "unknown";
    protected String mPluginVersion = "unknown";
    protected String mAppVersion = "unknown";

    protected String mUtdid = "unknown";

    protected String mISV;
    protected String mGameISV;
    protected String mGameId;
    protected String mGuid;
    protected String mAccessKey;
    protected String mVmId;
    protected String mUserId; // 玩家的用户ID
    protected String mGameVersionId;
    protected String mBizId;
    protected String mGameType;
    protected String mContainerId;
    protected String mInstanceId;

    /**
     * Incremented before use, so the first record id ends in 0.
     */
    private int mRecordIdIndex = -1;

    protected Context mContext;
    /**
     * Plain HashMap with no locking; maps a chain type such as CHAIN_TYPE_INIT to the id set by
     * putChainId.
     */
    private Map<String, String> mChainIdMap = new HashMap<>();
    /**
     * Starts at 1 and is read before incrementing, so the first request id ends in 1.
     */
    private final AtomicInteger mRequestIdIndexAtomicInteger = new AtomicInteger(1);

    private long mTimestampOffset;

    public static final String CHAIN_TYPE_INIT = "0";
    public static final String CHAIN_TYPE_REGION = "20";
    public static final String CHAIN_TYPE_GAMING = "10";

    public OnInitListener mOnInitListener;

    /**
     * Each singleton is shared by both getInstance overloads; volatile lets the double-checked
     * creation publish a fully built object.
     */
    private static volatile BaseCGAnalyticsService mCGSLSAnalyticsService;
    private static volatile BaseCGAnalyticsService mCGEmasAnalyticsService;

    private static String formatData(long timeMillis) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(timeMillis);
        }
    }

    private String get4RandomNum() {
        Random random = new Random();
        // nextInt(9000) gives 0 to 8999, so the result is always four digits, 1000 to 9999.
        int num = random.nextInt(9000) + 1000;
        return String.valueOf(num);
    }

    /**
     * Returns the host app's versionName, or defVersion when there is no context, package manager
     * or package info, or when the lookup throws.
     */
    private String getAppVersion(Context context, String defVersion) {
        String version = null;
        try {
            PackageManager pm = null;
            if (context != null) {
                pm = context.getPackageManager();
            }
            PackageInfo packageInfo = null;
            if (pm != null) {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            }
            if (packageInfo != null) {
                version = String.valueOf(packageInfo.versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            version = null;
        }

        if (version == null) {
            version = defVersion;
        }
        return version;
    }

    public static BaseCGAnalyticsService getInstance() {
        // The cluster type with ordinal 0 gets CGSLSAnalyticsService; every other cluster type
        // gets the other implementation.
        if (CGConfig.getInstance().getServiceClusterType().ordinal() != 0) {
            if (mCGEmasAnalyticsService == null) {
                synchronized (BaseCGAnalyticsService.class) {
                    if (mCGEmasAnalyticsService == null) {
                        mCGEmasAnalyticsService = new AlicloudAnalyticsService();
                    }
                }
            }

            return mCGEmasAnalyticsService;
        } else {
            if (mCGSLSAnalyticsService == null) {
                synchronized (BaseCGAnalyticsService.class) {
                    if (mCGSLSAnalyticsService == null) {
                        mCGSLSAnalyticsService = new CGSLSAnalyticsService();
                    }
                }
            }

            return mCGSLSAnalyticsService;
        }
    }

    public static BaseCGAnalyticsService getInstance(String clusterDesc) {
        // Only the CLUSTER_YUANJING description selects the SLS service; any other string selects
        // the other one. clusterDesc must not be null, because equals is called on it.
        if (clusterDesc.equals(CGServiceClusterType.CLUSTER_YUANJING.getDesc())) {
            if (mCGSLSAnalyticsService == null) {
                synchronized (BaseCGAnalyticsService.class) {
                    if (mCGSLSAnalyticsService == null) {
                        mCGSLSAnalyticsService = new CGSLSAnalyticsService();
                    }
                }
            }
            return mCGSLSAnalyticsService;
        } else {
            if (mCGEmasAnalyticsService == null) {
                synchronized (BaseCGAnalyticsService.class) {
                    if (mCGEmasAnalyticsService == null) {
                        mCGEmasAnalyticsService = new AlicloudAnalyticsService();
                    }
                }
            }
            return mCGEmasAnalyticsService;
        }
    }

    public abstract void commitEvent(String page, String eventName, Map<String, Object> arguments);

    public abstract void commitEvent(String page, String eventName, Map<String, Object> arguments,
                                     OnSendListener callBack);

    public String getChainId(String chainType) {
        // Returns an empty string for a chain type that was never put.
        if (mChainIdMap.isEmpty() || !mChainIdMap.containsKey(chainType)) {
            return "";
        }
        return mChainIdMap.get(chainType);
    }

    /**
     * Synchronized so concurrent callers get distinct indexes. Each call uses up one index; e.g.
     * utdid "u" and two calls in the same millisecond give "u<ts>0" and then "u<ts>1".
     */
    synchronized String getGenerateRecordId() {
        // 记录唯一Id标记
        mRecordIdIndex++;
        return mUtdid + getTimeStampFormatTimeString() + mRecordIdIndex;
    }

    public String getGenerateRequestId() {
        // Lock-free counterpart that numbers ids with the atomic counter.
        return mUtdid + getTimeStampFormatTimeString() + mRequestIdIndexAtomicInteger.getAndIncrement();
    }

    public Map<String, String> getGloabalNormalArgs() {
        Map<String, String> globalNormalArgs = new HashMap<>();
        globalNormalArgs.put("sdkVersion", mSdkVersion);
        globalNormalArgs.put("accessKey", mAccessKey);
        globalNormalArgs.put("appVersion", mAppVersion);
        globalNormalArgs.put("pluginVersion", mPluginVersion);

        return globalNormalArgs;
    }

    /**
     * Merges the global args, then adds the chain fields and a freshly generated recordId, so
     * every call advances the record counter. isv, gameId and guid are null until their setters
     * run.
     */
    public Map<String, String> getNormalArgs(String chainType) {
        Map<String, String> normalArgs = new HashMap<>();

        normalArgs.putAll(getGloabalNormalArgs());

        normalArgs.put("chainType", chainType);
        normalArgs.put("chainId", getChainId(chainType));
        normalArgs.put("recordId", getGenerateRecordId());

        normalArgs.put("isv", mISV);
        normalArgs.put("gameId", mGameId);
        normalArgs.put("guid", mGuid);

        return normalArgs;
    }

    String getTimeStampFormatTimeString() {
        long currentTimeMillis = System.currentTimeMillis();
        // Corrected time from the HTTP service replaces the local clock whenever that service is
        // registered.
        CGHttpRequestProtocol cgHttpRequestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);

        if (null != cgHttpRequestProtocol) {
            currentTimeMillis = cgHttpRequestProtocol.getCorrectionTimeMillis();
        }

        return formatData(currentTimeMillis);
    }

    public long getTimestampOffset() {
        return mTimestampOffset;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Only stores values; callBack is kept in mOnInitListener and is not invoked here.
     */
    public void init(Context context, String globalAk, String bizId, String version, String pluginVersion,
                     final OnInitListener callBack) {
        mContext = context;
        mAccessKey = globalAk;
        mSdkVersion = version;
        mUtdid = UTDevice.getUtdid(mContext);
        mBizId = bizId;
        mPluginVersion = pluginVersion;
        mAppVersion = getAppVersion(context, "unknown");
        this.mOnInitListener = callBack;
    }

    public boolean isNetworkConnectedWithoutPing() {
        // Reports connected when init has not set a context yet.
        return mContext == null || NetworkUtil.isNetworkConnectedWithoutPing(mContext);
    }

    public void putChainId(String chainType) {
        // New chain id made of the utdid, the timestamp and four random digits; it replaces any
        // earlier id for that chain type.
        mChainIdMap.put(chainType, this.mUtdid + getTimeStampFormatTimeString() + get4RandomNum());
    }

    public void putChainId(String chainType, String id) {
        // An empty or null id leads to a generated one instead.
        if (TextUtils.isEmpty(id)) {
            putChainId(chainType);
        } else {
            mChainIdMap.put(chainType, id);
        }
    }

    public void refreshAccessKey(String globalAccessKey) {
        mAccessKey = globalAccessKey;
    }

    public void setBizId(String bizId) {
        this.mBizId = bizId;
    }

    public void setContainerId(String containerId) {
        this.mContainerId = containerId;
    }

    public void setGameISV(String gameISV) {
        mGameISV = gameISV;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public void setGameType(String gameType) {
        mGameType = gameType;
    }

    public void setGameVersionId(String gameVersionId) {
        mGameVersionId = gameVersionId;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public void setISV(String isv) {
        mISV = isv;
    }

    public void setInstanceId(String instanceId) {
        this.mInstanceId = instanceId;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public void setTimestampOffset(long timestampOffset) {
        this.mTimestampOffset = timestampOffset;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUtdid(String utdid) {
        mUtdid = utdid;
    }

    public void setVmId(String vmId) {
        mVmId = vmId;
    }

    public void clearCache() {

    }

    public interface OnInitListener {
        void initFailed(int errorCode, String errorMessage);
        void initSuccess();
    }

    public interface OnSendListener {
        void sendFail();
        void sendSuccess();
    }
}
