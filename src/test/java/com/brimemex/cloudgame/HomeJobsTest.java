package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.click;
import static com.brimemex.cloudgame.AppFlows.view;
import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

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
    public void loginShowsTheRewardThenThePanelAndLogoutAsksFirst() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 20001);
        View tip = view(home, "layoutLoginFreeTips");
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("60", text(home, "tvFreeTipsMinute"));
        tip.performClick();
        AppFlows.idle();
        assertEquals(View.VISIBLE, view(home, "layoutCtrl").getVisibility());
        assertTrue(text(home, "tvUid").contains("20001"));
        assertEquals("1", text(home, "freeTimeHour"));
        assertEquals("0", text(home, "paidTimeMinute"));

        click(home, "ivLogout");
        Dialog confirm = AppFlows.latestDialog();
        assertTrue(confirm.isShowing());
        click(confirm, "positive");
        waitFor(() -> view(home, "layoutCtrl").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(home, "tvLaunchHint").getVisibility());
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    @Test
    public void launchStartsTheSdksAndKeepsTheServersInitConfig() throws Exception {
        ActivityController<HomeActivity> home = AppFlows.launch();
        InitConfig config = waitFor(() -> CloudGameManager.getInstance().getInitConfig());
        assertEquals("tenant-" + StandInServer.received("cloudgame.gamecompany.example", "/api/init/config").get(0)
                .params().get("appId"), config.appTenantKey);
        assertNotNull(waitFor(() -> CloudGameManager.getInstance().getPlayerConfig()));
    }
}
