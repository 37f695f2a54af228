/*
 * Checks SDK parts beside the game flow, each after PaasTestSupport.initSdk: plugin readiness and
 * the init timeout, monitor and analytics uploads, the log bridge, the thread pools, the plugin
 * HTTP client and plugin downloads. What the servers got is read from StandInServer.received, and
 * calls to the game core from StandInGameCore.received. The main looper is driven by hand, either
 * through PaasTestSupport.await or with Robolectric's idleFor, which moves the looper's clock
 * forward without real waiting.
 */
package com.alibaba.cloudgame;

import android.os.Looper;

import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.cga.ThreadPoolInitializer;
import com.alibaba.cloudgame.plugin.CGPluginManager;
import com.alibaba.cloudgame.plugin.download.DownloadHelper;
import com.alibaba.cloudgame.plugin.httpclient.HttpCallback;
import com.alibaba.cloudgame.plugin.httpclient.HttpUtil;
import com.alibaba.cloudgame.service.CGTaskExecutorsService;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGTlogProtocol;
import com.alibaba.cloudgame.service.utils.DetectExecutor;
import com.calbetra.agileplugin.download.Downloader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.PaasStandIn;
import standin.StandInServer;
import standin.paas.StandInGameCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaasPluginsAndReportsTest {

    /**
     * Parks the SDK's SLS thread after each test and frees it in the next test's setup, so the SLS
     * log checked in monitorAndAnalyticsReachTheirServers can still be sent.
     */
    @Rule
    public final SlsThreadRule slsThread = new SlsThreadRule();

    @Before
    public void setUp() {
        PaasTestSupport.initSdk();
    }

    /** The plugin manager counts the dependent plugins as ready and answers by ISV type. */
    @Test
    public void pluginManagerReadiness() {
        CGPluginManager manager = ACGGamePaaSService.getCGPluginManager();
        assertTrue(manager.isAllPluginReady());
        assertTrue(manager.isMobilePluginReady());
        // ISV type 1 counts as ready; 9999 and 42 do not.
        assertTrue(manager.isPluginSuccessByIsv(1));
        assertFalse(manager.isPluginSuccessByIsv(9999));
        assertFalse(manager.isPluginSuccessByIsv(42));
    }

    /** The plugin init timeout tells the JS core 301010 after 10 s, unless cancelled. */
    @Test
    public void initTimeoutIsBroadcastToTheJsCore() {
        StandInGameCore core = (StandInGameCore) CloudGameService.getService(CGGameCoreProtocol.class);
        CGPluginManager manager = ACGGamePaaSService.getCGPluginManager();
        core.received.clear();
        // Started and cancelled at once: even 11 s of looper time, past the 10 s timeout, must not
        // send 301010.
        manager.startInitTimeout();
        manager.cancelInitTimeout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(core.received.contains("publicEvent:301010"));

        manager.startInitTimeout();
        // 9 s is still short of the timeout; 2 s more, 11 s in all, must fire it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(core.received.contains("publicEvent:301010"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(core.received.contains("publicEvent:301010"));
    }

    /** Plugin monitor reports and analytics logs reach their servers. */
    @Test
    public void monitorAndAnalyticsReachTheirServers() {
        // Polls until a monitor report containing Paas.All has reached the /monitor path.
        PaasTestSupport.await(() -> StandInServer.received(PaasStandIn.PAAS, "/monitor").stream()
                .anyMatch(r -> r.text().contains("Paas.All")));
        PaasTestSupport.await(() -> {
            // A region request is made on every poll, so new analytics events keep coming until a
            // log reaches the SLS logstore path.
            ACGGamePaaSService.getRegionManager().requestRegionList("mix-game-1");
            return !StandInServer.received(PaasStandIn.SLS, "/logstores/paas/").isEmpty();
        });
        StandInServer.Request log = StandInServer.received(PaasStandIn.SLS, "/logstores/paas/").get(0);
        // The first SLS request must carry the access key id header and name the SDK in its body.
        assertEquals("stand-in-key", log.header("x-log-accesskeyid"));
        assertTrue(log.text(), log.text().contains("paas_sdk_android"));
    }

    /** SDK logs go to the app's log protocol when it registered one. */
    @Test
    public void logBridgeUsesTheAppsLogProtocol() {
        // Only the d and e calls are recorded, as "level module tag message".
        final List<String> lines = new ArrayList<>();
        CGTlogProtocol appLog = new CGTlogProtocol() {
            @Override
            public void logi(String module, String tag, String msg) {
            }

            @Override
            public void logv(String module, String tag, String msg) {
            }

            @Override
            public void logd(String module, String tag, String msg) {
                lines.add("d " + module + " " + tag + " " + msg);
            }

            @Override
            public void logw(String module, String tag, String msg) {
            }

            @Override
            public void loge(String module, String tag, String msg) {
                lines.add("e " + module + " " + tag + " " + msg);
            }
        };
        CloudGameService.registerService(CGTlogProtocol.class, appLog);
        try {
            LogUtil.e("Tag", "message");
            LogUtil.d("Tag", "detail");
        } finally {
            // Unregistered in finally so later tests do not log into this protocol.
            CloudGameService.unRegisterService(CGTlogProtocol.class);
        }
        // Logged after unregistering, so it must not reach lines, leaving exactly the two entries
        // checked below; in both, the module is ACGGamePaaS_Log.
        LogUtil.e("Tag", "after");
        assertEquals(2, lines.size());
        assertEquals("e ACGGamePaaS_Log Tag message", lines.get(0));
        assertEquals("d ACGGamePaaS_Log Tag detail", lines.get(1));
    }

    /** The SDK's pools run tasks on their named threads; a synchronous detect task is waited for. */
    @Test
    public void threadPoolsRunTasks() throws Exception {
        // The pools are initialised with the app context before tasks are submitted.
        ThreadPoolInitializer.getInstance().init(PaasTestSupport.context());
        final AtomicReference<String> thread = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        CGTaskExecutorsService.getInstance().submit(() -> {
            thread.set(Thread.currentThread().getName());
            done.countDown();
        });
        // The latch gives the task 5 s; its thread name must start with CGTaskExecutors #.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(thread.get(), thread.get().startsWith("CGTaskExecutors #"));

        final AtomicReference<String> detect = new AtomicReference<>();
        // synExecute returns true, and the task has already run when it returns, since detect is
        // read right after.
        assertTrue(DetectExecutor.synExecute(() -> detect.set(Thread.currentThread().getName())));
        assertTrue(detect.get(), detect.get().startsWith("acg-pool-"));
    }

    /** The plugin HTTP client sends a query value with a space and an ampersand as one value. */
    @Test
    public void pluginHttpQueryValueArrivesWhole() {
        Map<String, String> params = new HashMap<>();
        // The space and the ampersand must be encoded, or the server would split the value at the
        // ampersand.
        params.put("model", "Tom & Jerry");
        HttpUtil.getWithHeaders(StandInGameCore.SERVER + "/query", null, params, null, new HttpCallback.StringCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }

            @Override
            public void onSuccess(String result) {
            }
        });
        // The server's parsed params must give back the whole value.
        PaasTestSupport.await(() -> !StandInServer.received(PaasStandIn.PAAS, "/query").isEmpty());
        assertEquals("Tom & Jerry", StandInServer.received(PaasStandIn.PAAS, "/query").get(0).params().get("model"));
    }

    /** A plugin download whose copy into the target folder fails is reported as an error, not as a file. */
    @Test
    public void pluginDownloadCopyFailureIsAnError() {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // Never created, so the downloaded file cannot be copied into it.
        File missingDir = new File(PaasTestSupport.context().getCacheDir(), "missing-dir");
        // The /speed path serves as the download source.
        new DownloadHelper(PaasTestSupport.context()).download(StandInGameCore.SERVER + "/speed",
                missingDir.getPath(), "plugin.apk", new Downloader.DownloadCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        outcome.set(file);
                    }

                    @Override
                    public void onError(Exception e) {
                        outcome.set(e);
                    }
                });
        PaasTestSupport.await(() -> outcome.get() != null);
        // The outcome must be the exception from onError; String.valueOf shows whatever arrived if
        // not.
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof Exception);
    }
}
