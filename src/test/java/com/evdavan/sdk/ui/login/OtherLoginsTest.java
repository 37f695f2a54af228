/*
 * Covers the login paths that leave the phone entry: the other apps' icons, the carrier page, the
 * passport form with its slider captcha, and the QR code. Most tests set the login options in
 * AppPreferences, and that choice decides which icons show and what each one opens. The helper
 * otherLogin taps the only configured icon with the terms ticked. The find helper reaches views by
 * class on pages whose ids are not looked up. Each path ends with waiting for state 1 and checking
 * the account's platform, phone or user id on CorePlatform.
 */
package com.evdavan.sdk.ui.login;

import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.toast;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static com.evdavan.sdk.ui.setting.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.SdkConfig;
import com.evdavan.sdk.jsbridge.SliderCaptchaCallNative;
import com.evdavan.sdk.manager.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.LoginStandIn;
import standin.PayStandIn;
import standin.StandInServer;


/**
 * Logins through other apps, the passport, the carrier and a QR code. QQ, Weibo and
 * WeChat answer as on a phone without them; WeChat's answer still comes back through
 * WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginsTest {

    private static void tapAgreeInDialog() {
        // The agreement dialog is not a fragment of the login screen, so it is taken as the latest
        // dialog Robolectric saw, and its button id is resolved in the dialog's context.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Context c = dialog.getContext();
        tap(dialog.findViewById(c.getResources().getIdentifier("positiveButton", "id", c.getPackageName())));
    }

    @Test
    public void thirdPartyAppsAnswerAsNotInstalledAndWeChatsCallbackLogsIn() throws Exception {
        Activity game = LoginFlows.game();
        // the game's remote config (read once per process) names the apps and the login icons
        AppPreferences.getInstance().saveQqAppId(game, "1100001");
        AppPreferences.getInstance().saveSinaAppKey(game, "wb-app-key");
        AppPreferences.getInstance().saveWeixinAppId(game, "wx0001");
        // Three login options fill icons 1 to 3 in order; icon 3 here is the WeChat one, whose
        // type 13 is checked after the callback.
        AppPreferences.getInstance().saveLoginOptionConfig(game, new ArrayList<>(Arrays.asList(1, 2, 13)));
        LoginFlows.loginForGame(game);

        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        // three login types configured: the other two icons stay hidden
        assertEquals(View.VISIBLE, view(phone, "lib_other_login_3").getVisibility());
        assertEquals(View.GONE, view(phone, "lib_other_login_4").getVisibility());
        assertEquals(View.GONE, view(phone, "lib_other_login_5").getVisibility());
        tap(view(phone, "lib_other_login_1"));
        // An icon tapped with the terms unticked gets the same terms toast as next does.
        assertEquals(LoginFlows.text("lib_please_check_terms"), toast());
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);

        tap(view(phone, "lib_other_login_1"));
        // The QQ login asks for an agreement first; after it is accepted, the error toast names
        // QQ.
        tapAgreeInDialog();
        assertTrue(toast().startsWith(LoginFlows.text("lib_login_error")));
        assertTrue(toast().contains("QQ"));

        // The Weibo login shows no agreement dialog; its error toast names Weibo.
        tap(view(phone, "lib_other_login_2"));
        assertTrue(toast().contains("Weibo"));

        tap(view(phone, "lib_other_login_3"));
        // WeChat has a toast of its own instead of the shared login error.
        assertEquals(LoginFlows.text("lib_not_install_webchat"), toast());

        // WeChat calls its entry activity back with the one-time code
        Intent callback = new Intent().setClassName(game, "com.brimemex.cloudgame.client_core.wxapi.WXEntryActivity");
        // The intent only carries the callback component; Robolectric builds WXEntryActivity from
        // it.
        WXEntryActivity entry = LoginFlows.open(WXEntryActivity.class, callback);
        SendAuth.Resp resp = new SendAuth.Resp();
        // An error code of 0 is a successful answer, and the code it carries is what the SDK
        // exchanges for the login.
        resp.errCode = 0;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        LoginFlows.awaitResult(1);
        assertEquals(13, CorePlatform.getInstance().getAccount(game).getPlatform());
    }

    @Test
    public void carrierPageLogsInWithTheSimsNumber() throws Exception {
        Activity game = LoginFlows.game();
        // The permission and the SIM's line number let the carrier login read the phone number,
        // which becomes the account's phone.
        shadowOf(LoginFlows.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number("13700000005");
        // the remote config (read once per process) offers the carrier login to every SIM
        String remote = "{\"loginTypes\":[15],\"loginSettings\":{\"appKey\":\"300011\","
                + "\"appSecret\":\"cm-app-secret\",\"fastLoginProbability\":\"100-100-100-100\"}}";
        // The same config goes to the server side and straight into ConfigManager. game() cleared
        // ConfigManager's config, and it reads the config only once per process.
        standin.AccountRestStandIn.config(new Gson().fromJson(remote, com.google.gson.JsonObject.class));
        ConfigManager.getInstance().init(game, new Gson().fromJson(remote, SdkConfig.class));

        LoginFlows.loginForGame(game);
        // With only the carrier login offered, loginForGame opens the carrier's page instead of
        // ActivityStartAccount.
        GenLoginAuthActivity page = LoginFlows.started(GenLoginAuthActivity.class);
        // The page's views are reached by class: the first Button in a depth-first walk is taken
        // as the login button.
        Button login = find(page.findViewById(android.R.id.content), Button.class);
        tap(login);
        assertEquals(LoginFlows.text("lib_please_check_terms"), toast());
        find(page.findViewById(android.R.id.content), CheckBox.class).setChecked(true);
        tap(login);

        LoginFlows.awaitResult(1);
        assertEquals("13700000005", CorePlatform.getInstance().getAccount(game).getPhone());
        assertTrue(page.isFinishing());
    }

    /** The login screen's extra icon of this login type, tapped with the terms ticked. */
    private static void otherLogin(Activity game, int type) throws Exception {
        // A single login option puts that type's icon at position 1, which the next lines tap.
        AppPreferences.getInstance().saveLoginOptionConfig(game, new ArrayList<>(Collections.singletonList(type)));
        LoginFlows.loginForGame(game);
        PhoneLoginFragment phone = screen(LoginFlows.started(ActivityStartAccount.class), PhoneLoginFragment.class);
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        tap(view(phone, "lib_other_login_1"));
    }

    /** The passport asks for the slider captcha; once its page reports it solved, the passport logs in. */
    @Test
    public void passportLoginPassesTheSliderCaptcha() throws Exception {
        Activity game = LoginFlows.game();
        LoginStandIn.passportUser("hero77", "pass-77", true);
        // Type 93 opens NativeAccountLoginFragment in an ActivityLogin host.
        otherLogin(game, 93);
        ActivityLogin host = LoginFlows.started(ActivityLogin.class);
        NativeAccountLoginFragment form = screen(host, NativeAccountLoginFragment.class);
        type(view(form, "lib_email"), "hero77");
        type(view(form, "lib_password"), "pass-77");
        tap(view(form, "lib_login_button"));

        // the captcha page asks for its captcha, the user slides it, the page reports it solved
        SliderCaptchaDialogFragment captcha = waitFor(() ->
                (SliderCaptchaDialogFragment) host.getFragmentManager().findFragmentByTag("slider_captcha_dialog"));
        WebView page = find(captcha.getView(), WebView.class);
        SliderCaptchaCallNative bridge = (SliderCaptchaCallNative) shadowOf(page).getJavascriptInterface("sliderCaptcha");
        // The page asks for its captcha by the name of a JavaScript function; the native side
        // answers by evaluating a call to that function with the captcha as JSON.
        bridge.getCaptchaRequest("captcha.show");
        String js = waitFor(() -> shadowOf(page).getLastEvaluatedJavascript());
        // The JSON is cut out of the call. For example, javascript:captcha.show({...}) loses its
        // prefix and the closing parenthesis, leaving {...}.
        JsonObject request = new Gson().fromJson(js.substring("javascript:captcha.show(".length(), js.length() - 1), JsonObject.class);
        JsonObject solved = new JsonObject();
        // The solved report sends back the captcha's key and token under the names the bridge
        // expects, as a page would after the slide.
        solved.addProperty("sliderUUID", request.get("captchaKey").getAsString());
        solved.addProperty("checkCode", request.get("captchaToken").getAsString());
        bridge.onVerified(solved.toString());

        LoginFlows.awaitResult(1);
        // The passport login leaves an account with platform 3.
        assertEquals(3, CorePlatform.getInstance().getAccount(game).getPlatform());
    }

    /** This device shows a login QR code and polls it; a phone signed in to the account confirms it. */
    @Test
    public void qrCodeShownHereLogsInOnceAPhoneConfirmsIt() throws Exception {
        Activity game = LoginFlows.game();
        // The QR polling goes to a host served by PayStandIn, so it is started before the QR
        // screen opens.
        PayStandIn.start();
        long userId = LoginStandIn.user("13800000031", "secret-31");
        // Type -100 replaces the phone entry with QRCodeLoginFragment on the same
        // ActivityStartAccount.
        otherLogin(game, -100);
        QRCodeLoginFragment qr = screen(LoginFlows.started(ActivityStartAccount.class), QRCodeLoginFragment.class);
        // the code in the image polled for is the one a phone scans
        String code = waitFor(() -> {
            // The lambda returns null until the first poll is recorded; that poll's qrValue is the
            // code the image encodes.
            List<StandInServer.Request> polls = StandInServer.received("user.paysvc.example", "/qr/simulatorCheckQR");
            return polls.isEmpty() ? null : polls.get(0).params().get("qrValue");
        });
        assertNotNull(((ImageView) view(qr, "lib_login_qr_code")).getDrawable());
        // The server now links the code to the account, as when a signed-in phone confirms the
        // scan.
        LoginStandIn.scanLogin(code, userId);

        waitFor(() -> {
            // Each try moves the main looper's clock on by one second, so the fragment's timed
            // polls run and one of them sees the confirmation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return LoginFlows.RESULTS.contains(1);
        });
        assertEquals(userId, CorePlatform.getInstance().getAccount(game).getUserId());
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
        // The root itself is checked first, then its children depth first, so the first match in
        // tree order wins.
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        // Reaching here means no view of the class was found in this subtree; callers that use the
        // result directly would then fail.
        return null;
    }
}
