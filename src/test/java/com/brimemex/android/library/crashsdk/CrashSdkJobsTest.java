package com.brimemex.android.library.crashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.brimemex.android.library.crashsdk.anr.AnrWatchdog;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHook;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.open.CrashSDKAPI;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.CrashStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class CrashSdkJobsTest {
    private static final String HOST = "crashlog-mainland.example";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowLog.stream = System.out;
        crash.log.Logger2.setDebugEnabled(true);
        CrashStandIn.start();
        StandInServer.clearReceived();
        CrashProcess.start(context);
    }

    /** C1: init asks the server for its switches with the device id, then installs the handlers. */
    @Test
    public void initStartsReportingWithTheServersSwitches() throws Exception {
        CrashSDKAPI.INSTANCE.initCrashSDK(context, CrashStandIn.APP_ID, CrashStandIn.APP_KEY, NetCoreAPI.Net.NET_MAINLAND);

        CrashProcess.await("the Java crash hook", () -> Thread.getDefaultUncaughtExceptionHandler() instanceof JavaCrashHook);
        CrashProcess.await("the ANR watchdog", () -> AnrWatchdog.getInstance().isAlive());
        List<StandInServer.Request> starts = StandInServer.received(HOST, "/crash/v1/start");
        assertEquals(1, starts.size());
        JsonObject start = JsonParser.parseString(starts.get(0).text()).getAsJsonObject();
        assertEquals(DeviceUtils.getDeviceUUID(context), start.getAsJsonObject("deviceInfo").get("deviceId").getAsString());
        File base = CrashProcess.baseDir(context);
        for (String dir : new String[]{"javaCrash/environment", "nativeCrash/environment", "guid", "sigQuitCrash/environment", "anrCrash/environment"}) {
            assertTrue(dir, new File(base, dir).isDirectory());
        }
    }
}
