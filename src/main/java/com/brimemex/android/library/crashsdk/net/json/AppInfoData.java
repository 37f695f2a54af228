/*
 * Builds the app part of the crash server's requests: app version, package name, channel and
 * sub-channel, plugin version and run mode. generate fills them from the collected running
 * environment, the app context and the user strategy held on CrashCore. setAppVersion lets a
 * caller replace the version afterwards.
 */
package com.brimemex.android.library.crashsdk.net.json;

import com.brimemex.android.library.crashsdk.open.UserStrategy;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import crash.env.ApplicationRunningEnvironment;

public class AppInfoData implements BaseJsonData {
    /**
     * versionName(versionCode)
     */
    private String appVersion;
    private String packageName;
    private String appChannel;
    private String appSubChannel;
    private String pluginVersion;
    private int runMode;

    /**
     * Reads the running environment, so it must run after CrashCore.init collected it.
     */
    public static AppInfoData generate() {
        AppInfoData data = new AppInfoData();
        // The strategy is read once from CrashCore and must already be set, because each getter
        // below is called on it without a null check.
        UserStrategy strategy = CrashCore.sUserStrategy;
        // The version is looked up by key in the environment's JSON form rather than asked of the
        // package manager.
        data.appVersion = ApplicationRunningEnvironment.getInstance().toJson()
                .optString(ApplicationRunningEnvironment.JsonKeys.appVersionKey);
        data.packageName = CrashCore.sContext.getPackageName();
        data.appChannel = strategy.getAppChannel();
        data.appSubChannel = strategy.getAppSubChannel();
        data.pluginVersion = strategy.getPluginVersion();
        data.runMode = strategy.getRunMode();
        return data;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
