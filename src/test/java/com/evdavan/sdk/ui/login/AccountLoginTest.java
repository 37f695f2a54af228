/*
 * Drives the SDK's login screens under Robolectric, from the game's loginForGame call to the login
 * state the game hears in LoginFlows.RESULTS. LoginFlows sets up an initialised game with nobody
 * logged in, and LoginStandIn holds the accounts and passwords on the server side. Each test walks
 * one path screen by screen, finding fragments and views by name with AccountScreens. It reads the
 * codes the server sent through AccountRestStandIn and counts requests through StandInServer.
 * Outcomes are checked on CorePlatform's current account, on the passwords LoginStandIn stores,
 * and on whether the login host is finishing.
 */
package com.evdavan.sdk.ui.login;

import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.toast;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static com.evdavan.sdk.ui.setting.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.jsbridge.AccountProtocolCallNative;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountRestStandIn;
import standin.LoginStandIn;
import standin.StandInServer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The game's login opens the phone entry; a registered phone goes on to its password,
 * a new one to an SMS code and then a password of its own; a saved account logs in again; a
 * forgotten email password is reset by a code. The login screens carry the age rating.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void registeredPhoneLogsInWithPassword() throws Exception {
        Activity game = LoginFlows.game();
        // user returns the id the server assigned, so the test compares the logged-in account
        // against it rather than against a fixed number.
        long userId = LoginStandIn.user("13800000001", "secret-1");
        LoginFlows.loginForGame(game);

        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        // The country code starts at 86 before the player picks any country.
        assertEquals("86", ((TextView) view(phone, "lib_select_country_text")).getText().toString());
        type(view(phone, "lib_account"), "13800000001");
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        // The number is already registered, so next moves to PasswordLoginFragment inside the same
        // ActivityStartAccount rather than to an SMS screen.
        tap(view(phone, "lib_next"));

        PasswordLoginFragment password = screen(start, PasswordLoginFragment.class);
        // The account line masks the middle of the number: the first three and last four digits
        // stay, with four stars between them.
        assertEquals("138****0001", ((TextView) view(password, "lib_account")).getText().toString());
        type(view(password, "lib_password"), "secret-1");
        tap(view(password, "lib_login_button"));

        LoginFlows.awaitResult(1);
        Account account = CorePlatform.getInstance().getAccount(game);
        assertEquals(userId, account.getUserId());
        // Once the login is handed to the game, the phone-entry host finishes itself.
        assertTrue(start.isFinishing());
    }

    /** A new phone gets an SMS code, logs in with it and then sets its password. */
    @Test
    public void newPhoneLogsInBySmsAndSetsPassword() throws Exception {
        Activity game = LoginFlows.game();
        LoginFlows.loginForGame(game);
        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        type(view(phone, "lib_account"), "13900000002");
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        tap(view(phone, "lib_next"));

        // An unregistered number skips the password screen; the SMS screen opens and a code is
        // sent to the number.
        SmsDynamicCodeVerifyFragment sms = screen(start, SmsDynamicCodeVerifyFragment.class);
        // waitFor polls until the server has recorded a code for this number and returns it.
        String code = waitFor(() -> AccountRestStandIn.lastCode("13900000002"));
        assertTrue(((TextView) view(sms, "lib_send_phone_tips")).getText().toString().contains("139"));
        // The resend link is disabled right after a code has been sent.
        assertTrue(!view(sms, "lib_again_send").isEnabled());
        // Typing the whole code submits it without a button; the password step then opens in a
        // separate ActivityLogin host.
        type(view(sms, "edit_text_view"), code);

        ActivityLogin setPassword = LoginFlows.started(ActivityLogin.class);
        SetPasswordFragment set = screen(setPassword, SetPasswordFragment.class);
        // A three-character password is refused on the spot with the SetUserInfoFragment_4 toast,
        // so the screen stays open for a second try.
        type(view(set, "lib_password"), "abc");
        tap(view(set, "lib_confirm"));
        assertEquals(LoginFlows.text("SetUserInfoFragment_4"), toast());
        type(view(set, "lib_password"), "new-secret");
        tap(view(set, "lib_confirm"));

        LoginFlows.awaitResult(1);
        long userId = CorePlatform.getInstance().getAccount(game).getUserId();
        // The password the player chose must now be the one the server stores for the account that
        // logged in.
        assertEquals("new-secret", LoginStandIn.password(userId));
    }

    /** The phone entry's rules: nothing is asked before the terms are ticked, and a bad number is refused. */
    @Test
    public void phoneEntryNeedsTermsAndAValidNumber() throws Exception {
        Activity game = LoginFlows.game();
        LoginFlows.loginForGame(game);
        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        type(view(phone, "lib_account"), "13900000003");
        // Without the terms ticked, next only shows the terms toast, even for a well-formed
        // number.
        tap(view(phone, "lib_next"));
        assertEquals(LoginFlows.text("lib_please_check_terms"), toast());

        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        // With the terms ticked, a two-digit number is still refused, this time with the
        // BindPhoneFragment_2 toast.
        type(view(phone, "lib_account"), "12");
        tap(view(phone, "lib_next"));
        assertEquals(LoginFlows.text("BindPhoneFragment_2"), toast());
        // Idling runs the main thread's queued work, so any request either tap had started would
        // already be recorded before the empty check.
        LoginFlows.idle();
        assertTrue(StandInServer.received("user.gamesdk.example", "/m/newApi/").isEmpty());
    }

    /** The next game start offers the saved account; its token is checked and the login goes on. */
    @Test
    public void savedAccountLogsInAfterTokenCheck() throws Exception {
        Activity game = LoginFlows.game();
        long userId = LoginStandIn.user("13800000004", "secret-4");
        LoginFlows.loginForGame(game);
        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        type(view(phone, "lib_account"), "13800000004");
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        tap(view(phone, "lib_next"));
        PasswordLoginFragment password = screen(start, PasswordLoginFragment.class);
        type(view(password, "lib_password"), "secret-4");
        tap(view(password, "lib_login_button"));
        LoginFlows.awaitResult(1);

        // the game starts again: the stored account is offered
        LoginFlows.RESULTS.clear();
        // Dropping only the in-memory account leaves the stored one in place, as after a restart
        // of the game.
        CorePlatform.getInstance().setAccount(null);
        EvdavanPlatform.getInstance().loginForGame(game, LoginFlows.RESULTS::add, false);
        // Idling lets the SDK start its login host before the test looks for it.
        LoginFlows.idle();
        ActivityStartAccount again = LoginFlows.started(ActivityStartAccount.class);
        // A stored account replaces the phone entry with SelectAccountFragment, which shows the
        // same masked number.
        SelectAccountFragment select = screen(again, SelectAccountFragment.class);
        assertEquals("138****0004", ((TextView) view(select, "lib_name")).getText().toString());
        // Clearing here makes the count below cover only the check made by this second login.
        StandInServer.clearReceived();
        tap(view(select, "lib_login_layout"));
        LoginFlows.awaitResult(1);
        // Logging in again with the saved account makes exactly one sdkValidate token check.
        assertEquals(1, StandInServer.received("user.gamesdk.example", "/openApi/sdkValidate").size());
        assertEquals(userId, CorePlatform.getInstance().getAccount(game).getUserId());
    }

    /** A forgotten password is reset with the code mailed to the account, which logs it in. */
    @Test
    public void forgottenPasswordIsResetByEmailCode() throws Exception {
        Activity game = LoginFlows.game();
        long userId = LoginStandIn.user("player@mail.test", "old-secret");
        // With option 0 as the only login option, the first extra icon on the phone screen opens
        // the email login.
        AppPreferences.getInstance().saveLoginOptionConfig(game, new ArrayList<>(Collections.singletonList(0)));
        LoginFlows.loginForGame(game);
        PhoneLoginFragment phone = screen(LoginFlows.started(ActivityStartAccount.class), PhoneLoginFragment.class);
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        tap(view(phone, "lib_other_login_1"));

        ActivityLogin login = LoginFlows.started(ActivityLogin.class);
        tap(view(screen(login, EmailLoginFragment.class), "lib_forget_password"));
        EmailFindPasswordFragment find = screen(login, EmailFindPasswordFragment.class);
        type(view(find, "lib_account"), "player@mail.test");
        // Confirming sends a code to the mail address and opens ActivityAuthCode.
        tap(view(find, "lib_confirm"));

        ActivityAuthCode auth = LoginFlows.started(ActivityAuthCode.class);
        ForgotVerificationFragment verify = screen(auth, ForgotVerificationFragment.class);
        // A matching code replaces ForgotVerificationFragment with ResetPasswordFragment in the
        // same host.
        type(view(verify, "edit_text_view"), waitFor(() -> AccountRestStandIn.lastCode("player@mail.test")));
        ResetPasswordFragment reset = screen(auth, ResetPasswordFragment.class);
        type(view(reset, "lib_password"), "new-secret-7");
        tap(view(reset, "lib_confirm"));

        // The reset itself completes the login: the game hears success and the account is the one
        // whose password changed.
        LoginFlows.awaitResult(1);
        assertEquals("new-secret-7", LoginStandIn.password(userId));
        assertEquals(userId, CorePlatform.getInstance().getAccount(game).getUserId());
    }

    /** The login screens carry the game's age rating; a tap opens its page, which can close itself. */
    @Test
    public void loginScreenShowsTheAgeRating() throws Exception {
        Activity game = LoginFlows.game();
        LoginFlows.loginForGame(game);
        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        ImageView badge = view(start, "lib_iv_age_rating");
        // The resource id is looked up by name, so the test fails if the badge is drawn from any
        // other drawable.
        assertEquals(start.getResources().getIdentifier("lib_age_rating_12", "drawable", start.getPackageName()),
                shadowOf(badge.getDrawable()).getCreatedFromResId());
        tap(badge);
        // The tap starts a new ActivityContainer instead of changing the login screen; Robolectric
        // only records the intent, which is read here.
        Intent page = shadowOf(LoginFlows.app()).getNextStartedActivity();
        assertEquals(ActivityContainer.class.getName(), page.getComponent().getClassName());
        assertEquals("https://static.gamesdk.example/age-rating.html", page.getStringExtra("extra_url_to_load"));

        // Recorded intents are not launched, so the test builds the host from that intent itself.
        ActivityContainer host = LoginFlows.open(ActivityContainer.class, page);
        WebView web = view(screen(host, GameSupportWebviewFragment.class), "lib_webview");
        assertEquals("https://static.gamesdk.example/age-rating.html", shadowOf(web).getLastLoadedUrl());
        ((AccountProtocolCallNative) shadowOf(web).getJavascriptInterface("accountProtocol")).closePage();
        waitFor(host::isFinishing);
    }
}
