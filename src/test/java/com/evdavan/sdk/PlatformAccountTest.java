/*
 * Drives EvdavanPlatform's account-side entry points the way a logged-in game calls them. Each
 * test begins with Game.start, so no accounts, listeners or server data carry over from an earlier
 * test. Most tests log in with Game.loggedIn and call one entry point. They then take the Intent
 * the SDK started from Game.started and check its activity, its fragmentClazz extra and extras
 * such as the URL to load. AccountStandIn, AccountRestStandIn and LoginStandIn are primed before a
 * call to pick the server's answer. Calls that open screens one after another are separated by
 * Game.later so the SDK does not treat them as repeated taps.
 */
package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.UserAuthResult;
import com.evdavan.sdk.floatwindow.FloatWindowConfig;
import com.evdavan.sdk.lite.params.AuthType;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.auth.SmsVoiceAuthFragment;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.ui.game.JsBridgeGameWebviewFragment;
import com.evdavan.sdk.ui.scanCode.PcLoginConfirmFragment;
import com.evdavan.sdk.ui.scanCode.ScanCodeActivity;
import com.evdavan.sdk.ui.scanCode.ScanCodeFragment;
import com.evdavan.sdk.ui.setting.AccountSettingFragment;
import com.evdavan.sdk.ui.setting.ActivityPersonCenter;
import com.evdavan.sdk.ui.setting.CheckUserIdentificationFragment;
import com.evdavan.sdk.ui.setting.LinkWanmeiPassportFragment;
import com.evdavan.sdk.ui.theme2.PersonHomeFragment;
import com.evdavan.sdk.ui.theme2.ThemeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.AccountRestStandIn;
import standin.AccountStandIn;
import standin.LoginStandIn;

/**
 * The account SDK's payment entry, role and server, the account, customer-service, forum,
 * QR, real-name, authorization, passport, big-R and policy entries, as a logged-in game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAccountTest {

    /** The order goes to the pay SDK (QR pay mode opens its simulator screen); no account, no pay. */
    @Test
    public void paymentHandsTheOrderToThePaySdk() throws Exception {
        Game game = Game.start();
        game.init();
        EvdavanOrder order = new EvdavanOrder();
        order.setAmount(600);
        order.setProductName("60 gems");
        List<Integer> results = new ArrayList<>();
        EvdavanPlatform.getInstance().payment(game.activity, order, results::add);
        // With init done but no account, payment shows the lib_no_user_login string as a toast.
        // The next check proves no activity was started, so the pay screen is never reached.
        assertEquals(Game.text("lib_no_user_login"), Game.toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // loggedIn calls init a second time and asserts it reports 0, then waits until the login
        // listener has heard state 1.
        game.loggedIn();
        // Moves the main looper's clock two seconds on, so this second payment call does not count
        // as a repeat of the first.
        Game.later();
        // Puts the platform into QR pay mode; the start checked next is PayActivity, and the null
        // fragment skips the fragmentClazz check.
        EvdavanPlatform.getInstance().setQRCodePayMode(game.activity, true);
        EvdavanPlatform.getInstance().payment(game.activity, order, results::add);
        Game.assertStarts(game.started(), PayActivity.class, null);
        // The pay screen has only been opened, so the listener has reported no result yet.
        assertTrue(results.isEmpty());
        // Game.start does not reset QR pay mode, so turning it off here keeps later tests from
        // starting with it on.
        EvdavanPlatform.getInstance().setQRCodePayMode(game.activity, false);
    }

    /**
     * The role and server reach the float window's store in the order the game passes
     * them, so the big-R query asks for that role; a key role opens its service page.
     */
    @Test
    public void roleAndServerDriveTheBigRQuery() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        // The arguments go in as role name, server name, server id and role id; the asserts below
        // show where each one lands in FloatWindowConfig.
        EvdavanPlatform.getInstance().setRoleAndServer(game.activity, "Hero", "Dragon Isle", 3, "r7");
        FloatWindowConfig role = FloatWindowConfig.getInstance();
        assertEquals("r7", role.getRoleId());
        assertEquals("Hero", role.getRoleName());
        assertEquals(3, role.getServerId());
        assertEquals("Dragon Isle", role.getServerName());

        // Marks role r7 on server 3 of this user as a key role with a service URL, so the query
        // below answers 1 and showBigRService has a page to open.
        AccountStandIn.keyRole(account.getUserId(), 3, "r7", "https://pages.games.example/vip");
        List<Integer> states = new ArrayList<>();
        EvdavanPlatform.getInstance().loadBigRState(game.activity, (code, message) -> states.add(code));
        // The answer arrives through the looper after a server reply, so waitFor keeps idling
        // until the listener has been called.
        Game.waitFor(() -> !states.isEmpty());
        assertEquals(List.of(1), states);

        EvdavanPlatform.getInstance().showBigRService(game.activity);
        Intent page = game.started();
        Game.assertStarts(page, ActivityContainer.class, JsBridgeGameWebviewFragment.class);
        // The page loads exactly the URL given to keyRole, passed in the extra_url_to_load extra.
        assertEquals("https://pages.games.example/vip", page.getStringExtra("extra_url_to_load"));
    }

    /** An ordinary role is answered 0 and no service page opens. */
    @Test
    public void ordinaryRoleIsNoBigR() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        // Server 4 and role r8 were never given to keyRole, so the query below answers 0.
        EvdavanPlatform.getInstance().setRoleAndServer(game.activity, "Hero", "Dragon Isle", 4, "r8");
        List<Integer> states = new ArrayList<>();
        EvdavanPlatform.getInstance().loadBigRState(game.activity, (code, message) -> states.add(code));
        Game.waitFor(() -> !states.isEmpty());
        assertEquals(List.of(0), states);
        EvdavanPlatform.getInstance().showBigRService(game.activity);
        // Nothing was started, so showBigRService opens no page for an ordinary role.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Account home, account settings and (with storage allowed) the forum open. */
    @Test
    public void accountScreensAndForumOpen() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        EvdavanPlatform.getInstance().startAccountHome(game.activity);
        // Home and settings both open ActivityPersonCenter and are told apart only by the
        // fragmentClazz extra.
        Game.assertStarts(game.started(), ActivityPersonCenter.class, PersonHomeFragment.class);

        Game.later();
        EvdavanPlatform.getInstance().startAccountManage(game.activity);
        Game.assertStarts(game.started(), ActivityPersonCenter.class, AccountSettingFragment.class);

        Game.later();
        // Storage is granted before the forum call; this test only covers the case where the
        // permission is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EvdavanPlatform.getInstance().startCustomerForum(game.activity);
        Intent forum = game.started();
        Game.assertStarts(forum, ActivityContainer.class, ThemeListFragment.class);
        // The forum_show_type extra tells ThemeListFragment to show the customer forum.
        assertEquals("forum_show_customer", forum.getStringExtra("forum_show_type"));
    }

    /** Customer service is the signed support page of the user, role and server. */
    @Test
    public void customerServiceOpensTheSignedSupportPage() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        // Role and server are set first, so the support URL can carry roleId r7 and serverId 3.
        EvdavanPlatform.getInstance().setRoleAndServer(game.activity, "Hero", "Dragon Isle", 3, "r7");
        EvdavanPlatform.getInstance().startCustomer(game.activity);
        String url = game.started().getStringExtra("extra_url_to_load");
        // The URL is also passed as the assertion message, so a failure prints the whole URL.
        assertTrue(url, url.startsWith("https://user.gamesdk.example/m/toKefu?"));
        assertTrue(url, url.contains("userId=" + account.getUserId()));
        assertTrue(url, url.contains("roleId=r7") && url.contains("serverId=3"));
        // Only the presence of the sign parameter is checked, not its value.
        assertTrue(url, url.contains("sign="));
    }

    /** A PC's login QR code opens the confirmation; an unknown code fails with its reason. */
    @Test
    public void qrCodesAreValidatedForThePc() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        // pcLoginQr returns a login QR string for game 1001 carrying this game name, which the
        // confirmation screen receives.
        String qr = LoginStandIn.pcLoginQr(Game.GAME_ID, "Dragon Quest PC");
        List<String> failures = new ArrayList<>();
        EvdavanPlatform.OnQrCodeValidateListener listener = new EvdavanPlatform.OnQrCodeValidateListener() {
            @Override
            public void onValidateSuccess(com.evdavan.sdk.bean.UserAuthInfo info) {
                // A success also lands in this list, so a success on the second code would make
                // the final equality fail too.
                failures.add("auth " + info.getAuthKey());
            }

            @Override
            public void onFail(int code, String errorMsg) {
                failures.add(code + " " + errorMsg);
            }
        };
        EvdavanPlatform.getInstance().validateQrCode(game.activity, qr, listener);
        Intent confirm = game.started();
        Game.assertStarts(confirm, ScanCodeActivity.class, PcLoginConfirmFragment.class);
        // The confirmation's arguments travel inside the KEY_BUNDLE bundle extra, under
        // scan_code_gamename and scan_code_qrvalue.
        Bundle args = confirm.getBundleExtra("KEY_BUNDLE");
        assertEquals("Dragon Quest PC", args.getString("scan_code_gamename"));
        assertEquals(qr, args.getString("scan_code_qrvalue"));

        // This code did not come from pcLoginQr, so validation fails with 20002 and the
        // lib_refresh_and_rescan text.
        EvdavanPlatform.getInstance().validateQrCode(game.activity, "https://user.portal.example/qr/qrCheck?type=1&id=404", listener);
        Game.waitFor(() -> !failures.isEmpty());
        assertEquals(List.of("20002 " + Game.text("lib_refresh_and_rescan")), failures);
    }

    /** Scanning needs the camera; with it, the token is checked and the scanner opens. */
    @Test
    public void scanOpensTheScannerAfterTheTokenCheck() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        // The camera is granted first; this test only covers the case where the permission is
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EvdavanPlatform.getInstance().startScanCode(game.activity);
        Game.assertStarts(game.started(), ScanCodeActivity.class, ScanCodeFragment.class);
    }

    /** The real-name form and a policy page open; a user with a real name gets a tip instead. */
    @Test
    public void realNameFormAndPolicyPage() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        List<Integer> results = new ArrayList<>();
        // The account holds no real name yet, so the call opens the identification form instead of
        // answering.
        EvdavanPlatform.getInstance().realNameAuthentication(game.activity, results::add);
        Game.assertStarts(game.started(), ActivityContainer.class, CheckUserIdentificationFragment.class);
        // Stands in for the form finishing with result 0; the listener hears it at once, so no
        // waitFor is needed.
        com.evdavan.sdk.manager.LoginManager.getInstance().notifyIdentificationFinished(0);
        assertEquals(List.of(0), results);

        Account named = CorePlatform.getInstance().getAccount(game.activity);
        // Gives the stored account a realName and saves it with setAccount. The next call then
        // shows the already-named tip, and isHasIdentification reports true.
        named.setUserIdentification("{\"realName\":\"Li Lei\"}");
        CorePlatform.getInstance().setAccount(named);
        EvdavanPlatform.getInstance().realNameAuthentication(game.activity, results::add);
        assertEquals(Game.text("lib_toast_has_realnamed_tips"), Game.toast());
        assertTrue(EvdavanPlatform.getInstance().isHasIdentification(game.activity));

        EvdavanPlatform.getInstance().openPolicyOnWebView(game.activity, "https://pages.games.example/privacy.html");
        Intent policy = game.started();
        Game.assertStarts(policy, ActivityContainer.class, GameSupportWebviewFragment.class);
        assertEquals("https://pages.games.example/privacy.html", policy.getStringExtra("extra_url_to_load"));
    }

    /** The authorization page opens for a logged-in user; the result query reports the server's status. */
    @Test
    public void authorizationAndItsResult() throws Exception {
        Game game = Game.start();
        // Only init is done, so the first authAccount call below runs with no account.
        game.init();
        List<String> auth = new ArrayList<>();
        EvdavanPlatform.OnAuthListener listener = new EvdavanPlatform.OnAuthListener() {
            @Override
            public void onAuthSuccess(AuthType authType) {
                auth.add("ok");
            }

            @Override
            public void onAuthFail(AuthType authType, int code, String message) {
                auth.add("fail " + code);
            }

            @Override
            public void onAuthCancel(AuthType authType) {
                auth.add("cancel");
            }
        };
        EvdavanPlatform.getInstance().authAccount(game.activity, AuthType.MOBILE, listener);
        // With no login, authAccount reports fail -1 at once; it is checked without waitFor.
        assertEquals(List.of("fail -1"), auth);

        game.loggedIn();
        // The overload with an extra argument carries biz-9 through to the page as its qr_value
        // extra.
        EvdavanPlatform.getInstance().authAccount(game.activity, AuthType.MOBILE, "biz-9", listener);
        Intent page = game.started();
        Game.assertStarts(page, ActivityContainer.class, SmsVoiceAuthFragment.class);
        assertEquals("biz-9", page.getStringExtra("qr_value"));

        // Records auth-key-1 as authorized, so the query below reports status 1 for that key.
        AccountStandIn.authorize("auth-key-1", true);
        List<UserAuthResult> results = new ArrayList<>();
        EvdavanPlatform.getInstance().queryAuthResult(game.activity, "auth-key-1", new EvdavanPlatform.OnQueryAuthResultListener() {
            @Override
            public void onQuerySuccess(UserAuthResult result) {
                results.add(result);
            }

            @Override
            public void onQueryFail(int code, String message) {
                // Query failures go into the auth list rather than results, so a failed query
                // shows up as waitFor timing out.
                auth.add("query " + code);
            }
        });
        Game.waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getStatus());
        assertEquals("auth-key-1", results.get(0).getAuthKey());
    }

    /** A linked passport is handed to the game; without one the link screen opens. */
    @Test
    public void passportBindingAnswersOrOpensTheLinkScreen() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        List<String> passports = new ArrayList<>();
        // No passport is linked yet, so the link screen opens and the listener stays silent.
        EvdavanPlatform.getInstance().gameBindWmPassport(game.activity, passports::add);
        Intent link = game.started();
        Game.assertStarts(link, ActivityPersonCenter.class, LinkWanmeiPassportFragment.class);
        assertTrue(passports.isEmpty());

        // Once a passport is linked to this user, the same call answers with its name and
        // showWmPassport returns that name.
        AccountRestStandIn.linkPassport(account.getUserId(), "wm_player", "wm-uid-1");
        EvdavanPlatform.getInstance().gameBindWmPassport(game.activity, passports::add);
        Game.waitFor(() -> !passports.isEmpty());
        assertEquals(List.of("wm_player"), passports);
        assertEquals("wm_player", EvdavanPlatform.getInstance().showWmPassport(game.activity));
    }
}
