/*
 * Starts the crash SDK once per process and turns its handlers on from a remote response. init is
 * synchronized and guarded by a volatile flag, so only the first call stores the strategy and
 * context statically, records the start time, collects the running environment and sets up
 * networking. When the device UUID callback fires, initRemoteConfig requests the app config, and
 * only a code of 0 with a true status goes on to apply the module switches. Extra info is a
 * volatile string set and read through its two methods.
 */
package com.brimemex.android.library.crashsdk.sys;

import android.content.Context;
import android.os.SystemClock;

import crash.env.ApplicationRunningEnvironment;
import crash.log.Logger;
import app.util.CrashPreferences;
import app.util.DeviceInfo;
import app.util.ResultUtils;

import com.brimemex.android.library.crashsdk.anr.AnrCrashHandler;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHandler;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashHandler;
import com.brimemex.android.library.crashsdk.net.ModuleSwitch;
import com.brimemex.android.library.crashsdk.net.NetCallback;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.open.UserStrategy;
import com.brimemex.android.library.crashsdk.sigquit.SigQuitCrashHandler;

public enum CrashCore {
    INSTANCE;

    public static UserStrategy sUserStrategy;

    public static Context sContext;

    /**
     * Logger.
     */
    private static final Logger sLogger = Logger.create("CrashSDK.CrashCore");

    private volatile static boolean sInitialized = false;

    private volatile String sExtraInfo;

    /**
     * Size limit of 2 * 1024 * 1024 = 2097152.
     */
    public long extraFileMaxSize = 2 * 1024 * 1024;

    public String extraFilePath;

    public String extraFileState = ResultUtils.buildResult(0);

    /**
     * Initialize remote configuration information, error information collection preparation.
     * 初始化SDK
     */
    private void initRemoteConfig() {
        NetCoreAPI.INSTANCE.initApp(CrashCore.sContext, new NetCallback() {
            @Override
            public void onSuccess(ResponseJSON response) {
                sLogger.debug("init.onSuccess：" + response);
                // A null response or any non-zero code stops here, so no handler is installed and
                // the SDK stays passive.
                if (response == null || response.getCode() != 0) {
                    sLogger.error("CrashSDK init.Failure");
                    return;
                }
                if (response.getData() == null || !response.getData().getStatus()) {
                    sLogger.error("CrashSDK switch turn off.");
                    return;
                }
                sLogger.debug("CrashSDK switch turn on, wsm = "+response.getData().getMsw());
                // Switch 1 sets debug logging, switch 2 installs the Java, native and SIGQUIT
                // handlers together, and switch 4 installs the ANR handler; each is checked on its
                // own, so any mix may be on.
                ModuleSwitch sWrapperSwitch = new ModuleSwitch(response.getData().getMsw());

                //初始化日志处理的handler
                Logger.setDebugEnabled(sWrapperSwitch.isOn(1));

                //初始化异常处理的handler
                HandlerFactory factory = new CrashHandlerFactory();
                if (sWrapperSwitch.isOn(2)) {
                    factory.create(JavaCrashHandler.class).init();
                    factory.create(NativeCrashHandler.class).init();
                    factory.create(SigQuitCrashHandler.class).init();
                }
                if (sWrapperSwitch.isOn(4)) {
                    factory.create(AnrCrashHandler.class).init();
                }
            }

            @Override
            public void onError(String msg) {
                CrashCore.sLogger.debug("init.onFailure：" + msg);
                CrashCore.sLogger.error("CrashSDK init.Failure");
            }
        });
    }

    public String getExtraInfo() {
        return this.sExtraInfo;
    }

    public synchronized void init(final Context context, NetCoreAPI.Net inject, UserStrategy strategy) {
        if (sInitialized) {
            return;
        }
        // The flag is set before any setup runs, so a later call returns at once even if this one
        // throws partway through.
        sInitialized = true;
        sLogger.debug("METHOD.init");
        CrashCore.sUserStrategy = strategy;
        CrashCore.sContext = context;
        // uptimeMillis counts from boot and excludes deep sleep, so later readings must use the
        // same clock to be compared with this value.
        CrashPreferences.setProcessStartTime(context, SystemClock.uptimeMillis());
        ApplicationRunningEnvironment.getInstance().collect();
        // sdk network interface
        NetCoreAPI.INSTANCE.initNet(inject);
        // Remote config is requested only inside this callback, so no crash handler is installed
        // until the UUID request reports completion.
        DeviceInfo.requestDeviceUuid(context, inject, new DeviceInfo.Callback() {
            @Override
            public void onComplete() {
                CrashCore.this.initRemoteConfig();
            }
        });
    }

    public void reportExtraInfo(String info) {
        sLogger.debug("METHOD.reportExtraInfo");
        this.sExtraInfo = info;
    }

}
