package com.alibaba.cloudgame;

import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.cloudgame.base.analytics.impl.sls.CGSLSAnalyticsService;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Keeps the SDK's SLS thread out of the gap between two tests.
 *
 * <p>That thread ("cgSlsLogThread") is a static of CGSLSAnalyticsService, so it outlives each test
 * of the JVM and keeps taking events that the SDK's other threads commit late. Each event reads
 * the default display; from Robolectric's reset after a test until the next test's environment is
 * set up there is none (getDefaultDisplay() returns null), so an event handled in that gap throws
 * and ends the thread, and no analytics log of the later tests is ever sent. After each test this
 * rule parks the thread once its current event is done; the next test lets it go on once its
 * Android environment is up. Events committed meanwhile wait, in order.
 */
public class SlsThreadRule extends ExternalResource {
    private static CountDownLatch gate;

    @Override
    protected void before() {
        if (gate != null) {
            gate.countDown();
            gate = null;
        }
    }

    @Override
    protected void after() {
        HandlerThread thread = ReflectionHelpers.getStaticField(CGSLSAnalyticsService.class, "mHandlerThread");
        final CountDownLatch parked = new CountDownLatch(1);
        final CountDownLatch open = new CountDownLatch(1);
        gate = open;
        new Handler(thread.getLooper()).postAtFrontOfQueue(() -> {
            parked.countDown();
            boolean interrupted = false;
            while (open.getCount() > 0) {
                try {
                    open.await();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            assertTrue("the SLS thread did not come to rest (dead or stuck)", parked.await(60, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
