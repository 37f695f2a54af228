package com.brimemex.android.library.crashsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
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
        startSdk();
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

    /** C2: an uncaught exception on any thread is written down with its environment and the extra file, traced, then handed on. */
    @Test
    public void uncaughtExceptionIsRecordedTracedAndHandedOn() throws Exception {
        startSdk();
        IllegalStateException boom = crashOnWorkerThread();

        assertEquals(List.of(boom), CrashProcess.platformHandled);
        File crash = onlyCrashFile("javaCrash");
        assertTrue(read(crash).contains("IllegalStateException: boom in worker"));
        String time = crash.getName().replace(".crash", "");
        JSONObject env = new JSONObject(read(new File(crash.getParentFile(), "environment/" + time + ".env")));
        assertEquals("room=42", env.getString("extraInfo"));
        assertEquals("game.log", env.getString("extraFileName"));
        assertEquals(1, new JSONObject(env.getString("extraFileState")).getInt("code"));
        assertEquals("level 3 boss", read(new File(crash.getParentFile(), "extraFile/" + time + ".ext")));
        List<StandInServer.Request> traces = StandInServer.received(HOST, "/crash/v1/trace");
        assertEquals(1, traces.size());
        assertEquals(1, json(traces.get(0)).getAsJsonObject("crashInfo").get("crashType").getAsInt());
    }

    /** C5: at the next start the crash file and the extra file go to the object store, then attach; then the files are deleted. */
    @Test
    public void pendingCrashIsUploadedAtTheNextStart() throws Exception {
        startSdk();
        crashOnWorkerThread();
        File crash = onlyCrashFile("javaCrash");
        byte[] dump = Files.readAllBytes(crash.toPath());

        CrashProcess.start(context);
        startSdk();
        CrashProcess.await("the attach call", () -> !StandInServer.received(HOST, "/crash/v1/attach").isEmpty());
        CrashProcess.await("the crash file to go", () -> !crash.exists());

        List<StandInServer.Request> dumps = StandInServer.received(CrashStandIn.COS_HOST, "/" + CrashStandIn.APP_ID + "/dump/");
        assertEquals(1, dumps.size());
        assertArrayEquals(dump, dumps.get(0).body);
        List<StandInServer.Request> extras = StandInServer.received(CrashStandIn.COS_HOST, "/" + CrashStandIn.APP_ID + "/extraFile/");
        assertEquals("level 3 boss", extras.get(0).text());
        JsonObject crashInfo = json(StandInServer.received(HOST, "/crash/v1/attach").get(0)).getAsJsonObject("crashInfo");
        assertEquals(1, crashInfo.get("crashType").getAsInt());
        assertEquals(dumps.get(0).path, "/" + crashInfo.get("cosFileUrl").getAsString());
        JsonObject extraInfo = crashInfo.getAsJsonObject("extraInfo");
        assertEquals(extras.get(0).path, "/" + extraInfo.get("extraFilePath").getAsString());
        assertEquals("room=42", extraInfo.get("extraInfo").getAsString());
        String time = crash.getName().replace(".crash", "");
        assertFalse(new File(crash.getParentFile(), "environment/" + time + ".env").exists());
        assertFalse(new File(crash.getParentFile(), "extraFile/" + time + ".ext").exists());
    }

    private void startSdk() throws Exception {
        CrashSDKAPI.INSTANCE.initCrashSDK(context, CrashStandIn.APP_ID, CrashStandIn.APP_KEY, NetCoreAPI.Net.NET_MAINLAND);
        CrashProcess.await("the Java crash hook", () -> Thread.getDefaultUncaughtExceptionHandler() instanceof JavaCrashHook);
    }

    /** The game hands the SDK its extra info and log file, then a worker thread dies of an exception. */
    private IllegalStateException crashOnWorkerThread() throws Exception {
        File log = new File(context.getCacheDir(), "game.log");
        Files.write(log.toPath(), "level 3 boss".getBytes(StandardCharsets.UTF_8));
        CrashSDKAPI.INSTANCE.reportExtraInfo("room=42");
        CrashSDKAPI.INSTANCE.reportExtraFile(log.getPath());
        IllegalStateException boom = new IllegalStateException("boom in worker");
        Thread worker = new Thread(() -> {
            throw boom;
        }, "worker");
        worker.start();
        worker.join();
        return boom;
    }

    private File onlyCrashFile(String dir) {
        File[] files = new File(CrashProcess.baseDir(context), dir).listFiles(f -> f.getName().matches("\\d{14}\\.\\w+"));
        assertEquals(1, files.length);
        return files[0];
    }

    private static JsonObject json(StandInServer.Request request) {
        return JsonParser.parseString(request.text()).getAsJsonObject();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
