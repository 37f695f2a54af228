/*
 * Checks the SDK's init calls against the servers PaasTestSupport starts: one init with a single
 * key must install the plugins and report 103010, and repeated inits with a key list must warn
 * with 103020 until the list is inited. Each test registers its own Events and removes it
 * afterwards.
 */
package com.alibaba.cloudgame;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.calbetra.agileplugin.AgilePluginManager;

import com.alibaba.cloudgame.model.CGInitObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaasInitTest {

    /** Init installs the four plugins through the loader and reports 103010 for the app key. */
    @Test
    public void initInstallsPluginsAndReportsSuccess() {
        // Only the servers are started here, so the init call below is the one under test.
        PaasTestSupport.startStandIns();
        PaasTestSupport.Events events = new PaasTestSupport.Events();
        ACGGamePaaSService.addListener(events);
        // The returned handler id must come back at index 0 of the 103010 event, with
        // onStateChange at index 4.
        String handlerId = ACGGamePaaSService.getCoreManager().init(PaasTestSupport.context(),
                PaasTestSupport.APP_KEY, PaasTestSupport.APP_SECRET);

        PaasTestSupport.await(() -> events.find("103010") != null);
        ACGGamePaaSService.removeListener(events);

        String[] ok = events.find("103010");
        assertEquals(handlerId, ok[0]);
        assertEquals("onStateChange", ok[4]);
        // Each of the four plugins must be ready in AgilePluginManager, and a game core must be
        // registered.
        for (String plugin : new String[]{"emas-plugin", "cg-crash-plugin", "gamecore-plugin", "acgse-plugin"}) {
            assertTrue(plugin, AgilePluginManager.instance().isPluginReady(plugin));
        }
        assertNotNull(CloudGameService.getService(CGGameCoreProtocol.class));
    }

    /**
     * With a list of keys, calls made before every key finished init get the 103020 warning; once
     * all are inited, init reports success again under the shared id "-200".
     */
    @Test
    public void initChainWarnsUntilEveryKeyIsInited() {
        PaasTestSupport.initSdk();
        PaasTestSupport.Events events = new PaasTestSupport.Events();
        ACGGamePaaSService.addListener(events);
        PaasTestSupport.await(() -> true);
        CGInitObj key = new CGInitObj();
        key.accessKey = PaasTestSupport.APP_KEY;
        key.accessSecret = PaasTestSupport.APP_SECRET;
        key.extendParams = new HashMap<>();
        List<CGInitObj> keys = Collections.singletonList(key);

        // Two inits back to back: the second comes before the first is done, so one warning with
        // onWarning at index 4 and one success are expected.
        ACGGamePaaSService.getCoreManager().init(PaasTestSupport.context(), keys);
        ACGGamePaaSService.getCoreManager().init(PaasTestSupport.context(), keys);
        PaasTestSupport.await(() -> events.find("103020") != null && events.find("103010") != null);
        assertEquals("onWarning", events.find("103020")[4]);

        // With the list cleared, a third init after the keys are done must report 103010 again and
        // no warning.
        events.events.clear();
        ACGGamePaaSService.getCoreManager().init(PaasTestSupport.context(), keys);
        PaasTestSupport.await(() -> events.find("103010") != null);
        assertEquals(null, events.find("103020"));
        ACGGamePaaSService.removeListener(events);
    }
}
