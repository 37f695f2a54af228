package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brimemex.cloudgame.client_core.CloudGameActivity;
import com.brimemex.cloudgame.client_core.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.CloudGameStandIn;
import standin.StandInServer;

/**
 * J3, J4, J5: from the home screen's start button into the game, and the game in the cloud talking to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private static final String APP_KEY = "a1b2c3d4e5f60718293a4b5c6d7e8f90";

    @After
    public void noQueue() {
        CloudGameStandIn.queueLength = 0;
    }

    @Test
    public void startButtonTakesTheRecommendedNodeAndOpensTheGameWithItsSchedule() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 30001);
        Intent game = AppFlows.startGame(home);
        assertEquals(CloudGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("cn-local-1", StandInServer.received(CloudGameStandIn.HOST, "/api/game/start").get(0).params().get("node"));
        assertTrue(game.getStringExtra("schedule").startsWith("schedule-30001-cn-local-1-"));
        assertEquals("30001", game.getStringExtra("user_id"));
        assertEquals("Local 1", game.getStringExtra("node_name"));
        assertNotNull(game.getStringExtra("game_id"));
    }

    @Test
    public void aQueuedStartIsAskedAgainEveryFiveSecondsUntilScheduled() throws Exception {
        CloudGameStandIn.queueLength = 2;
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 30002);
        AppFlows.tapStart(home);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("queuing_dialog"));
        for (int i = 0; i < 6 && org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() == null; i++) {
            Thread.sleep(300);
            AppFlows.passTime(5000);
        }
        Intent game = waitFor(() -> org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals(3, StandInServer.received(CloudGameStandIn.HOST, "/api/game/start").size());
        assertTrue(game.getStringExtra("schedule").startsWith("schedule-30002-"));
    }

    @Test
    public void theGameScreenPlaysTheStreamOfTheScheduledSession() throws Exception {
        org.robolectric.android.controller.ActivityController<CloudGameActivity> screen = play(30003);
        View stream = find(screen.get().getWindow().getDecorView(), "cloud game stream");
        assertTrue(stream.isShown());
        screen.pause().stop().destroy();
    }

    /** Logged in as this user, the start button's game screen with the stream shown and the game ready. */
    static org.robolectric.android.controller.ActivityController<CloudGameActivity> play(int userId) throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, userId);
        Intent intent = AppFlows.startGame(home);
        org.robolectric.android.controller.ActivityController<CloudGameActivity> screen =
                Robolectric.buildActivity(CloudGameActivity.class, intent).setup();
        CloudGameActivity game = screen.get();
        waitFor(() -> find(game.getWindow().getDecorView(), "cloud game stream"));
        waitFor(() -> AppFlows.view(game, "ll_start_loading").getVisibility() == View.GONE);
        return screen;
    }

    static View find(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
