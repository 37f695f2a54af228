/*
 * Tests the update check of the installed plugin emas-plugin, which reports version 1 here. check
 * stores a canned JSON answer for the plugin in PaasStandIn.UPGRADES and calls update on the
 * plugin. tearDown removes the answer again. upgrade builds such an answer from an upgrade type,
 * version and MD5.
 */
package com.calbetra.agileplugin;

import com.alibaba.cloudgame.PaasTestSupport;
import com.calbetra.agileplugin.bridge.AgilePluginBridge;
import com.calbetra.agileplugin.entity.UpdateResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.PaasStandIn;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The update check of an installed plugin against the update host, with its version and MD5
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AgilePluginUpdateTest {
    private static final String PLUGIN = "emas-plugin";

    @Before
    public void setUp() {
        PaasTestSupport.initSdk();
    }

    @After
    public void tearDown() {
        // Removes the answer check stored, so each test starts without one of its own.
        PaasStandIn.UPGRADES.remove(PLUGIN);
    }

    private UpdateResult check(String answer) {
        // A null answer leaves UPGRADES as it is and only runs the update.
        if (answer != null) {
            PaasStandIn.UPGRADES.put(PLUGIN, answer);
        }
        return AgilePluginManager.instance().getPlugin(PLUGIN).update();
    }

    private static String upgrade(int type, int version, String md5) {
        // extend is itself a JSON string, so its quotes are escaped twice, once for Java and once
        // for the outer JSON. For example, version 2 yields versionName v2 and a downloadUrl
        // ending in emas-v2.apk.
        return "{\"success\":true,\"upgrade\":{\"upgradeType\":" + type + ",\"version\":" + version
                + ",\"versionName\":\"v" + version + "\",\"downloadMd5\":\"" + md5 + "\","
                + "\"downloadUrl\":\"https://cdn.example/plugins/emas-v" + version + ".apk\",\"size\":10,"
                + "\"releaseNote\":\"note\",\"extend\":\"{\\\"forceUpdate\\\":false}\"}}";
    }

    @Test
    public void latestVersionIsReportedThroughTheBridge() throws Exception {
        // The bridge returns a JSON string; the test expects a result of 1 for a plugin already at
        // its latest version.
        String answer = (String) new AgilePluginBridge().invoke("update_plugin", PLUGIN);

        assertEquals(1, new JSONObject(answer).getInt("result"));
        List<StandInServer.Request> requests = StandInServer.received(PaasStandIn.UPDATE, "/update/resource");
        // Takes the most recent request to /update/resource, the one this invoke sent, and checks
        // its query parameters.
        StandInServer.Request request = requests.get(requests.size() - 1);
        assertEquals(PLUGIN, request.params().get("code"));
        assertEquals("1", request.params().get("version"));
        assertEquals("json", request.params().get("format"));
        assertFalse(request.params().get("utdid").isEmpty());
    }

    @Test
    public void onlyNewerVersionsAreTaken() {
        // Offers version 1, equal to the installed 1, so the check fails with error 103.
        UpdateResult result = check(upgrade(0, 1, "0123456789abcdef0123456789abcdef"));
        assertEquals(-1, result.status);
        assertEquals(103, result.errorCode);
    }

    @Test
    public void downloadWithWrongMd5IsRefused() {
        // The file served for version 2 is not the plugin, so its MD5 differs from downloadMd5.
        // The update is refused with 105 and version 1 stays installed.
        PaasStandIn.FILES.put("/plugins/emas-v2.apk", "not the plugin".getBytes());
        UpdateResult result = check(upgrade(0, 2, "0123456789abcdef0123456789abcdef"));
        assertEquals(-1, result.status);
        assertEquals(105, result.errorCode);
        assertFalse(result.updatable);
        assertEquals("1", AgilePluginManager.instance().getPlugin(PLUGIN).getVersionCode());
    }

    @Test
    public void serverRollbackAndRejection() {
        // Upgrade type 1 with version 1 is taken with status 1 and result type 2.
        UpdateResult rollback = check(upgrade(1, 1, "0123456789abcdef0123456789abcdef"));
        assertEquals(1, rollback.status);
        assertEquals(2, rollback.resultType);

        // With success false, the server's code becomes errorCode and its error text appears in
        // the message.
        UpdateResult rejected = check("{\"success\":false,\"error\":\"bad app\",\"code\":42}");
        assertEquals(-1, rejected.status);
        assertEquals(42, rejected.errorCode);
        assertTrue(rejected.message.contains("bad app"));
    }
}
