/*
 * Drives a running game screen from the cloud side. Each test first calls play, which starts a
 * game as a user through GameJobsTest.play and fills screen, game and core. gameSends then pushes
 * encrypted JSON requests into StandInGameCore. answer polls the core's sentToGame list until a
 * decrypted reply of the asked type shows up. Both helpers use the same APP_KEY, so the test and
 * the app read each other's data. leaveTheGame relies on play having set screen.
 */
package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.cloudgame.client_core.CloudGameActivity;
import com.brimemex.cloudgame.common.util.CryptoUtil;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.paas.StandInGameCore;

/**
 * The game in the cloud (the stand-in core's game) sends the app encrypted requests as 403010 data; the app
 * routes them by type to OneSDK, OneFunction and the activity SDK and sends the encrypted answers back.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest {
    /**
     * Used by both gameSends and answer through CryptoUtil, so requests and replies are encrypted
     * and decrypted with one key.
     */
    private static final String APP_KEY = "a1f21ceeaab95adb242958711c60b9f0";

    private ActivityController<CloudGameActivity> screen;
    private CloudGameActivity game;
    private StandInGameCore core;

    /**
     * Clearing sentToGame drops whatever the app sent while starting up. That way answer only
     * finds replies to this test's requests, and the size check in the keyboard test counts from
     * zero.
     */
    private void play(int userId) throws Exception {
        screen = GameJobsTest.play(userId);
        game = screen.get();
        core = (StandInGameCore) CloudGameService.getService(CGGameCoreProtocol.class);
        core.sentToGame.clear();
    }

    @After
    public void leaveTheGame() {
        // Takes the activity through pause, stop and destroy so the game screen does not stay
        // alive into the next test.
        screen.pause().stop().destroy();
    }

    /** What the game sends, encrypted with the app key as the app reads it. */
    private void gameSends(String json) {
        core.sendToClient(CryptoUtil.encrypt(APP_KEY, json));
    }

    /** The app's answer of this type, decrypted. */
    private JSONObject answer(String type) throws Exception {
        // Polled through waitFor: returning null means no matching reply has arrived yet, and the
        // first non-null JSON ends the wait.
        return waitFor(() -> {
            // Loops over an array copy of sentToGame, not the live list, which replies may still
            // be added to.
            for (byte[] data : core.sentToGame.toArray(new byte[0][])) {
                JSONObject json = JSON.parseObject(CryptoUtil.bytesToJson(APP_KEY, data));
                // The first reply whose type matches wins. Requests of different types sent
                // together, as in the OneSDK test, are each matched on their own.
                if (type.equals(json.getString("type"))) {
                    return json;
                }
            }
            return null;
        });
    }

    @Test
    public void typedTextFromTheGameGoesInAndIsAnswered() throws Exception {
        play(30004);
        gameSends("{\"type\":\"commonInputEventKeyboard\",\"params\":{\"text\":\"hello\",\"contextId\":7}}");
        JSONObject answer = answer("commonInputEventKeyboard").getJSONObject("params");
        // The typed text must have reached the core as a sendText call by the time its answer
        // exists.
        assertTrue(core.received.contains("sendText:hello"));
        assertEquals(7, answer.getIntValue("contextId"));
        // An empty errMsg is what the reply carries when the text went in.
        assertEquals("", answer.getString("errMsg"));
        // the answers stay with the game: nothing of them comes back to the app
        AppFlows.passTime(500);
        // One entry after 500 ms: only the keyboard answer. Anything the app sent on in reply to
        // its own answer would make this larger.
        assertEquals(1, core.sentToGame.size());
        assertFalse(game.isFinishing());
    }

    @Test
    public void oneSdkCallsAreAnsweredWithTheAccountPlaying() throws Exception {
        play(30005);
        gameSends("{\"type\":\"onesdkIsHasLogin\"}");
        gameSends("{\"type\":\"onesdkGetUserId\"}");
        gameSends("{\"type\":\"onesdkGetChannelId\"}");
        assertTrue(answer("onesdkIsHasLogin").getJSONObject("params").getBooleanValue("isHasLogin"));
        // The user id comes back as one_ followed by the number the test played with.
        assertEquals("one_30005", answer("onesdkGetUserId").getJSONObject("params").getString("userId"));
        assertTrue(answer("onesdkGetChannelId").getJSONObject("params").containsKey("channelId"));
    }

    @Test
    public void oneFunctionCallsAreAnswered() throws Exception {
        play(30006);
        gameSends("{\"type\":\"oneFunctionSDK_setGameUserInfo\",\"params\":{\"serverId\":\"3\",\"roleId\":\"r-9\","
                + "\"roleLevel\":\"12\",\"roleVipLevel\":\"1\"}}");
        JSONObject answer = answer("oneFunctionSDK_setGameUserInfo");
        // The setGameUserInfo reply carries only its type, with no params object.
        assertFalse(answer.containsKey("params"));
    }

    @Test
    public void activityCallsAreAnsweredWithTheServersList() throws Exception {
        play(30007);
        gameSends("{\"type\":\"activitySDK_getActivityListByTypes\",\"params\":{\"typeList\":[8]}}");
        JSONObject answer = answer("activitySDK_getActivityListByTypes").getJSONObject("params");
        assertTrue(answer.toJSONString(), answer.getBooleanValue("status"));
    }

    @Test
    public void aLoginAskedByTheGameIsPushedToIt() throws Exception {
        play(30008);
        // the phone's sign-in has lapsed; OneSDK takes one login every 2 s (wall clock), the phone's was just now
        CorePlatform.getInstance().clearAccount(game, CorePlatform.getInstance().getAccount(game));
        // Real sleep, not passTime, because the one-login-per-2-s limit named above runs on the
        // wall clock; 2100 ms clears it.
        Thread.sleep(2100);
        // Forgets earlier started activities so the wait below only sees the login screen this
        // request opens.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        gameSends("{\"type\":\"onesdkLogin\"}");
        // the channel's login opens; the player signs in there
        waitFor(() -> shadowOf(game.getApplication()).getNextStartedActivity());
        Account account = new Account();
        account.setUserId(30009);
        account.setToken("token-30009");
        account.setAvatar("");
        CorePlatform.getInstance().setAccount(account);
        // Reports the channel login's result to CorePlatform with code 1. The checks below show
        // this completes the login with the account just set, so uid becomes one_30009.
        CorePlatform.getInstance().handleResultCode(game, 1);
        JSONObject answer = answer("onesdkLogin").getJSONObject("params");
        assertEquals("success", answer.getString("status"));
        assertEquals("one_30009", answer.getString("uid"));
    }
}
