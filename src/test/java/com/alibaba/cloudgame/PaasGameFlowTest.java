/*
 * Drives the game calls of ACGGamePaaSService after PaasTestSupport.initSdk and checks two
 * outputs: listener events, collected by an Events registered per test, and the calls
 * StandInGameCore records in received (strings such as "touch:0") and sentToGame. Events are
 * looked up by code with find, which returns the first match; index 0 holds the handler id a call
 * returned and index 3 the message as String.valueOf. All tests share one SDK in the JVM, so a
 * test that changes its config puts it back before it ends.
 */
package com.alibaba.cloudgame;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGHid;
import com.alibaba.cloudgame.service.model.CGNotifyActionResultParams;
import com.alibaba.cloudgame.service.model.CGRegionObj;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.CloudGameStandIn;
import standin.paas.StandInGameCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The game jobs through the SDK's entry points, as the app calls them once init reported 103010.
 */
@RunWith(RobolectricTestRunner.class)
public class PaasGameFlowTest {
    /**
     * Fresh per test, so find only sees events raised after this test's setUp.
     */
    private PaasTestSupport.Events events;
    /**
     * The CGGameCoreProtocol service, cast so its recorded calls can be read.
     */
    private StandInGameCore core;

    @Before
    public void setUp() {
        PaasTestSupport.initSdk();
        events = new PaasTestSupport.Events();
        ACGGamePaaSService.addListener(events);
        // With a condition that is already true, await skips its loop and only idles the main
        // looper once, so anything already queued there runs before the test starts.
        PaasTestSupport.await(() -> true);
        core = (StandInGameCore) CloudGameService.getService(CGGameCoreProtocol.class);
        // Drops calls recorded by init and by earlier tests, so the contains checks below only see
        // this test's calls.
        core.received.clear();
    }

    @After
    public void tearDown() {
        // Keeps later tests' events out of this list; the idle after it lets queued main-looper
        // work run.
        ACGGamePaaSService.removeListener(events);
        PaasTestSupport.await(() -> true);
    }

    /** The region list (the cloud game server's nodes, each with its rtt) arrives as 401010, readable as CGRegionObj. */
    @Test
    public void regionListArrivesAs401010() {
        // The returned chain id must come back at index 0 of the 401010 event, tying the event to
        // this request.
        String chainId = ACGGamePaaSService.getRegionManager().requestRegionList("mix-game-1");
        PaasTestSupport.await(() -> events.find("401010") != null);
        String[] event = events.find("401010");
        assertEquals(chainId, event[0]);
        // The message is a JSON array that fastjson maps onto CGRegionObj.
        List<CGRegionObj> regions = JSON.parseArray(event[3], CGRegionObj.class);
        // One region per CloudGameStandIn.NODES entry, with cn-local-1 first and an rtt above 0.
        assertEquals(CloudGameStandIn.NODES.size(), regions.size());
        assertEquals("cn-local-1", regions.get(0).regionId);
        assertTrue(regions.get(0).rtt > 0);
    }

    /**
     * Prepare of a session the cloud game server scheduled reports prepared, queue slot and start; start on a
     * layout shows the stream.
     */
    @Test
    public void prepareQueueStartPauseResumeStop() {
        CGGamePrepareObj obj = new CGGamePrepareObj();
        obj.userId = "user-7";
        obj.token = "user-7";
        obj.mixGameId = "mix-game-1";
        // The session is issued by CloudGameStandIn for this user and cn-local-1 before prepare is
        // called.
        obj.gameSession = CloudGameStandIn.issue("user-7", "cn-local-1");
        obj.extraParams.put("skipDispatch", true);
        String chainId = ACGGamePaaSService.getCoreManager().prepare(obj);
        // Only 201010 is waited for; 2701010 and 401020 are read right after, so if either were
        // still missing, find would return null and the test would fail with a
        // NullPointerException rather than a timeout.
        PaasTestSupport.await(() -> events.find("201010") != null);
        assertEquals(chainId, events.find("2701010")[0]);
        // The 401020 message is a JSON object whose slotstate must be 2.
        assertEquals(2, JSON.parseObject(events.find("401020")[3]).getIntValue("slotstate"));
        // After prepare, the interact manager reports the same session string.
        assertEquals(obj.gameSession, ACGGamePaaSService.getInteractManager().getGameSession());

        FrameLayout layout = new FrameLayout(PaasTestSupport.context());
        ACGGamePaaSService.getCoreManager().start(PaasTestSupport.context(), layout);
        // The child count is checked only once 2701040 has arrived; start must have added exactly
        // one view.
        PaasTestSupport.await(() -> events.find("2701040") != null);
        assertEquals(1, layout.getChildCount());

        // pause and resume are checked without awaiting, so both must reach the core
        // synchronously.
        ACGGamePaaSService.getCoreManager().pause();
        assertTrue(core.isPaused());
        ACGGamePaaSService.getCoreManager().resume();
        assertFalse(core.isPaused());
        ACGGamePaaSService.getCoreManager().stop();
        // stop removes the view and leaves the session as an empty string, not null.
        assertEquals(0, layout.getChildCount());
        assertEquals("", ACGGamePaaSService.getInteractManager().getGameSession());
    }

    /** Touch and gamepad input reach the core as the HID config allows. */
    @Test
    public void inputFollowsHidConfigAndPlayerIndex() {
        ACGGamePaaSService.ACGControllerManager controller = ACGGamePaaSService.getControllerManager();
        // Both touch and physical input are enabled first, so the first key and touch pass the HID
        // check.
        controller.setHidConfig(CGHid.HID_TOUCH.getDesc(), true);
        controller.setHidConfig(CGHid.HID_PHYSICAL.getDesc(), true);
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);

        // This index is the trailing 0 of the expected "gamepadKey:96:0", where 96 is
        // KEYCODE_BUTTON_A.
        controller.setDefaultGamepadIndex(0);
        controller.defaultKeyDown(KeyEvent.KEYCODE_BUTTON_A, key);
        controller.defaultTouchEvent(touch);
        assertTrue(core.received.toString(), core.received.contains("gamepadKey:96:0"));
        assertTrue(core.received.contains("touch:0"));

        // With touch disabled and the record cleared, the same touch event must leave no "touch:0"
        // entry.
        controller.setHidConfig(CGHid.HID_TOUCH.getDesc(), false);
        core.received.clear();
        controller.defaultTouchEvent(touch);
        assertFalse(core.received.contains("touch:0"));
    }

    /** Gaming config, action results, data, text and reconnect reach the core; the game's data arrives as 403010. */
    @Test
    public void inGameInteraction() {
        ACGGamePaaSService.ACGInteractManager interact = ACGGamePaaSService.getInteractManager();
        JSONObject config = new JSONObject();
        config.put("fps", 60);
        // fastjson writes this config as {"fps":60}, the exact text the core must record.
        interact.setGamingConfig(config);
        CGNotifyActionResultParams params = new CGNotifyActionResultParams();
        params.notifyType = "pay";
        params.enable = true;
        interact.notifyActionResult(params);
        interact.sendDataToGame("{\"cmd\":\"login\"}".getBytes(StandardCharsets.UTF_8));
        interact.retryConnectServer();
        // Data sent by the core toward the client must reach the listener as 403010.
        core.sendToClient("{\"cmd\":\"loggedIn\"}".getBytes(StandardCharsets.UTF_8));

        // Waits for both events; 2201010 is then read without waiting.
        PaasTestSupport.await(() -> events.find("2301010") != null && events.find("403010") != null);
        // The last entry of sentToGame, decoded as UTF-8, must be the login payload sent above.
        assertEquals("{\"cmd\":\"login\"}", new String(core.sentToGame.get(core.sentToGame.size() - 1), StandardCharsets.UTF_8));
        assertNotNull(events.find("2201010"));
        assertTrue(core.received.contains("setGamingConfig:{\"fps\":60}"));
        // Only the prefix of the notifyActionResult entry is matched, anywhere in the list's text.
        assertTrue(core.received.toString().contains("notifyActionResult:"));

        // Checked right after the call, so sendTextToGame must reach the core synchronously.
        interact.sendTextToGame("hello");
        assertTrue(core.received.contains("sendText:hello"));
    }

    /** The biz data for the app server carries the app key the SDK runs with. */
    @Test
    public void bizDataForServer() {
        // The biz data is JSON; its appKey equals APP_KEY, which also holds after
        // refreshConfigAndSwitchCluster because that test puts the key back in its finally block.
        String biz = ACGGamePaaSService.getCoreManager().getBizDataForServer();
        assertEquals(PaasTestSupport.APP_KEY, JSON.parseObject(biz).getString("appKey"));
    }

    /** Keyed events pass only for the current app key or -200; a removed listener hears nothing. */
    @Test
    public void listenerAppKeyFilterAndRemove() {
        CGPaaSListenerProtocol listeners = CloudGameService.getService(CGPaaSListenerProtocol.class);
        // The last argument is the app key the event is meant for: another-key is dropped, while
        // APP_KEY and -200 pass.
        listeners.onListener("h1", "onInfo", "10", "900001", "other", "another-key");
        listeners.onListener("h2", "onInfo", "10", "900002", "mine", PaasTestSupport.APP_KEY);
        listeners.onListener("h3", "onInfo", "10", "900003", "all", "-200");
        // Waits for the last of the three, then expects the first to be dropped and the second
        // delivered.
        PaasTestSupport.await(() -> events.find("900003") != null);
        assertNull(events.find("900001"));
        assertNotNull(events.find("900002"));

        ACGGamePaaSService.removeListener(events);
        PaasTestSupport.await(() -> true);
        // Sent after removal and without an app key; after one more idle it must not be in the
        // list.
        listeners.onListener("h4", "onInfo", "10", "900004", "late");
        PaasTestSupport.await(() -> true);
        assertNull(events.find("900004"));
    }

    /** refreshConfig hands the core the params without secrets and moves the key filter; cluster switch reaches the core. */
    @Test
    public void refreshConfigAndSwitchCluster() {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", "app-key-2");
        // appSecret and apiToken must not appear in the refreshConfig call the core records, while
        // region must.
        params.put("appSecret", "secret-2");
        params.put("apiToken", "token-2");
        params.put("region", "cn-local-2");
        try {
            ACGGamePaaSService.getCoreManager().refreshConfig(params);
            String refresh = null;
            // Keeps the last refreshConfig entry if there are several.
            for (String r : core.received) {
                if (r.startsWith("refreshConfig:")) {
                    refresh = r;
                }
            }
            assertNotNull(refresh);
            assertTrue(refresh.contains("cn-local-2"));
            assertFalse(refresh.contains("secret-2"));
            assertFalse(refresh.contains("token-2"));
            // The new key also reaches the core through updateHttpInfo.
            assertTrue(core.received.contains("updateHttpInfo:app-key-2"));
            // With the key moved to app-key-2, an event keyed to app-key-2 now passes the filter.
            CloudGameService.getService(CGPaaSListenerProtocol.class)
                    .onListener("h", "onInfo", "10", "900010", "for key 2", "app-key-2");
            PaasTestSupport.await(() -> events.find("900010") != null);

            ACGGamePaaSService.getCoreManager().switchClusterType("app-key-2", "secret-2", "token-2", "1");
            // Only the call name is matched; the failure message prints every recorded call.
            assertTrue(core.received.toString(), core.received.toString().contains("switchClusterType:"));
        } finally {
            // Runs even when an assertion fails, putting APP_KEY and APP_SECRET back for later
            // tests in the JVM.
            Map<String, Object> back = new HashMap<>();
            back.put("appKey", PaasTestSupport.APP_KEY);
            back.put("appSecret", PaasTestSupport.APP_SECRET);
            ACGGamePaaSService.getCoreManager().refreshConfig(back);
        }
    }

    /** The speed check reports statistics measured against the server; the SDK version is fixed. */
    @Test
    public void networkSpeedAndVersion() {
        // The returned chain id must equal the handler id of the 2809000 event.
        String chainId = ACGGamePaaSService.getUtilManager().checkNetworkSpeed(3000);
        PaasTestSupport.await(() -> events.find("2809000") != null);
        assertEquals(chainId, events.find("2809000")[0]);
        // The event message is JSON whose netWorkDelay must be above 0.
        assertTrue(JSON.parseObject(events.find("2809000")[3]).getLongValue("netWorkDelay") > 0);
        assertEquals("2.13.23090611", ACGGamePaaSService.getUtilManager().getVersion());
    }
}
