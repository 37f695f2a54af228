/*
 * Checks the crash SDK's rules rather than its flows: argument checks at init, and the server's
 * switch and module bits choosing which handlers go in. It also checks what happens at start to
 * crash files left by an earlier run, which are deleted, kept, pruned or uploaded. Tests lay files
 * by hand under CrashProcess.baseDir in the layout the SDK writes. They start the SDK with
 * startAndSettle and then look at what StandInServer received and which files remain. Where the
 * expected outcome is that nothing happens, fixed sleeps give the SDK's threads time to act before
 * the test asserts the absence.
 */
package com.brimemex.android.library.crashsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.brimemex.android.library.crashsdk.anr.AnrWatchdog;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHook;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.open.CrashSDKAPI;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CrashStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrashSdkRulesTest {
    private static final String HOST = "crashlog-mainland.example";

    private Context context;
    private File base;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CrashStandIn.start();
        StandInServer.clearReceived();
        CrashProcess.start(context);
        base = CrashProcess.baseDir(context);
    }

    @After
    public void tearDown() {
        CrashProcess.stop();
    }

    @Test
    public void initNeedsAllItsArguments() {
        try {
            // An empty app id must be refused by a throw before any network call.
            CrashSDKAPI.INSTANCE.initCrashSDK(context, "", CrashStandIn.APP_KEY, NetCoreAPI.Net.NET_MAINLAND);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Received paths are matched from their start, so "/" covers every request to the host.
        assertTrue(StandInServer.received(HOST, "/").isEmpty());
    }

    /** Switched off by the server, or refused for a wrong signature: no handler is installed. */
    @Test
    public void noHandlersWhenTheServerSwitchesOffOrRefuses() throws Exception {
        // Module value 7 includes the 2 and 4 bits, so the missing handlers come from the switch
        // being off, not from the bits.
        CrashStandIn.app("20011", CrashStandIn.APP_KEY, false, 7);
        startAndSettle("20011", CrashStandIn.APP_KEY);
        // assertSame against PLATFORM_HANDLER shows the default handler was never replaced.
        assertSame(CrashProcess.PLATFORM_HANDLER, Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(new File(base, "javaCrash").exists());

        CrashProcess.start(context);
        // Right app id but wrong key, so the server refuses the signature.
        startAndSettle(CrashStandIn.APP_ID, "not the app key");
        assertSame(CrashProcess.PLATFORM_HANDLER, Thread.getDefaultUncaughtExceptionHandler());
        assertFalse(new File(base, "javaCrash").exists());
    }

    /** Bit 2 installs the Java, native and SIGQUIT handlers, bit 4 the ANR handler. */
    @Test
    public void moduleBitsPickTheHandlers() throws Exception {
        CrashStandIn.app("20012", CrashStandIn.APP_KEY, true, 2);
        startAndSettle("20012", CrashStandIn.APP_KEY);
        CrashProcess.await("the Java and SIGQUIT handlers", () -> Thread.getDefaultUncaughtExceptionHandler() instanceof JavaCrashHook
                && new File(base, "sigQuitCrash").isDirectory());
        // With bit 2 alone the ANR watchdog must not run.
        assertFalse(AnrWatchdog.getInstance().isAlive());

        CrashProcess.start(context);
        CrashStandIn.app("20013", CrashStandIn.APP_KEY, true, 4);
        startAndSettle("20013", CrashStandIn.APP_KEY);
        CrashProcess.await("the ANR handler", () -> AnrWatchdog.getInstance().isAlive());
        // With bit 4 alone the Java hook must not be installed.
        assertSame(CrashProcess.PLATFORM_HANDLER, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashWithoutItsEnvironmentIsDeletedUnsent() throws Exception {
        // No environment file is written beside this crash file.
        File crash = new File(base, "javaCrash/20260101080000.crash");
        crash.getParentFile().mkdirs();
        Files.write(crash.toPath(), "trace".getBytes(StandardCharsets.UTF_8));

        startAndSettle(CrashStandIn.APP_ID, CrashStandIn.APP_KEY);
        CrashProcess.await("the crash file to go", () -> !crash.exists());
        // Nothing may reach the object store for a crash that has no environment.
        assertTrue(StandInServer.received(CrashStandIn.COS_HOST, "/").isEmpty());
    }

    /** An upload that the object store keeps failing is tried four times, then left for the next start. */
    @Test
    public void failedUploadKeepsTheCrashForLater() throws Exception {
        // Every request to the object store is answered with 503.
        StandInServer.route(CrashStandIn.COS_HOST, "/", r -> new StandInServer.Response(503, "text/plain", new byte[0]));
        File crash = pendingCrash("20260101080000");

        startAndSettle(CrashStandIn.APP_ID, CrashStandIn.APP_KEY);
        CrashProcess.await("four upload attempts", () -> StandInServer.received(CrashStandIn.COS_HOST, "/").size() == 4);
        // Waits half a second more to show that no fifth attempt follows.
        Thread.sleep(500);
        assertEquals(4, StandInServer.received(CrashStandIn.COS_HOST, "/").size());
        // With no upload there is no attach, and both files stay for the next start.
        assertTrue(StandInServer.received(HOST, "/crash/v1/attach").isEmpty());
        assertTrue(crash.exists());
        assertTrue(new File(base, "javaCrash/environment/20260101080000.env").exists());
    }

    /** At start, over 30 crash files, the oldest go with their environment until 30 are left. */
    @Test
    public void oldestCrashesGoWhenThereAreOverThirty() throws Exception {
        // i runs from 10 to 41, giving 32 crashes with 14-digit names, two over the limit of 30,
        // so the two oldest, ending 10 and 11, must go.
        for (int i = 10; i < 42; i++) {
            pendingCrash("202601010800" + i);
        }
        CrashProcess.start(context);

        // Counts only plain files, so the environment folder is not counted.
        File[] left = new File(base, "javaCrash").listFiles(File::isFile);
        assertEquals(30, left.length);
        assertFalse(new File(base, "javaCrash/20260101080010.crash").exists());
        // A crash's environment goes with it, shown here for the second oldest.
        assertFalse(new File(base, "javaCrash/environment/20260101080011.env").exists());
        assertTrue(new File(base, "javaCrash/20260101080012.crash").exists());
    }

    /** A native dump left by crashpad goes up with the guids of its libraries, named after the app's library folder. */
    @Test
    public void nativeDumpIsUploadedWithItsLibraryGuids() throws Exception {
        File dump = new File(base, "nativeCrash/20260101080000.dmp");
        File env = new File(base, "nativeCrash/environment/20260101080000.env");
        File guid = new File(base, "guid/20260101080000.guid");
        env.getParentFile().mkdirs();
        guid.getParentFile().mkdirs();
        Files.write(dump.toPath(), new byte[]{'M', 'D', 'M', 'P'});
        Files.write(env.toPath(), "{\"crashTimestamp\":1767225600}".getBytes(StandardCharsets.UTF_8));
        // Each guid line is a library id and a library file name, separated by a space.
        Files.write(guid.toPath(), "0123456789abcdef0123456789abcdef libgame.so\n".getBytes(StandardCharsets.UTF_8));

        startAndSettle(CrashStandIn.APP_ID, CrashStandIn.APP_KEY);
        CrashProcess.await("the attach call", () -> !StandInServer.received(HOST, "/crash/v1/attach").isEmpty());
        CrashProcess.await("the dump to go", () -> !dump.exists() && !guid.exists());

        JsonObject crashInfo = JsonParser.parseString(StandInServer.received(HOST, "/crash/v1/attach").get(0).text())
                .getAsJsonObject().getAsJsonObject("crashInfo");
        // crashType 2 marks a native crash.
        assertEquals(2, crashInfo.get("crashType").getAsInt());
        JsonObject guids = JsonParser.parseString(crashInfo.get("guid").getAsString()).getAsJsonObject();
        assertEquals(1, guids.size());
        // The single line becomes one map entry from the id to arm64/ plus the library file name.
        assertEquals("arm64/libgame.so", guids.get("0123456789abcdef0123456789abcdef").getAsString());
        assertTrue(StandInServer.received(CrashStandIn.COS_HOST, "/").get(0).path.endsWith(".dmp"));
    }

    /** A crash written by an earlier run: its file and its environment. */
    private File pendingCrash(String time) throws Exception {
        File crash = new File(base, "javaCrash/" + time + ".crash");
        File env = new File(base, "javaCrash/environment/" + time + ".env");
        env.getParentFile().mkdirs();
        Files.write(crash.toPath(), ("trace " + time).getBytes(StandardCharsets.UTF_8));
        // Every pending crash gets the same crashTimestamp and an empty extraInfo.
        Files.write(env.toPath(), "{\"crashTimestamp\":1767225600,\"extraInfo\":\"\"}".getBytes(StandardCharsets.UTF_8));
        return crash;
    }

    /** Starts the SDK and waits until the start call is answered and handled. */
    private void startAndSettle(String appId, String appKey) throws Exception {
        CrashSDKAPI.INSTANCE.initCrashSDK(context, appId, appKey, NetCoreAPI.Net.NET_MAINLAND);
        CrashProcess.await("the start call", () -> !StandInServer.received(HOST, "/crash/v1/start").isEmpty());
        // The start request is on record before its reply is handled, and the 1 s sleep leaves
        // time for that, including in tests whose outcome is that nothing happens.
        Thread.sleep(1000);
    }
}
