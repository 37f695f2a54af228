package com.brimemex.cloudgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brimemex.cloudgame.client_core.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.AccountRestStandIn;
import standin.AccountStandIn;
import standin.ActivityStandIn;
import standin.CloudGameStandIn;
import standin.LoginStandIn;
import standin.OneSdkStandIn;
import standin.PaasStandIn;
import standin.PayStandIn;
import standin.StandInServer;

/**
 * What the app's tests share: the stand-in servers up (the PaaS ones before anything starts the SDK), the launcher
 * started as the system starts it, and waiting for replies that come back on the main thread.
 */
public final class AppFlows {
    private AppFlows() {
    }

    public static void startServers() {
        PaasStandIn.start();
        LoginStandIn.start();
        AccountStandIn.start();
        AccountRestStandIn.start();
        OneSdkStandIn.start();
        ActivityStandIn.start();
        PayStandIn.start();
        CloudGameStandIn.start();
        StandInServer.clearReceived();
    }

    /** The launcher, created, started and resumed. */
    public static ActivityController<HomeActivity> launch() {
        startServers();
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the value is there (not null, not false). */
    public static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            T value = found.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }
}
