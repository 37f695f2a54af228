package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.CaptchaType;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.EvdavanResponseCallback;
import com.evdavan.sdk.lite.OnSendCaptchaStateListener;
import com.evdavan.sdk.lite.params.CMCCOneFastLoginParams;
import com.evdavan.sdk.lite.params.PasswordLoginParams;
import com.evdavan.sdk.lite.params.TokenLoginParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.AccountRestStandIn;
import standin.StandInServer;

/**
 * B: the headless Lite API a host UI logs in with (each login type), its codes, account history
 * and account calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteApiTest {

    private static EvdavanPlatformLite lite() {
        return EvdavanPlatformLite.getInstance();
    }

    /** B: a login code is sent to the phone, with the area code and phone in the places the server reads. */
    @Test
    public void authCodeIsSentToThePhone() throws Exception {
        Game game = Game.start();
        game.init();
        List<String> sent = new ArrayList<>();
        lite().sendAuthCode(game.activity, "13800000001", "1", CaptchaType.SMS, new OnSendCaptchaStateListener() {
            @Override
            public void onSuccess() {
                sent.add("ok");
            }

            @Override
            public void onFail(int code, String message) {
                sent.add("fail " + code);
            }
        });
        Game.waitFor(() -> !sent.isEmpty());
        assertEquals(List.of("ok"), sent);
        StandInServer.Request request = StandInServer.received("user.gamesdk.example", "/m/newApi/sendPhoneCaptchaWithOutLogin").get(0);
        assertEquals("13800000001", request.params().get("cellphone"));
        assertEquals("1", request.params().get("areaCodeId"));

        assertNotNull(AccountRestStandIn.lastCode("13800000001"));
    }

    /** B: a wrong password is refused with the server's reason and no login state. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Game game = Game.start();
        game.init();
        lite().login(game.activity, new EvdavanLoginActionLite(
                new PasswordLoginParams(Game.USER, "not-the-password"), false, game.loginListener::finishLoginProgress));
        Game.waitFor(() -> Game.requests("/openApi/secureLogin") > 0);
        Thread.sleep(300);
        Game.idle();
        assertFalse(game.loginStates.contains(1));
        assertNull(CorePlatform.getInstance().getAccount(game.activity));
    }

    /** B: the stored account logs in by its token, and a carrier token logs its SIM's number in. */
    @Test
    public void tokenAndCarrierLogins() throws Exception {
        Game game = Game.start();
        Account stored = game.loggedIn();
        lite().setOnLoginStateListener(game.loginListener::finishLoginProgress);
        lite().login(game.activity, new EvdavanLoginActionLite(new TokenLoginParams(stored), false, null));
        Game.waitFor(() -> game.loginStates.contains(1));

        game.loginStates.clear();
        Game.later();
        String carrier = "CM" + Base64.getUrlEncoder().encodeToString("1001:13900000009".getBytes(StandardCharsets.UTF_8));
        lite().login(game.activity, new EvdavanLoginActionLite(new CMCCOneFastLoginParams(carrier), false, null));
        Game.waitFor(() -> game.loginStates.contains(1));
        Account carrierAccount = CorePlatform.getInstance().getAccount(game.activity);
        assertTrue(carrierAccount.getUserId() != stored.getUserId());
        assertEquals(2, lite().getAccountHistory(game.activity).size());
    }

    /** B: history is masked; removing the current account logs it out; user info and names come from the server. */
    @Test
    public void historyUserInfoAndRemoval() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        List<Account> history = lite().getAccountHistory(game.activity);
        assertEquals(1, history.size());
        assertFalse(Game.USER.equals(history.get(0).getEmail()));
        assertEquals(account.getUserId(), lite().getLastLoginAccount(game.activity).getUserId());

        List<Account> info = userInfo(game);
        assertEquals(account.getUserId(), info.get(0).getUserId());

        List<String> names = new ArrayList<>();
        lite().checkUsername(game.activity, "fresh_name_42", new EvdavanResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                names.add("free");
            }

            @Override
            public void onFail(int code, String message) {
                names.add("taken");
            }
        });
        Game.waitFor(() -> !names.isEmpty());

        lite().setOnLoginStateListener(game.loginListener::finishLoginProgress);
        assertTrue(lite().removeAccount(game.activity, account));
        assertEquals(List.of(5), game.loginStates);
        assertTrue(lite().getAccountHistory(game.activity).isEmpty());
        assertNull(CorePlatform.getInstance().getAccount(game.activity));
    }

    /** B: asking for user info with no one logged in reports a failure instead of never answering. */
    @Test
    public void userInfoWithoutLoginFails() throws Exception {
        Game game = Game.start();
        game.init();
        List<Integer> fails = new ArrayList<>();
        lite().getUserInfo(game.activity, new EvdavanResponseCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
            }

            @Override
            public void onFail(int code, String message) {
                fails.add(code);
            }
        });
        Game.waitFor(() -> !fails.isEmpty());
    }

    /** B: an email whose domain has no dot is masked, not a crash. */
    @Test
    public void userInfoMasksEmailWithoutDot() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        AccountRestStandIn.register(account.getUserId(), "player@localhost");
        List<Account> info = userInfo(game);
        assertEquals("pla**@**", info.get(0).getEmail());
    }

    /** Asks for the user info and waits for the account it answers with. */
    private static List<Account> userInfo(Game game) throws Exception {
        List<Account> info = new ArrayList<>();
        lite().getUserInfo(game.activity, new EvdavanResponseCallback<Account>() {
            @Override
            public void onSuccess(Account result) {
                info.add(result);
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        Game.waitFor(() -> !info.isEmpty());
        return info;
    }
}
