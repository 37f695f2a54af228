package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.jsbridge.EvdavanCallNative;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.params.PasswordLoginParams;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.ActivityRealName;
import com.evdavan.sdk.ui.login.ActivityStartAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.LoginStandIn;

/**
 * The rules the platform jobs rest on: argument checks of the game API, the server's token refusal
 * in any request, the real-name hold of a login, repeated taps and the float window's context.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

    /** The game API refuses missing arguments and account questions without a login. */
    @Test
    public void gameApiArgumentChecks() throws Exception {
        Game game = Game.start();
        EvdavanPlatform platform = EvdavanPlatform.getInstance();
        try {
            platform.initAppInfo(game.activity, Game.GAME_ID, Game.APP_KEY, null);
            fail("init without listener");
        } catch (IllegalArgumentException expected) {
            // the game must hear the init result
        }
        assertEquals(EvdavanPlatform.INIT_FAILED, initWith(game, ""));
        assertEquals(EvdavanPlatform.INIT_SUCCESS, game.init());
        try {
            platform.setRoleAndServer(game.activity, "", "Dragon Isle", 3, "r7");
            fail("empty role name");
        } catch (IllegalArgumentException expected) {
            // role name, server name and role id are required
        }
        try {
            platform.isCurrentAccountTemporary(game.activity);
            fail("no login");
        } catch (java.lang.reflect.UndeclaredThrowableException | IllegalStateException expected) {
            // only a logged-in account can be asked
        }
        assertNull(platform.getCurrentAccount(game.activity));
        assertEquals(0, platform.getLoginStatus(game.activity));
    }

    private static int initWith(Game game, String key) {
        List<Integer> status = new ArrayList<>();
        EvdavanPlatform.getInstance().initAppInfo(game.activity, Game.GAME_ID, key, status::add);
        return status.get(0);
    }

    /** An expired token, refused (10004) in any request, logs the player out and opens the login again. */
    @Test
    public void refusedTokenLogsOut() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        EvdavanPlatform.getInstance().setLoginListener(game.loginListener);
        account.setToken("expired");
        CorePlatform.getInstance().setAccount(account);
        EvdavanPlatform.getInstance().setRoleAndServer(game.activity, "Hero", "Dragon Isle", 3, "r7");
        EvdavanPlatform.getInstance().loadBigRState(game.activity, (code, message) -> { });
        Game.waitFor(() -> game.loginStates.contains(5));
        assertEquals(Game.text("lib_login_error_and_relogin"), Game.toast());
        assertNull(EvdavanPlatform.getInstance().getCurrentAccount(game.activity));
        Game.assertStarts(game.started(), ActivityStartAccount.class, null);
    }

    /** A login the server holds for a real name keeps a temporary account and opens the real-name form. */
    @Test
    public void realNameHoldKeepsATemporaryAccount() throws Exception {
        Game game = Game.start();
        game.init();
        LoginStandIn.needsRealName(game.userId);
        EvdavanPlatformLite.getInstance().login(game.activity,
                new EvdavanLoginActionLite(new PasswordLoginParams(Game.USER, Game.PASSWORD), false, game.loginListener::finishLoginProgress));
        Game.assertStarts(game.started(), ActivityRealName.class, null);
        assertNotNull(LoginManager.getInstance().getTempAccount());
        assertEquals(game.userId, LoginManager.getInstance().getTempAccount().getAccountId());
        assertTrue(game.loginStates.isEmpty());
        assertNull(CorePlatform.getInstance().getAccount(game.activity));
    }

    /** A second pay tap right after the first is dropped. */
    @Test
    public void repeatedPayTapIsDropped() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        Game.later();
        EvdavanPlatform.getInstance().setQRCodePayMode(game.activity, true);
        EvdavanOrder order = new EvdavanOrder();
        order.setAmount(100);
        EvdavanPlatform.getInstance().payment(game.activity, order, status -> { });
        EvdavanPlatform.getInstance().payment(game.activity, order, status -> { });
        Game.assertStarts(game.started(), PayActivity.class, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EvdavanPlatform.getInstance().setQRCodePayMode(game.activity, false);
    }

    /** The float window needs an activity; a page's call of another kind than ajax is not sent. */
    @Test
    public void floatWindowNeedsAnActivityAndBridgeOnlyAjax() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        FloatViewManager.getInstance().refreshFloatView(RuntimeEnvironment.getApplication());
        assertEquals(Game.text("lib_startFloatView_context_error"), Game.toast());

        List<String> answers = new ArrayList<>();
        new EvdavanCallNative(game.activity, (action, data) -> answers.add(action))
                .postMessage("{\"type\":\"share\",\"url\":\"https://user.gamesdk.example/m/newApi/remind\",\"callbackId\":\"cb\"}");
        Thread.sleep(300);
        Game.idle();
        assertTrue(answers.isEmpty());
        assertEquals(0, Game.requests("/m/newApi/remind"));
    }
}
