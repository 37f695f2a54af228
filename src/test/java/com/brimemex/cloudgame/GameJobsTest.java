/*
 * Tests the path from the home screen's start button into a running game, and the controls of the
 * game screen. Tests reach a game through AppFlows (launch, login, start). They shape the server's
 * answers through CloudGameStandIn's static fields: queueLength, NODES, EXPIRED and usedUp.
 * Because those fields live across tests, noQueue resets the queue length and the cn-local-1 node
 * after every test. The static helpers play, find, tap and floatMenu are shared with
 * BridgeJobsTest. play is the common entry and leaves a CloudGameActivity with its stream view
 * found and the loading view gone.
 */
package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.model.CGHid;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.brimemex.cloudgame.client_core.ResourceIds2;
import com.brimemex.cloudgame.client_core.constant.SettingType;

import com.brimemex.cloudgame.client_core.CloudGameActivity;
import com.brimemex.cloudgame.client_core.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.CloudGameStandIn;
import standin.PaasStandIn;
import standin.StandInServer;
import standin.paas.StandInGameCore;

/**
 * From the home screen's start button into the game, and the game in the cloud talking to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Same key as in BridgeJobsTest: it encrypts the onesdkLogin request pushed to the core and
     * decrypts the replies searched for it.
     */
    private static final String APP_KEY = "a1f21ceeaab95adb242958711c60b9f0";

    @After
    public void noQueue() {
        // Puts cn-local-1 back with value 0 because the queue-failure test removes it. Without
        // this, a later test would start with no such node or with a queue.
        CloudGameStandIn.queueLength = 0;
        CloudGameStandIn.NODES.put("cn-local-1", 0);
    }

    @Test
    public void startButtonTakesTheRecommendedNodeAndOpensTheGameWithItsSchedule() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 30001);
        Intent game = AppFlows.startGame(home);
        assertEquals(CloudGameActivity.class.getName(), game.getComponent().getClassName());
        // The first /api/game/start request must carry the node the recommendation picked.
        assertEquals("cn-local-1", StandInServer.received(CloudGameStandIn.HOST, "/api/game/start").get(0).params().get("node"));
        // The schedule begins with user id and node, so the prefix ties the opened game to this
        // login and this node.
        assertTrue(game.getStringExtra("schedule").startsWith("schedule-30001-cn-local-1-"));
        assertEquals("30001", game.getStringExtra("user_id"));
        assertEquals("Local 1", game.getStringExtra("node_name"));
        assertNotNull(game.getStringExtra("game_id"));
    }

    @Test
    public void aQueuedStartIsAskedAgainEveryFiveSecondsUntilScheduled() throws Exception {
        // A queue of 2 means two queued answers before a schedule, which the three start requests
        // checked below account for.
        CloudGameStandIn.queueLength = 2;
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 30002);
        AppFlows.tapStart(home);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("queuing_dialog"));
        // At most six rounds. Each one sleeps 300 ms in real time so the previous request can
        // finish, then moves the scheduler 5 s to fire the next retry. The loop stops once a start
        // is pending. peek leaves that intent in place for the get below.
        for (int i = 0; i < 6 && org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() == null; i++) {
            Thread.sleep(300);
            AppFlows.passTime(5000);
        }
        Intent game = waitFor(() -> org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        // Three start requests: the first tap plus two retries, matching queueLength 2.
        assertEquals(3, StandInServer.received(CloudGameStandIn.HOST, "/api/game/start").size());
        assertTrue(game.getStringExtra("schedule").startsWith("schedule-30002-"));
    }

    @Test
    public void aNodeChosenInTheQueueIsStartedInstead() throws Exception {
        CloudGameStandIn.queueLength = 1;
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 30014);
        AppFlows.tapStart(home);
        androidx.fragment.app.DialogFragment queue = waitFor(() ->
                (androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("queuing_dialog"));
        // tvSwitch in the queue dialog opens the node picker as a child fragment tagged
        // nodeSelect.
        AppFlows.click(queue.getDialog(), "tvSwitch");
        androidx.fragment.app.DialogFragment select = waitFor(() -> {
            androidx.fragment.app.DialogFragment f = (androidx.fragment.app.DialogFragment) queue.getChildFragmentManager()
                    .findFragmentByTag("nodeSelect");
            // Also waits for the fragment's view, which the list lookup below needs.
            return f != null && f.getView() != null ? f : null;
        });
        RecyclerView nodes = select.getView().findViewById(AppFlows.id(home, "rvNodeList"));
        View local2 = waitFor(() -> {
            // Each poll moves the scheduler 50 ms so pending posts run before the list rows are
            // searched by node name.
            AppFlows.passTime(50);
            for (int i = 0; i < nodes.getChildCount(); i++) {
                TextView name = nodes.getChildAt(i).findViewById(AppFlows.id(home, "tvNodeName"));
                if (name != null && "Local 2".contentEquals(name.getText())) {
                    return nodes.getChildAt(i);
                }
            }
            return null;
        });
        local2.performClick();
        AppFlows.click(select.getDialog(), "btnConfirm");
        // Confirming the switch in the dialog that follows sends the start to cn-local-2, as the
        // schedule prefix below shows.
        AppFlows.click(AppFlows.latestDialog(), "positive");
        Intent game = waitFor(() -> org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        assertTrue(game.getStringExtra("schedule").startsWith("schedule-30014-cn-local-2-"));
        assertEquals("Local 2", game.getStringExtra("node_name"));
    }

    @Test
    public void withoutPlayTimeTheStartOffersToBuySome() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 30011);
        // Marks user 30011 as out of play time on the server before the start tap.
        CloudGameStandIn.usedUp("30011");
        AppFlows.tapStart(home);
        android.app.Dialog noTime = waitFor(() -> {
            android.app.Dialog dialog = AppFlows.latestDialog();
            TextView content = dialog == null ? null : dialog.findViewById(AppFlows.id(home, "content"));
            // The dialog is only accepted once it is showing and its content reads the no-time
            // message, not just when it is the latest one.
            return dialog.isShowing() && content != null && "Not enough play time".contentEquals(content.getText()) ? dialog : null;
        });
        AppFlows.click(noTime, "positive");
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("pay_dialog"));
        // Accepting the offer opens the pay dialog, and no game activity is started.
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theQueueEndsOnAnExpiredTokenWithALogoutAndAfterThreeFailures() throws Exception {
        CloudGameStandIn.queueLength = 5;
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 30012);
        AppFlows.tapStart(home);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("queuing_dialog"));
        // the node goes away: every retry fails, the third closes the queue with the failure tip
        CloudGameStandIn.NODES.remove("cn-local-1");
        // Up to four 5 s steps, stopping as soon as the queue dialog has closed.
        for (int i = 0; i < 4 && home.getSupportFragmentManager().findFragmentByTag("queuing_dialog") != null; i++) {
            Thread.sleep(300);
            AppFlows.passTime(5000);
        }
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("queuing_dialog") == null);
        assertEquals(home.getString(ResourceIds2.cg_tips_queuing_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Four start requests: the first, which queued, plus three failed retries, the third of
        // which closed the queue.
        assertEquals(4, StandInServer.received(CloudGameStandIn.HOST, "/api/game/start").size());
        // queued again, then the server no longer takes the token: the queue closes, the home screen shows logged out
        CloudGameStandIn.NODES.put("cn-local-1", 0);
        AppFlows.tapStart(home);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("queuing_dialog"));
        // From now on the server rejects this user's token, so the next retry ends the queue with
        // a logout.
        CloudGameStandIn.EXPIRED.add("30012");
        // The finally removes the user from EXPIRED even if a wait fails, since the set is static
        // and noQueue does not clear it.
        try {
            AppFlows.passTime(5000);
            waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("queuing_dialog") == null);
            // A visible launch hint is the home screen's logged-out state, as after the logout in
            // HomeJobsTest.
            waitFor(() -> AppFlows.view(home, "tvLaunchHint").getVisibility() == View.VISIBLE);
        } finally {
            CloudGameStandIn.EXPIRED.remove("30012");
        }
    }

    @Test
    public void theGameScreenPlaysTheStreamOfTheScheduledSessionAndATapOnItReachesTheGame() throws Exception {
        org.robolectric.android.controller.ActivityController<CloudGameActivity> screen = play(30003);
        // The stream view is found by its content description anywhere in the window's view tree.
        View stream = find(screen.get().getWindow().getDecorView(), "cloud game stream");
        assertTrue(stream.isShown());
        StandInGameCore core = (StandInGameCore) CloudGameService.getService(CGGameCoreProtocol.class);
        // Clearing received leaves only the calls caused by this tap.
        core.received.clear();
        tap(stream);
        // received is the failure message, so a missing down event shows what the core did get.
        assertTrue(core.received.toString(), core.received.contains("touch:" + MotionEvent.ACTION_DOWN));
        assertTrue(core.received.contains("touch:" + MotionEvent.ACTION_UP));
        screen.pause().stop().destroy();
    }

    @Test
    public void theStreamsStatisticsFillTheStatusBarAndAWeakNetworkOffersALowerQuality() throws Exception {
        org.robolectric.android.controller.ActivityController<CloudGameActivity> screen = play(30015);
        CloudGameActivity game = screen.get();
        StandInGameCore core = (StandInGameCore) CloudGameService.getService(CGGameCoreProtocol.class);
        TextView delay = AppFlows.view(game, "tv_network_simple");
        // The delay text only takes the digits-then-ms form once stream statistics have arrived.
        waitFor(() -> delay.getText().toString().matches("\\d+ms"));
        // The FPS label holds FPS: followed by the manager's network type.
        assertEquals("FPS:" + com.brimemex.cloudgame.client_core.CloudGameManager.getInstance().getNetworkType(),
                AppFlows.<TextView>view(game, "float_setting_fps").getText().toString());
        // the game has the player sign in (on the channel's login screen), from then on the stream's quality is watched
        com.evdavan.sdk.CorePlatform.getInstance().clearAccount(game, com.evdavan.sdk.CorePlatform.getInstance().getAccount(game));
        AppFlows.forgetOneSdkOperations();
        shadowOf(game.getApplication()).clearNextStartedActivities();
        core.sendToClient(com.brimemex.cloudgame.common.util.CryptoUtil.encrypt(APP_KEY, "{\"type\":\"onesdkLogin\"}"));
        waitFor(() -> shadowOf(game.getApplication()).getNextStartedActivity());
        com.evdavan.sdk.bean.Account account = new com.evdavan.sdk.bean.Account();
        account.setUserId(30015);
        account.setToken("token-30015");
        account.setAvatar("");
        com.evdavan.sdk.CorePlatform.getInstance().setAccount(account);
        com.evdavan.sdk.CorePlatform.getInstance().handleResultCode(game, 1);
        // Waits until the app has answered onesdkLogin, the point from which the comment above
        // says quality is watched.
        waitFor(() -> {
            for (byte[] data : core.sentToGame.toArray(new byte[0][])) {
                if (com.brimemex.cloudgame.common.util.CryptoUtil.bytesToJson(APP_KEY, data).contains("\"onesdkLogin\"")) {
                    return true;
                }
            }
            return false;
        });
        // the network turns weak: the server's answers come too late
        PaasStandIn.lag = 1500;
        try {
            android.app.Dialog offer = waitFor(() -> {
                android.app.Dialog dialog = AppFlows.latestDialog();
                TextView content = dialog == null ? null : dialog.findViewById(AppFlows.id(game, "content"));
                return content != null && dialog.isShowing()
                        && game.getString(ResourceIds2.cg_tips_reduce_quality).contentEquals(content.getText()) ? dialog : null;
            });
            AppFlows.click(offer, "positive");
        } finally {
            // Reset in finally because lag is static and would slow every later test.
            PaasStandIn.lag = 0;
        }
        // Accepting the offer sends the HIGH resolution's definition as the bitrate.
        assertTrue(core.received.contains("setGamingConfig:{\"bitrate\":" + SettingType.Resolution.HIGH.definition + "}"));
        screen.pause().stop().destroy();
    }

    @Test
    public void theFloatMenuOpensTheDrawerWithTheSessionAndItsSettings() throws Exception {
        org.robolectric.android.controller.ActivityController<CloudGameActivity> screen = play(30010);
        CloudGameActivity game = screen.get();
        StandInGameCore core = (StandInGameCore) CloudGameService.getService(CGGameCoreProtocol.class);
        // floatMenu returns the whole window holding the menu button; tapping it opens the drawer.
        tap(floatMenu(game));
        TextView uid = waitFor(() -> AppFlows.view(game, "txPassId"));
        assertTrue(uid.getText().toString().contains("30010"));
        assertEquals("Local 1", AppFlows.<TextView>view(game, "tvNode").getText().toString());
        // the user info fetched on opening fills the session minutes and the time left
        waitFor(() -> AppFlows.<TextView>view(game, "txFreeTimeRemain").length() > 0);
        // The current session reads 0 minutes, formatted with cg_date_minute.
        assertEquals(game.getString(ResourceIds2.cg_date_minute, 0L), AppFlows.<TextView>view(game, "txCurrentTimeState").getText().toString());
        // the drawer offers the resolutions below the original one (the VIP one, left out by the code): the top
        // one is sent as the bitrate
        View decor = game.getWindow().getDecorView();
        // Measuring and laying out the decor view at 1920x1080 gives the drawer's lists child
        // views, so findViewByPosition has rows to return.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1920, 1080);
        RecyclerView resolutions = AppFlows.view(game, "resolutionListView");
        // One row fewer than the Resolution values, because the VIP one is left out.
        assertEquals(SettingType.Resolution.values().length - 1, resolutions.getAdapter().getItemCount());
        View top = resolutions.getLayoutManager().findViewByPosition(0);
        // The top row shows no VIP badge.
        assertEquals(View.GONE, top.findViewById(AppFlows.id(game, "ivShowVip")).getVisibility());
        top.findViewById(AppFlows.id(game, "txShowText")).performClick();
        RecyclerView frames = AppFlows.view(game, "frameListView");
        // The frame row at position 1 is the one that sends fps 60, checked below.
        frames.getLayoutManager().findViewByPosition(1).findViewById(AppFlows.id(game, "txShowText")).performClick();
        assertTrue(core.received.contains("setGamingConfig:{\"bitrate\":" + SettingType.Resolution.SUPER.definition + "}"));
        assertTrue(core.received.contains("setGamingConfig:{\"fps\":60}"));
        // the detailed network display, the recommended node, mouse mode
        RecyclerView nets = AppFlows.view(game, "netStateListView");
        // The net row at position 2 is stored as net type 12. idle lets the save run before
        // ConfigPrefs is read.
        nets.getLayoutManager().findViewByPosition(2).findViewById(AppFlows.id(game, "lyNetItem")).performClick();
        AppFlows.idle();
        assertEquals(12, com.brimemex.cloudgame.client_core.util.ConfigPrefs.getNetType(game));
        AppFlows.<android.widget.Switch>view(game, "startSwitch").setChecked(false);
        assertFalse(com.brimemex.cloudgame.client_core.util.ConfigPrefs.isRecommendNode(game));
        AppFlows.<android.widget.Switch>view(game, "mouseSwitch").setChecked(true);
        // Mouse mode switches the touch HID off in the core.
        assertFalse(core.getHidConfig(CGHid.HID_TOUCH.getDesc()));
        // no download link (no cg_official_url string): nothing opens; help and pay open their dialogs
        shadowOf(game).clearNextStartedActivities();
        AppFlows.click(game, "image_setting_download");
        assertNull(shadowOf(game).getNextStartedActivity());
        AppFlows.click(game, "iv_help");
        AppFlows.click(game, "tvRechargeTimeRechargePay");
        waitFor(() -> game.getSupportFragmentManager().findFragmentByTag("pay_dialog"));
        // Two fragments: the help dialog and the pay dialog.
        assertEquals(2, game.getSupportFragmentManager().getFragments().size());
        screen.pause().stop().destroy();
    }

    @Test
    public void closingTheDrawerBringsTheFloatMenuBack() throws Exception {
        org.robolectric.android.controller.ActivityController<CloudGameActivity> screen = play(30013);
        CloudGameActivity game = screen.get();
        View menu = floatMenu(game);
        tap(menu);
        View drawer = waitFor(() -> AppFlows.view(game, "txPassId"));
        // Opening the drawer hides the float menu.
        assertEquals(View.GONE, menu.getVisibility());
        // the shade around the drawer: the drawer goes, and the game screen's popup listener shows the menu again
        View shade = (View) drawer.getRootView().findViewById(android.R.id.content);
        ((ViewGroup) shade).getChildAt(((ViewGroup) shade).getChildCount() - 1).performClick();
        // The click above goes to the last child of the content view, the shade. idle then runs
        // the drawer's dismissal and the listener that shows the menu again.
        AppFlows.idle();
        assertNull(AppFlows.view(game, "txPassId"));
        assertEquals(View.VISIBLE, menu.getVisibility());
        screen.pause().stop().destroy();
    }

    /** The float menu the game screen put in a window of its own. */
    static View floatMenu(CloudGameActivity game) {
        // Searches every window the process holds, since the menu sits in its own window and not
        // in the activity's decor view. Returns null if no window has iv_float_menu.
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(AppFlows.id(game, "iv_float_menu")) != null) {
                return window;
            }
        }
        return null;
    }

    static void tap(View view) {
        // Down and up share one downTime and land at (5,5) 20 ms apart, so they form a short tap.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Logged in as this user, the start button's game screen with the stream shown and the game ready. */
    static org.robolectric.android.controller.ActivityController<CloudGameActivity> play(int userId) throws Exception {
        // Launch, login and start run as on the home screen. The intent startGame returns is then
        // used to build and set up the activity.
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, userId);
        Intent intent = AppFlows.startGame(home);
        org.robolectric.android.controller.ActivityController<CloudGameActivity> screen =
                Robolectric.buildActivity(CloudGameActivity.class, intent).setup();
        CloudGameActivity game = screen.get();
        // Waits for the stream view first and then for the loading view to go, the state every
        // caller of play assumes.
        waitFor(() -> find(game.getWindow().getDecorView(), "cloud game stream"));
        waitFor(() -> AppFlows.view(game, "ll_start_loading").getVisibility() == View.GONE);
        return screen;
    }

    static View find(View view, String description) {
        // String.valueOf turns a missing description into the text null, so such views only match
        // a description of exactly that text.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Depth-first over children in order; the first match found is returned.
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
