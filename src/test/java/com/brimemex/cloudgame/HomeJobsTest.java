package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brimemex.cloudgame.client_core.CloudGameManager;
import com.brimemex.cloudgame.client_core.bean.InitConfig;
import com.brimemex.cloudgame.client_core.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * J1, J2, J7-J13, J16: the launcher as a user works it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void launchStartsTheSdksAndKeepsTheServersInitConfig() throws Exception {
        ActivityController<HomeActivity> home = AppFlows.launch();
        InitConfig config = waitFor(() -> CloudGameManager.getInstance().getInitConfig());
        assertEquals("tenant-" + StandInServer.received("cloudgame.gamecompany.example", "/api/init/config").get(0)
                .params().get("appId"), config.appTenantKey);
        assertNotNull(waitFor(() -> CloudGameManager.getInstance().getPlayerConfig()));
    }
}
