/*
 * Logs a player in by password, then has the game call authAccount for a mobile authorization and
 * drives the code screen that grants it. The listener writes each callback into a list that the
 * test polls. The code the player types is read from AccountRestStandIn, which records what was
 * sent to the phone. The test checks the terms gate, that the first callback is a grant, that the
 * host finishes, and that the business value reaches the server.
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

import android.app.Activity;
import android.widget.CheckBox;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.lite.params.AuthType;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.auth.SmsVoiceAuthFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AccountRestStandIn;
import standin.LoginStandIn;
import standin.StandInServer;

/**
 * The game asks the logged-in player to authorize a request; the voice code sent to the
 * account's phone grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAuthTest {

    @Test
    public void voiceCodeToTheAccountsPhoneAuthorizes() throws Exception {
        Activity game = LoginFlows.game();
        LoginStandIn.user("13800000041", "secret-41");
        LoginFlows.passwordLogin(game, "13800000041", "secret-41");
        // Authorization works on the logged-in account, so the password login must report success
        // (state 1) before authAccount is called.
        LoginFlows.awaitResult(1);

        // The listener's callbacks can arrive after authAccount returns, so they are collected
        // here for waitFor to poll and for the test to read in order.
        List<String> heard = new ArrayList<>();
        EvdavanPlatform.getInstance().authAccount(game, AuthType.MOBILE, "biz-7", new EvdavanPlatform.OnAuthListener() {
            @Override
            public void onAuthSuccess(AuthType authType) {
                heard.add("granted " + authType);
            }

            @Override
            public void onAuthFail(AuthType authType, int code, String message) {
                heard.add("failed " + code);
            }

            @Override
            public void onAuthCancel(AuthType authType) {
                heard.add("cancelled");
            }
        });
        ActivityContainer page = LoginFlows.started(ActivityContainer.class);
        SmsVoiceAuthFragment auth = screen(page, SmsVoiceAuthFragment.class);
        // With the terms unticked, confirm only raises the terms toast and sends no code; the
        // second tap, after ticking, is the one that sends the code.
        tap(view(auth, "btnConfirm"));
        assertEquals(LoginFlows.text("lib_please_check_terms"), toast());
        ((CheckBox) view(auth, "cbUserProtocol")).setChecked(true);
        tap(view(auth, "btnConfirm"));

        // waitFor returns only once a code has been recorded for this phone. Typing the full code
        // is what submits it, so no confirm tap follows.
        type(view(auth, "edit_text_view"), waitFor(() -> AccountRestStandIn.lastCode("13800000041")));
        waitFor(() -> !heard.isEmpty());
        assertEquals("granted " + AuthType.MOBILE, heard.get(0));
        assertTrue(page.isFinishing());
        // The value passed to authAccount travels as the qrValue parameter of the
        // checkPhoneCaptcha request.
        assertEquals("biz-7", StandInServer.received("user.gamesdk.example", "/m/newApi/checkPhoneCaptcha").get(0).params().get("qrValue"));
    }
}
