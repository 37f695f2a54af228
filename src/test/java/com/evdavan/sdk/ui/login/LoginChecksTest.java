/*
 * Makes the login stop at each gate the SDK puts between the player and the game, and checks that
 * the game hears nothing until the gate is passed. CorePlatform's terms info decides whether
 * TermsFragment comes first. The server flags set through LoginStandIn decide whether the
 * real-name form, the activation screen or the face check appears. Every test starts from
 * LoginFlows.game(), and most reach the gate through LoginFlows.passwordLogin. Each then checks
 * LoginFlows.RESULTS and the server's stored state.
 */
package com.evdavan.sdk.ui.login;

import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.toast;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static com.evdavan.sdk.ui.setting.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.AccountInfo;
import com.google.gson.Gson;
import com.wellevia.fas.ui.FaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ActivityStandIn;
import standin.LoginStandIn;

/**
 * What a login must pass before the game gets it: the service terms, the real-name
 * form (12102) and the face check (12104) the server asks for, and the activation code of an
 * account not active for the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChecksTest {

    /** The terms come first; a second disagree ends the login, an agree goes on to it. */
    @Test
    public void termsComeFirstAndTwoDisagreesEndTheLogin() throws Exception {
        Activity game = LoginFlows.game();
        // Setting terms info on CorePlatform is what puts TermsFragment in front of the login.
        // game() does not clear it, so the test resets it to null at its end.
        CorePlatform.getInstance().setAiInfo(new Gson().fromJson(
                "{\"termsUrl\":\"Play fair.\",\"disagreeUrl\":\"Without the terms the game cannot start.\"}", AccountInfo.class));
        LoginFlows.loginForGame(game);
        ActivityLogin host = LoginFlows.started(ActivityLogin.class);
        TermsFragment terms = screen(host, TermsFragment.class);
        tap(view(terms, "lib_serveTerms_disagreeButton"));
        // The first disagree keeps the host open, and only the second finishes it.
        assertFalse(host.isFinishing());
        tap(view(terms, "lib_serveTerms_disagreeButton"));
        assertTrue(host.isFinishing());
        // A login ended by disagreeing reports no state at all to the game.
        assertTrue(LoginFlows.RESULTS.isEmpty());

        LoginFlows.loginForGame(game);
        ActivityLogin again = LoginFlows.started(ActivityLogin.class);
        tap(view(screen(again, TermsFragment.class), "lib_serveTerms_agreeButton"));
        assertTrue(again.isFinishing());
        // After agreeing, the terms host finishes and the usual phone entry opens; screen fails if
        // it does not.
        screen(LoginFlows.started(ActivityStartAccount.class), PhoneLoginFragment.class);
        CorePlatform.getInstance().setAiInfo(null);
    }

    /** The server holds the login for the real-name form; a valid name and ID complete it. */
    @Test
    public void heldLoginCompletesAfterRealName() throws Exception {
        Activity game = LoginFlows.game();
        long userId = LoginStandIn.user("13800000011", "secret-11");
        // This flag makes the server hold this account's login for the real-name form.
        LoginStandIn.needsRealName(userId);
        LoginFlows.passwordLogin(game, "13800000011", "secret-11");

        ActivityRealName host = LoginFlows.started(ActivityRealName.class);
        RealNameFragment form = screen(host, RealNameFragment.class);
        type(view(form, "lib_real_name_input_edit_text"), "Li Lei");
        // An ID number of three characters is refused, and the login stays held with nothing
        // reported.
        type(view(form, "lib_ID_number_input_edit_text"), "123");
        tap(view(form, "lib_real_name_authenticate_confirm_button"));
        assertTrue(LoginFlows.RESULTS.isEmpty());
        type(view(form, "lib_ID_number_input_edit_text"), "11010519491231002X");
        tap(view(form, "lib_real_name_authenticate_confirm_button"));

        LoginFlows.awaitResult(1);
        // The name typed on the form is what the server stores for the account.
        assertEquals("Li Lei", LoginStandIn.realName(userId));
        assertEquals(userId, CorePlatform.getInstance().getAccount(game).getUserId());
    }

    /** An account not active for the game must enter the activation code; a wrong one is refused. */
    @Test
    public void inactiveAccountNeedsTheActivationCode() throws Exception {
        Activity game = LoginFlows.game();
        long userId = LoginStandIn.user("13800000012", "secret-12");
        // The account is marked inactive for the game, and the code given here is the only one the
        // server accepts.
        LoginStandIn.inactive(userId, "ACT-2024");
        LoginFlows.passwordLogin(game, "13800000012", "secret-12");

        ActivityLogin host = LoginFlows.started(ActivityLogin.class);
        GameActivateFragment activate = screen(host, GameActivateFragment.class);
        String text = ((TextView) view(activate, "lib_activation_desc")).getText().toString();
        // The description must name the account as one token without spaces; the regex leaves the
        // rest of the text free.
        assertTrue(text, text.matches("Account \\S+ is not activated for this game yet\\..*"));
        assertTrue(LoginFlows.RESULTS.isEmpty());
        tap(view(activate, "lib_submit"));
        // Submitting an empty field only shows the GameActivateFragment_3 toast.
        assertEquals(LoginFlows.text("GameActivateFragment_3"), toast());
        type(view(activate, "lib_input_activation_num"), "WRONG");
        tap(view(activate, "lib_submit"));
        // Idling lets the server's refusal of the wrong code be handled before checking that the
        // game still heard nothing.
        LoginFlows.idle();
        assertTrue(LoginFlows.RESULTS.isEmpty());
        type(view(activate, "lib_input_activation_num"), "ACT-2024");
        tap(view(activate, "lib_submit"));

        LoginFlows.awaitResult(1);
        // The right code activates the account on the server as well as completing the login.
        assertTrue(LoginStandIn.isActive(userId));
    }

    /** The server holds the login for a face check; terms agreed and the face matched, it completes. */
    @Test
    public void heldLoginCompletesAfterFaceCheck() throws Exception {
        Activity game = LoginFlows.game();
        ActivityStandIn.start();
        shadowOf(LoginFlows.app()).grantPermissions(Manifest.permission.CAMERA);
        long userId = LoginStandIn.user("13800000013", "secret-13");
        // This flag makes the server hold the login for a face check.
        LoginStandIn.needsFacial(userId);
        ActivityStartAccount start = LoginFlows.passwordLogin(game, "13800000013", "secret-13");

        // waitFor keeps polling until the dialog fragment has been added under its tag.
        FacialTermsDialogFragment terms = waitFor(() ->
                (FacialTermsDialogFragment) start.getFragmentManager().findFragmentByTag("facial_terms_dialog"));
        // The positive button is found by resource name inside the dialog's own view.
        tap(terms.getView().findViewById(start.getResources().getIdentifier("btn_positive", "id", start.getPackageName())));
        FaceActivity face = LoginFlows.started(FaceActivity.class);

        // The test makes no input inside FaceActivity; the match and the login result arrive on
        // their own.
        LoginFlows.awaitResult(1);
        assertEquals(userId, CorePlatform.getInstance().getAccount(game).getUserId());
        assertTrue(face.isFinishing());
    }
}
