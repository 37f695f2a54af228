/*
 * Captures a snapshot of device and process state at the moment of a crash and serves it as a
 * lazily built JSONObject. collect() reads CrashCore.sContext, CrashCore.INSTANCE,
 * CrashCore.sUserStrategy and the SystemInfo, DeviceInfo and LogcatReader helpers into fields,
 * then drops any cached JSON. toJson() builds the object from those fields on its first call after
 * each collect() and returns the same object until the next collect(). isCollected() treats a
 * nonzero timestamp as proof that collect() has run. Callers must run collect() before toJson();
 * otherwise the JSON holds zeros and omits every null field. A single shared instance comes from
 * getInstance().
 */
package crash.env;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.CrashPreferences;
import app.util.DeviceInfo;
import app.util.LogcatReader;
import app.util.SystemInfo;

import com.brimemex.android.library.crashsdk.sys.CrashCore;

import crash.log.Logger;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a record of application running status when crashing happen.
 * 崩溃时应用程序的系统环境。
 */
public final class ApplicationCrashEnvironment implements CrashEnvironment {

    /**
     * Created on the first getInstance() call and shared afterwards; it is only written inside the
     * synchronized factory.
     */
    private static CrashEnvironment instance;

    private final Logger LOG = Logger.create("CrashSDK.ApplicationCrashEnvironment");

    /**
     * Whole seconds since the epoch; it stays 0 until collect() runs, and isCollected() relies on
     * that.
     */
    private long crashTimestamp;
    /**
     * Seconds between the process start time stored in CrashPreferences and the uptime clock at
     * collect time. For example, uptime 125000 ms minus a stored start of 5000 ms gives 120. The
     * subtraction is only meaningful if the stored value is on the same SystemClock.uptimeMillis
     * clock.
     */
    private long processUpTime;
    private String extraInfo;
    private String diskTotal;
    private String diskFree;
    private String ramTotal;
    private String ramFree;
    private String ramUsage;
    private String batteryFree;
    /**
     * 1 vertical mode, 2 landscape mode
     */
    private int orientation;
    private String language;
    private String country;
    private String netType;
    private String deviceIp;
    private String logcat;
    /**
     * Holds only the file name, not its path; it is set only when the extra file exists, so
     * otherwise it keeps its earlier value or null.
     */
    private String extraFileName;
    private String groupId;

    /**
     * Cache for toJson(); collect() nulls it so the next toJson() rebuilds from fresh values.
     */
    private JSONObject crashEnvironmentData;

    /**
     * Private, so instances come only from getInstance().
     */
    private ApplicationCrashEnvironment() {
    }

    /**
     * Synchronized so that concurrent first calls still create exactly one instance.
     */
    public static synchronized CrashEnvironment getInstance() {
        if (instance == null) {
            instance = new ApplicationCrashEnvironment();
        }
        return instance;
    }

    @Override
    public void collect() {
        Context context = CrashCore.sContext;
        // A missing SDK context aborts collection before any field changes.
        if (context == null) {
        throw new IllegalArgumentException("Current context don't allow be null.");
        }
        // Integer division truncates milliseconds to whole seconds, so 1700000000999 ms becomes
        // 1700000000.
        crashTimestamp = System.currentTimeMillis() / 1000;
        processUpTime = (SystemClock.uptimeMillis() - CrashPreferences.getProcessStartTime(context)) / 1000;
        CrashCore crashCore = CrashCore.INSTANCE;
        String extraInfo = crashCore.getExtraInfo();
        // Null is replaced by an empty string so the JSON still carries the extraInfo key;
        // org.json's put with a null value removes the key instead.
        if (extraInfo == null) {
        extraInfo = "";
        }
        this.extraInfo = extraInfo;
        diskTotal = SystemInfo.getTotalStorageGb();
        diskFree = SystemInfo.getFreeStorageGb();
        ramTotal = SystemInfo.getTotalMemoryGb(context);
        ramFree = SystemInfo.getAvailableMemoryGb(context);
        ramUsage = SystemInfo.getProcessMemoryUsage(context);
        batteryFree = SystemInfo.getBatteryLevel(context);
        // Every value other than portrait, including undefined and square, is recorded as
        // landscape. The field is therefore always ORIENTATION_PORTRAIT (1) or
        // ORIENTATION_LANDSCAPE (2).
        orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT: Configuration.ORIENTATION_LANDSCAPE;
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        netType = DeviceInfo.getNetworkType(context);
        deviceIp = DeviceInfo.getDeviceIp();
        logcat = LogcatReader.getProcessLogcat();
        String extraFilePath = crashCore.extraFilePath;
        // The path must be non-empty, exist and name a regular file, not a directory, before its
        // name is recorded.
        if (!TextUtils.isEmpty(extraFilePath)) {
        File file = new File(extraFilePath);
        if (file.exists() && file.isFile()) {
        extraFileName = (new File(extraFilePath)).getName();
        }
        }
        // Throws NullPointerException if CrashCore.sUserStrategy has not been set.
        groupId = CrashCore.sUserStrategy.getGroupID();
        // Clearing the cache is what makes toJson() reflect this collection; without it, toJson()
        // would keep returning the values from an earlier collect().
        if (crashEnvironmentData != null) {
        crashEnvironmentData = null;
        }
        LOG.debug("crash env record finish.");
    }

    @Override
    public boolean isCollected() {
        // Relies on crashTimestamp, which any completed collect() sets to a nonzero seconds value.
        return crashTimestamp != 0;
    }

    @Override
    public JSONObject toJson() {
        // Built once per collect(). Fields that are null are left out of the object because
        // org.json's put removes the key for a null value. A JSONException is only printed, and
        // the object built so far is still cached and returned.
        if (crashEnvironmentData == null) {
            crashEnvironmentData = new JSONObject();
            try {
                crashEnvironmentData.put("crashTimestamp", crashTimestamp);
                crashEnvironmentData.put("processUpTime", processUpTime);
                crashEnvironmentData.put("extraInfo", extraInfo);
                crashEnvironmentData.put("diskTotal", diskTotal);
                crashEnvironmentData.put("diskFree", diskFree);
                crashEnvironmentData.put("ramTotal", ramTotal);
                crashEnvironmentData.put("ramFree", ramFree);
                crashEnvironmentData.put("ramUsage", ramUsage);
                crashEnvironmentData.put("batteryFree", batteryFree);
                crashEnvironmentData.put("orientation", orientation);
                crashEnvironmentData.put("language", language);
                crashEnvironmentData.put("country", country);
                crashEnvironmentData.put("netType", netType);
                crashEnvironmentData.put("deviceIp", deviceIp);
                crashEnvironmentData.put("logcat", logcat);
                crashEnvironmentData.put("extraFileName", extraFileName);
                crashEnvironmentData.put("groupId", groupId);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            LOG.debug("/groupId: " + groupId);
            LOG.debug("/groupId: "+crashEnvironmentData.optString("groupId"));
            LOG.debug("/toJSON: " + crashEnvironmentData.toString());
        }
        return crashEnvironmentData;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes the cached JSON, or null if toJson() has not run since the last collect().
        // CrashCore.INSTANCE.extraFileState is read at call time, not at collect time.
        return "ApplicationCrashEnvironment{" +
                "LOG=" + LOG +
                ", crashTimestamp=" + crashTimestamp +
                ", processUpTime=" + processUpTime +
                ", extraInfo='" + extraInfo + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", ramUsage='" + ramUsage + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation=" + orientation +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", netType='" + netType + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", logcat='" + logcat + '\'' +
                ", extraFileName='" + extraFileName + '\'' +
                ", extraFileState='" + CrashCore.INSTANCE.extraFileState + '\'' +
                ", groupId='" + groupId + '\'' +
                ", crashEnvironmentData=" + crashEnvironmentData +
                '}';
    }
}
