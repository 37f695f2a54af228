package com.brimemex.cloudgame;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brimemex.cloudgame.client_core.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J14: the update check runs only where the app has a cg_update_url string. This build has none (the code looks it
 * up by name and stops without it), so the check stays off: no update prompt, no download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    @Test
    public void withoutAnUpdateUrlTheLaunchAsksForNoUpdate() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.passTime(1000);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("update_dialog"));
        assertNull(shadowOf(home).getNextStartedService());
    }
}
