package com.alibaba.cloudgame;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.calbetra.agileplugin.AgilePluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaasInitTest {

    /** J1: init installs the four plugins through the loader and reports 103010 for the app key. */
    @Test
    public void initInstallsPluginsAndReportsSuccess() {
        PaasTestSupport.startStandIns();
        PaasTestSupport.Events events = new PaasTestSupport.Events();
        ACGGamePaaSService.addListener(events);
        String handlerId = ACGGamePaaSService.getCoreManager().init(PaasTestSupport.context(),
                PaasTestSupport.APP_KEY, PaasTestSupport.APP_SECRET);

        PaasTestSupport.await(() -> events.find("103010") != null);
        ACGGamePaaSService.removeListener(events);

        String[] ok = events.find("103010");
        assertEquals(handlerId, ok[0]);
        assertEquals("onStateChange", ok[4]);
        for (String plugin : new String[]{"emas-plugin", "cg-crash-plugin", "gamecore-plugin", "acgse-plugin"}) {
            assertTrue(plugin, AgilePluginManager.instance().isPluginReady(plugin));
        }
        assertNotNull(CloudGameService.getService(CGGameCoreProtocol.class));
    }
}
