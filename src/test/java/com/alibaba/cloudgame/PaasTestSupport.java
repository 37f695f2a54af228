package com.alibaba.cloudgame;

import android.content.Context;
import android.os.Looper;

import com.alibaba.cloudgame.service.protocol.CGPaaSListener;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudGameStandIn;
import standin.PaasStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers and the SDK once per test JVM, as the app does at launch, and
 * collects the SDK's listener events.
 */
public final class PaasTestSupport {
    public static final String APP_KEY = "app-key-1";
    public static final String APP_SECRET = "app-secret-1";

    static final class Events implements CGPaaSListener {
        final List<String[]> events = new ArrayList<>();

        @Override
        public void onGameEvent(String handlerId, String type, String code, Object msg, String level) {
            events.add(new String[]{handlerId, type, code, String.valueOf(msg), level});
        }

        String[] find(String code) {
            for (String[] e : events) {
                if (e[2].equals(code)) {
                    return e;
                }
            }
            return null;
        }
    }

    private PaasTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The PaaS servers and the cloud game server whose nodes and schedules they serve. */
    public static void startStandIns() {
        PaasStandIn.start();
        CloudGameStandIn.start();
    }

    /** Idles the main looper until the condition holds, at most 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inits the SDK with the test key as the app does (the first call of a JVM installs the
     * plugins, later ones only re-init the JS core); returns when the SDK reported 103010.
     */
    public static void initSdk() {
        startStandIns();
        Events events = new Events();
        ACGGamePaaSService.addListener(events);
        ACGGamePaaSService.getCoreManager().init(context(), APP_KEY, APP_SECRET);
        await(() -> events.find("103010") != null);
        ACGGamePaaSService.removeListener(events);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
