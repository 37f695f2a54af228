package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.EmailLoginFragment;
import com.evdavan.sdk.ui.login.NativeAccountLoginFragment;
import com.evdavan.sdk.ui.login.TermsFragment;
import com.evdavan.sdk.ui.setting.AccountScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AccountRestStandIn;
import standin.LoginStandIn;

/**
 * The account SDK's init, the game's login with its auto-login, the login screen,
 * logout, the account queries and the stored account's validation, as a game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    /** initAppInfo stores the game and reports 0; a bad id reports -1 and login stays closed. */
    @Test
    public void initReportsStatusAndGatesLogin() throws Exception {
        Game game = Game.start();
        List<Integer> status = new ArrayList<>();
        EvdavanPlatform.getInstance().initAppInfo(game.activity, 0, Game.APP_KEY, status::add);
        assertEquals(EvdavanPlatform.INIT_FAILED, (int) status.get(0));
        EvdavanPlatform.getInstance().loginForGame(game.activity, game.loginListener);
        assertEquals(Game.text("lib_init_app_error"), Game.toast());
        assertTrue(game.loginStates.isEmpty());

        assertEquals(EvdavanPlatform.INIT_SUCCESS, game.init());
        assertTrue(CorePlatform.getInstance().isInitialized());
        assertEquals(Game.GAME_ID, CorePlatform.getInstance().getPayInfo(game.activity).getAppId());
        assertEquals(Game.APP_KEY, CorePlatform.getInstance().getPayOrderId(game.activity));
    }

    /** A stored account with a live token logs in by itself and the game hears 1. */
    @Test
    public void loginForGameLogsTheStoredAccountInAgain() throws Exception {
        Game game = Game.start();
        Account first = game.loggedIn();
        CorePlatform.getInstance().setAccount(null);

        EvdavanPlatform.getInstance().loginForGame(game.activity, game.loginListener);
        Game.waitFor(() -> game.loginStates.contains(1));
        assertEquals(first.getUserId(), EvdavanPlatform.getInstance().getCurrentAccount(game.activity).getUserId());
        assertTrue(Game.requests("/openApi/sdkValidate") >= 1);
        assertTrue(AccountDao.getInstance(game.activity).getCurrentAccount().isCurrentLoginAccount());
    }

    /** With terms in the remote config they come first; agreeing goes on to the login. */
    @Test
    public void loginForGameShowsTermsFirst() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        JsonObject terms = new JsonObject();
        terms.addProperty("termsUrl", "https://pages.games.example/terms.html");
        terms.addProperty("disagreeUrl", "https://pages.games.example/disagree.html");
        JsonObject config = new JsonObject();
        config.add("aiInfo", terms);
        AccountRestStandIn.config(config);
        // the remote config is read once per process; an earlier read keeps its terms in the SDK
        CorePlatform.getInstance().setAiInfo(new com.google.gson.Gson().fromJson(terms, com.evdavan.sdk.bean.AccountInfo.class));

        EvdavanPlatform.getInstance().loginForGame(game.activity, game.loginListener);
        Intent shown = game.started();
        Game.assertStarts(shown, ActivityLogin.class, null);
        assertEquals(TermsFragment.class, shown.getSerializableExtra("fragmentClazz"));
        assertTrue(game.loginStates.isEmpty());

        CorePlatform.getInstance().notifyLogin();
        Game.waitFor(() -> game.loginStates.contains(1));
    }

    /** Without a stored account the login screens open and nothing is reported yet. */
    @Test
    public void loginForGameWithoutAccountOpensLoginScreens() throws Exception {
        Game game = Game.start();
        game.init();
        EvdavanPlatform.getInstance().loginForGame(game.activity, game.loginListener);
        Game.assertStarts(game.started(), ActivityStartAccount.class, null);
        assertTrue(game.loginStates.isEmpty());
    }

    /** In cloud-game mode a refused stored token clears the account and reports 5, with no screen. */
    @Test
    public void cloudGameModeRefusedTokenLogsOut() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        account.setToken("revoked");
        AccountDao.getInstance(game.activity).saveCurrentAccount(account);
        CorePlatform.getInstance().setAccount(account);
        EvdavanPlatform.getInstance().setCloudGameMode(true);

        EvdavanPlatform.getInstance().loginForGame(game.activity, game.loginListener);
        Game.waitFor(() -> game.loginStates.contains(5));
        assertNull(EvdavanPlatform.getInstance().getCurrentAccount(game.activity));
        assertEquals(0, EvdavanPlatform.getInstance().getLoginStatus(game.activity));
    }

    /** The account login screen, with the listener kept for its result. */
    @Test
    public void doEvdavanLoginOpensAccountLogin() throws Exception {
        Game game = Game.start();
        game.init();
        EvdavanPlatform.getInstance().doEvdavanLogin(game.activity, game.loginListener);
        Game.assertStarts(game.started(), ActivityLogin.class, EmailLoginFragment.class);
    }

    /** The passport login screen; a passport user signs in there and the game hears that account. */
    @Test
    public void doWanmeiLoginOpensPassportLoginAndSignsIn() throws Exception {
        Game game = Game.start();
        game.init();
        LoginStandIn.passportUser("hero88", "pass-88", false);
        EvdavanPlatform.getInstance().doWanmeiLogin(game.activity, game.loginListener);
        Intent shown = game.started();
        Game.assertStarts(shown, ActivityLogin.class, NativeAccountLoginFragment.class);
        ActivityLogin host = Robolectric.buildActivity(ActivityLogin.class, shown).setup().get();
        NativeAccountLoginFragment form = AccountScreens.screen(host, NativeAccountLoginFragment.class);
        AccountScreens.type(AccountScreens.view(form, "lib_email"), "hero88");
        AccountScreens.type(AccountScreens.view(form, "lib_password"), "pass-88");
        AccountScreens.tap(AccountScreens.view(form, "lib_login_button"));

        Game.waitFor(() -> game.loginStates.contains(1));
        assertEquals(3, EvdavanPlatform.getInstance().getCurrentAccount(game.activity).getPlatform());
    }

    /** The game sees a masked logged-in account, then logout clears it and reports 5. */
    @Test
    public void accountQueriesThenLogout() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        EvdavanPlatform platform = EvdavanPlatform.getInstance();
        platform.setLoginListener(game.loginListener);

        assertEquals(1, platform.getLoginStatus(game.activity));
        assertFalse(platform.isCurrentAccountTemporary(game.activity));
        assertTrue(platform.isHasBindEmail(game.activity));
        assertFalse(platform.isHasIdentification(game.activity));
        Account seen = platform.getCurrentAccount(game.activity);
        assertEquals(account.getUserId(), seen.getUserId());
        assertFalse(seen.getEmail(), seen.getEmail().equals(Game.USER));
        assertTrue(platform.getExternalInviteUrl(game.activity).endsWith("sign=1001:" + account.getUserId() + ":1"));

        platform.logoutAccount(game.activity);
        assertEquals(List.of(5), game.loginStates);
        assertNull(platform.getCurrentAccount(game.activity));
        assertNull(AccountDao.getInstance(game.activity).getCurrentAccount());
        assertNull(platform.getExternalInviteUrl(game.activity));
        assertEquals(Game.text("lib_toast_not_login"), Game.toast());
    }

    /** A stored account the server accepts comes back; a refused one (10004) loses its token. */
    @Test
    public void validAccountChecksTheStoredToken() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        List<Account> answers = new ArrayList<>();
        EvdavanPlatform.getInstance().getValidAccount(game.activity, answers::add);
        Game.waitFor(() -> !answers.isEmpty());
        assertNotNull(answers.get(0));
        assertEquals(account.getUserId(), answers.get(0).getUserId());

        account.setToken("revoked");
        AccountDao.getInstance(game.activity).saveCurrentAccount(account);
        answers.clear();
        EvdavanPlatform.getInstance().getValidAccount(game.activity, answers::add);
        Game.waitFor(() -> !answers.isEmpty());
        assertNull(answers.get(0));
        assertNull(AccountDao.getInstance(game.activity).getLastAccount().getToken());
    }
}
