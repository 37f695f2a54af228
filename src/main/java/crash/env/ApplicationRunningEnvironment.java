/*
 * Records the SDK version, the app version and the Android release once, when the SDK starts up,
 * and serializes them under the key names held in JsonKeys. collect() reads CrashCore.sContext and
 * the package manager into three fields. toJson() builds a new JSONObject from those fields on
 * every call, with no caching. isCollected() reports whether collect() has filled in the versions.
 * A single shared instance comes from getInstance().
 */
package crash.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.brimemex.android.library.crashsdk.sys.CrashCore;

import crash.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序初始化启动时的系统环境
 */
public final class ApplicationRunningEnvironment implements CrashEnvironment {

    private final Logger LOG = Logger.create("CrashSDK.ApplicationRunningEnvironment");

    /**
     * Created on the first getInstance() call and shared afterwards.
     */
    private static CrashEnvironment instance;

    private String sdkVersion;
    private String appVersion;
    private String deviceSystem;

    /**
     * The fields are static and not final, so reassigning one renames that key in every later
     * toJson() output.
     */
    public static final class JsonKeys {
        public static String sdkVersionKey = "sdkVersion";
        public static String appVersionKey = "appVersion";
        public static String deviceSystemKey = "deviceSystem";
    }

    private ApplicationRunningEnvironment() {
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance.
     */
    public static synchronized CrashEnvironment getInstance() {
        if (instance == null) {
            instance = new ApplicationRunningEnvironment();
        }
        return instance;
    }

    @Override
    public void collect() {
        Context context = CrashCore.sContext;
        if (context == null) {
            throw new IllegalArgumentException("Current context don't allow be null.");
        }
        // A fixed literal; it is not read from any package metadata.
        sdkVersion = "2.0.0.0";
        PackageManager packageManager = context.getPackageManager();
        String appPackageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            // Flags 0 ask for no optional package data. If the package is not found, the exception
            // is printed and appVersion falls back to an empty string.
            packageInfo = packageManager.getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        if (packageInfo != null) {
            // Combines name and code, so versionName "1.2" with versionCode 12 gives "1.2(12)". A
            // null versionName appears as "null(12)".
            appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        } else {
            appVersion = "";
        }
        deviceSystem = Build.VERSION.RELEASE;
        LOG.debug("/init: " + toString());
    }

    @Override
    public boolean isCollected() {
        // True after any collect() that completes, since both fields are then non-null.
        return appVersion != null && sdkVersion != null;
    }

    @Override
    public JSONObject toJson() {
        // A new object on each call, so later changes to the fields appear in the next call's
        // result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonKeys.sdkVersionKey, sdkVersion);
            jsonObject.put(JsonKeys.appVersionKey, appVersion);
            jsonObject.put(JsonKeys.deviceSystemKey, deviceSystem);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        LOG.debug("/toJSON: " + jsonObject.toString());
        return jsonObject;
    }

    @NonNull
    @Override
    public String toString() {
        return "\n{" +
                "sdkVersion = " + sdkVersion + "\n" +
                "appVersion = " + appVersion + "\n" +
                "deviceSystem = " + deviceSystem +
                "}";
    }
}
