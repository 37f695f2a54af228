/*
 * Drives the crash SDK end to end under Robolectric. Each test brings up CrashStandIn's server,
 * clears StandInServer's record of requests, resets the SDK's process state through CrashProcess
 * and calls the public CrashSDKAPI. It then checks the files left under CrashProcess.baseDir and
 * the JSON bodies StandInServer received. Crashes are real: a thread is left to die, or the main
 * looper runs until a posted crash fires, so the installed default uncaught-exception handler does
 * the recording. The SDK starts and uploads on its own threads, so the tests poll with
 * CrashProcess.await instead of asserting at once.
 */
package com.brimemex.android.library.crashsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brimemex.android.library.crashsdk.anr.AnrWatchdog;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHook;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.open.CrashSDKAPI;
import com.brimemex.android.library.crashsdk.open.TestAnrAPI;
import com.brimemex.cloudgame.AppFlows;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevia.framework.base.device.DeviceUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CrashStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrashSdkJobsTest {
    private static final String HOST = "crashlog-mainland.example";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The record is cleared after the server starts and before the SDK runs, so counts such as
        // "one start call" see only this test's requests.
        CrashStandIn.start();
        StandInServer.clearReceived();
        CrashProcess.start(context);
    }

    @After
    public void tearDown() {
        CrashProcess.stop();
    }

    /** Init asks the server for its switches with the device id, then installs the handlers. */
    @Test
    public void initStartsReportingWithTheServersSwitches() throws Exception {
        startSdk();
        // Once the watchdog is alive, init has had the server's reply and acted on it, so the
        // start request is surely on record.
        CrashProcess.await("the ANR watchdog", () -> AnrWatchdog.getInstance().isAlive());
        List<StandInServer.Request> starts = StandInServer.received(HOST, "/crash/v1/start");
        assertEquals(1, starts.size());
        JsonObject start = JsonParser.parseString(starts.get(0).text()).getAsJsonObject();
        assertEquals(DeviceUtils.getDeviceUUID(context), start.getAsJsonObject("deviceInfo").get("deviceId").getAsString());
        File base = CrashProcess.baseDir(context);
        // Init is expected to create the guid folder and the environment subfolder of each crash
        // kind before any crash happens.
        for (String dir : new String[]{"javaCrash/environment", "nativeCrash/environment", "guid", "sigQuitCrash/environment", "anrCrash/environment"}) {
            assertTrue(dir, new File(base, dir).isDirectory());
        }
    }

    /** From the app: its launcher starts crash reporting for the app's own id; a crash in the app is then recorded and traced. */
    @Test
    public void theLauncherStartsReportingAndACrashInTheAppIsRecordedAndTraced() throws Exception {
        // AppFlows.launch starts every server and builds HomeActivity, and the launcher, not this
        // test, starts the SDK, so the test only waits for the hook.
        AppFlows.launch();
        CrashProcess.await("the Java crash hook", () -> Thread.getDefaultUncaughtExceptionHandler() instanceof JavaCrashHook);
        assertEquals(CrashStandIn.APP_ID, json(StandInServer.received(HOST, "/crash/v1/start").get(0)).get("appId").getAsString());
        IllegalStateException boom = crashOnWorkerThread();

        // platformHandled holds what reached the handler that the hook replaced; finding the very
        // same throwable there shows the hook handed it on after recording it.
        assertEquals(List.of(boom), CrashProcess.platformHandled);
        assertTrue(read(onlyCrashFile("javaCrash")).contains("IllegalStateException: boom in worker"));
        assertTrue(StandInServer.received(HOST, "/crash/v1/trace").stream()
                .anyMatch(r -> json(r).getAsJsonObject("crashInfo").get("crashType").getAsInt() == 1));
    }

    /** An uncaught exception on any thread is written down with its environment and the extra file, traced, then handed on. */
    @Test
    public void uncaughtExceptionIsRecordedTracedAndHandedOn() throws Exception {
        startSdk();
        IllegalStateException boom = crashOnWorkerThread();

        assertEquals(List.of(boom), CrashProcess.platformHandled);
        File crash = onlyCrashFile("javaCrash");
        assertTrue(read(crash).contains("IllegalStateException: boom in worker"));
        // Crash files are named by a 14-digit time, and the environment and extra-file copy reuse
        // that name under environment/ and extraFile/, which is how the three are paired.
        String time = crash.getName().replace(".crash", "");
        JSONObject env = new JSONObject(read(new File(crash.getParentFile(), "environment/" + time + ".env")));
        assertEquals("room=42", env.getString("extraInfo"));
        assertEquals("game.log", env.getString("extraFileName"));
        // Code 1 marks that the extra file was copied; the refused case in a later test gets -1.
        assertEquals(1, new JSONObject(env.getString("extraFileState")).getInt("code"));
        // The .ext file holds game.log's contents as they were at the crash.
        assertEquals("level 3 boss", read(new File(crash.getParentFile(), "extraFile/" + time + ".ext")));
        List<StandInServer.Request> traces = StandInServer.received(HOST, "/crash/v1/trace");
        assertEquals(1, traces.size());
        // The tests expect crashType 1 for a Java crash.
        assertEquals(1, json(traces.get(0)).getAsJsonObject("crashInfo").get("crashType").getAsInt());
    }

    /** At the next start the crash file and the extra file go to the object store, then attach; then the files are deleted. */
    @Test
    public void pendingCrashIsUploadedAtTheNextStart() throws Exception {
        startSdk();
        crashOnWorkerThread();
        File crash = onlyCrashFile("javaCrash");
        // The bytes are read now because the upload deletes the file, and the object store must
        // receive them unchanged.
        byte[] dump = Files.readAllBytes(crash.toPath());

        // Starting CrashProcess again gives the SDK a fresh start while the first run's crash,
        // environment and extra file stay on disk.
        CrashProcess.start(context);
        startSdk();
        CrashProcess.await("the attach call", () -> !StandInServer.received(HOST, "/crash/v1/attach").isEmpty());
        String time = crash.getName().replace(".crash", "");
        File env = new File(crash.getParentFile(), "environment/" + time + ".env");
        File ext = new File(crash.getParentFile(), "extraFile/" + time + ".ext");
        // Deletion follows the attach call, so it is awaited on its own, and all three files must
        // be gone.
        CrashProcess.await("the files to go", () -> !crash.exists() && !env.exists() && !ext.exists());

        List<StandInServer.Request> dumps = StandInServer.received(CrashStandIn.COS_HOST, "/" + CrashStandIn.APP_ID + "/dump/");
        assertEquals(1, dumps.size());
        assertArrayEquals(dump, dumps.get(0).body);
        List<StandInServer.Request> extras = StandInServer.received(CrashStandIn.COS_HOST, "/" + CrashStandIn.APP_ID + "/extraFile/");
        assertEquals("level 3 boss", extras.get(0).text());
        JsonObject crashInfo = json(StandInServer.received(HOST, "/crash/v1/attach").get(0)).getAsJsonObject("crashInfo");
        assertEquals(1, crashInfo.get("crashType").getAsInt());
        // cosFileUrl is the uploaded object's path without its leading slash, so the attach call
        // points at the very dump that was uploaded.
        assertEquals(dumps.get(0).path, "/" + crashInfo.get("cosFileUrl").getAsString());
        JsonObject extraInfo = crashInfo.getAsJsonObject("extraInfo");
        assertEquals(extras.get(0).path, "/" + extraInfo.get("extraFilePath").getAsString());
        assertEquals("room=42", extraInfo.get("extraInfo").getAsString());
        assertEquals(1, new JSONObject(extraInfo.get("extraFileStatus").getAsString()).getInt("code"));
    }

    /** Extra info is kept to 500 chars; an extra file over 2 MiB is not copied and its state says why. */
    @Test
    public void extraInfoIsCutAt500CharsAndABigExtraFileIsRefused() throws Exception {
        startSdk();
        File big = new File(context.getCacheDir(), "big.log");
        // 2 * 1024 * 1024 + 1 = 2,097,153 bytes, one byte over the 2 MiB limit.
        Files.write(big.toPath(), new byte[2 * 1024 * 1024 + 1]);
        CrashSDKAPI.INSTANCE.reportExtraInfo("x".repeat(600));
        CrashSDKAPI.INSTANCE.reportExtraFile(big.getPath());
        // A bare thread is used instead of crashOnWorkerThread, which would report game.log and
        // other extra info over the values set here.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();

        File crash = onlyCrashFile("javaCrash");
        String time = crash.getName().replace(".crash", "");
        JSONObject env = new JSONObject(read(new File(crash.getParentFile(), "environment/" + time + ".env")));
        // The 600 chars are cut to their first 500, not refused.
        assertEquals("x".repeat(500), env.getString("extraInfo"));
        JSONObject state = new JSONObject(env.getString("extraFileState"));
        assertEquals(-1, state.getInt("code"));
        assertEquals("extraFilePath is longer than 2M", state.getString("message"));
        assertFalse(new File(crash.getParentFile(), "extraFile/" + time + ".ext").exists());
    }

    /** testJavaCrash throws on the main thread 5 s later, and that crash is recorded. */
    @Test
    public void testJavaCrashCrashesTheMainThreadFiveSecondsLater() throws Exception {
        startSdk();
        CrashSDKAPI.INSTANCE.testJavaCrash();

        // testJavaCrash only posts the crash, and advancing the main looper by 5 s makes it fire.
        Throwable thrown = runMainThreadFor(Duration.ofSeconds(5));
        assertEquals("Java Thread NPE Exception", thrown.getMessage());
        assertTrue(read(onlyCrashFile("javaCrash")).contains("NullPointerException: Java Thread NPE Exception"));
        assertEquals(List.of(thrown), CrashProcess.platformHandled);
    }

    /** Without the native library the native test crash fails to link, which is then recorded as a Java crash. */
    @Test
    public void testNativeCrashWithoutTheNativeLibraryEndsAsAJavaCrash() throws Exception {
        startSdk();
        assertTrue(new File(CrashProcess.baseDir(context), "nativeCrash").isDirectory());
        CrashSDKAPI.INSTANCE.testNativeCrash();

        Throwable thrown = runMainThreadFor(Duration.ofSeconds(5));
        assertTrue(thrown instanceof UnsatisfiedLinkError);
        assertTrue(read(onlyCrashFile("javaCrash")).contains("UnsatisfiedLinkError"));
        // No dump is written, so the nativeCrash folder holds no plain files.
        assertEquals(0, new File(CrashProcess.baseDir(context), "nativeCrash").listFiles(File::isFile).length);
    }

    /** A main thread blocked past 5 s is caught by the ANR watchdog and written down with its stack. */
    @Test
    public void testAnrCrashBlockingTheMainThreadIsRecordedAsAnr() throws Exception {
        startSdk();
        TestAnrAPI.setListener(TestAnrAPI.sAnrTestSleepListener);
        CrashSDKAPI.INSTANCE.testANRCrash();
        // Under Robolectric the test thread is the main looper's thread, so this is the thread the
        // ANR blocks.
        Thread mainThread = Thread.currentThread();
        File anrDir = new File(CrashProcess.baseDir(context), "anrCrash");
        Thread waker = new Thread(() -> {
            // once the ANR is recorded, the blocked main thread is let go
            try {
                // Polls every 50 ms for at most 400 rounds, about 20 s, then interrupts either
                // way, so the test cannot hang on the blocked thread.
                for (int i = 0; i < 400 && anrFiles(anrDir).length == 0; i++) {
                    Thread.sleep(50);
                }
            } catch (InterruptedException ignored) {
            }
            mainThread.interrupt();
        });
        waker.start();
        // Running 5 s of the main looper runs the blocking task, which returns only after the
        // waker's interrupt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waker.join();
        // Clears the interrupt left on the test thread so that later sleeps and joins do not throw
        // InterruptedException.
        Thread.interrupted();

        File anr = onlyCrashFile("anrCrash");
        // the watchdog's thread may still be writing the record
        CrashProcess.await("the ANR record", () -> {
            try {
                return read(anr).contains("SDK-ANRError:ANR at least 5000 ms.");
            } catch (Exception e) {
                return false;
            }
        });
        String text = read(anr);
        assertTrue(text.contains("TestAnrAPI"));
        // The environment file shares the .anr file's time name.
        assertTrue(new File(anrDir, "environment/" + anr.getName().replace(".anr", ".env")).exists());
        CrashProcess.await("the ANR trace", () -> !StandInServer.received(HOST, "/crash/v1/trace").isEmpty());
        // crashType 3 marks an ANR.
        assertEquals(3, json(StandInServer.received(HOST, "/crash/v1/trace").get(0)).getAsJsonObject("crashInfo").get("crashType").getAsInt());
    }

    private static File[] anrFiles(File dir) {
        // listFiles gives null while anrCrash does not exist yet, and the empty array keeps the
        // waker polling instead of failing.
        File[] files = dir.listFiles(f -> f.getName().endsWith(".anr"));
        return files == null ? new File[0] : files;
    }

    /**
     * Runs the main thread's messages for the given time. A message that throws ends the main
     * thread, which on Android goes to the default uncaught-exception handler.
     */
    private static Throwable runMainThreadFor(Duration duration) {
        try {
            // Robolectric runs the posted message on this thread and rethrows what it throws,
            // instead of ending the thread.
            shadowOf(Looper.getMainLooper()).idleFor(duration);
        } catch (Throwable thrown) {
            // Passing the throwable to the default handler by hand does what Android does when the
            // main thread dies, so the SDK's hook records it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), thrown);
            return thrown;
        }
        // Reached only if nothing threw within the given time.
        throw new AssertionError("the main thread did not crash");
    }

    private void startSdk() throws Exception {
        CrashSDKAPI.INSTANCE.initCrashSDK(context, CrashStandIn.APP_ID, CrashStandIn.APP_KEY, NetCoreAPI.Net.NET_MAINLAND);
        // Init installs the hook only after the server's switches come back on another thread, so
        // callers wait for it before crashing.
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
        // join returns only after the dying thread has run the uncaught-exception handler, so the
        // crash files exist on return.
        worker.join();
        return boom;
    }

    private File onlyCrashFile(String dir) {
        // The pattern of 14 digits, a dot and an extension skips the environment and extraFile
        // folders, and exactly one crash file must match it.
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
