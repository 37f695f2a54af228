package com.brimemex.android.library.crashsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import app.util.DeviceInfo;
import app.util.ResultUtils;
import com.brimemex.android.library.crashsdk.anr.AnrWatchdog;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHook;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashCore;
import crash.env.ApplicationCrashEnvironment;
import crash.env.ApplicationRunningEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host side of the crash tests: a device with free storage whose platform has a default
 * uncaught-exception handler (as Android's that ends the app), and a restart of the app's process,
 * which brings the SDK's process-wide state back to that of a fresh start with the files left on
 * disk.
 */
final class CrashProcess {
    /** What reached the platform's own uncaught-exception handler. */
    static final List<Throwable> platformHandled = new ArrayList<>();

    static final Thread.UncaughtExceptionHandler PLATFORM_HANDLER = (t, e) -> {
        e.printStackTrace();
        platformHandled.add(e);
    };

    private CrashProcess() {
    }

    static void start(Context context) throws Exception {
        // Android always names the app's native library folder; Robolectric leaves it null. No
        // library is in it, so the native handlers take their no-library path.
        File libs = new File(context.getFilesDir().getParentFile(), "lib/arm64");
        libs.mkdirs();
        context.getApplicationInfo().nativeLibraryDir = libs.getPath();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        platformHandled.clear();
        AnrWatchdog watchdog = (AnrWatchdog) field(AnrWatchdog.class, "instance").get(null);
        if (watchdog != null) {
            watchdog.interrupt();
            field(AnrWatchdog.class, "instance").set(null, null);
        }
        Thread.setDefaultUncaughtExceptionHandler(PLATFORM_HANDLER);
        field(JavaCrashHook.class, "instance").set(null, null);
        field(CrashCore.class, "sInitialized").set(null, false);
        field(CrashCore.class, "sExtraInfo").set(CrashCore.INSTANCE, null);
        CrashCore.INSTANCE.extraFilePath = null;
        CrashCore.INSTANCE.extraFileState = ResultUtils.buildResult(0);
        CrashCore.sUserStrategy = null;
        CrashCore.sContext = context;
        field(ApplicationCrashEnvironment.class, "instance").set(null, null);
        field(ApplicationRunningEnvironment.class, "instance").set(null, null);
        field(DeviceInfo.class, "deviceId").set(null, null);
        for (String name : new String[]{"QCloudHost", "cosStoragePath", "cosCredentialsJSON"}) {
            field(NetCoreAPI.class, name).set(NetCoreAPI.INSTANCE, null);
        }
        Constructor<?> trace = Class.forName(NetCoreAPI.class.getName() + "$TraceThread").getDeclaredConstructor(NetCoreAPI.class);
        trace.setAccessible(true);
        field(NetCoreAPI.class, "mTraceThread").set(NetCoreAPI.INSTANCE, trace.newInstance(NetCoreAPI.INSTANCE));
        // What loading the handlers' base class does in a new process: base path, then the
        // clean-up of old crash files.
        field(AbstractCrashHandler.class, "sContext").set(null, context);
        field(AbstractCrashHandler.class, "baseCrashPath").set(null,
                context.getFilesDir().getPath() + File.separator + "com.platform.crashsdk");
        Method ensure = AbstractCrashHandler.class.getDeclaredMethod("ensureFileDirSpace");
        ensure.setAccessible(true);
        ensure.invoke(null);
    }

    /** The app's process ends: its ANR watchdog stops. */
    static void stop() {
        AnrWatchdog.getInstance().interrupt();
    }

    static File baseDir(Context context) {
        return new File(context.getFilesDir(), "com.platform.crashsdk");
    }

    /** Waits for the condition while the main thread goes on handling its messages. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
