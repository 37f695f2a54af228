package com.evdavan.sdk.ui.login;

import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.toast;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.cmic.gen.sdk.view.GenLoginAuthActivity;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.SdkConfig;
import com.evdavan.sdk.manager.AppPreferences;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;


/**
 * J9, J10: logins through other apps and the carrier. QQ, Weibo and WeChat answer as on a phone
 * without them; WeChat's answer still comes back through WXEntryActivity.
 */
@RunWith(LoginTestRunner.class)
public class OtherLoginsTest {

    private static void tapAgreeInDialog() {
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
        AppPreferences.getInstance().saveLoginOptionConfig(game, new ArrayList<>(Arrays.asList(1, 2, 13)));
        LoginFlows.loginForGame(game);

        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        tap(view(phone, "lib_other_login_1"));
        assertEquals(LoginFlows.text("lib_please_check_terms"), toast());
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);

        tap(view(phone, "lib_other_login_1"));
        tapAgreeInDialog();
        assertTrue(toast().startsWith(LoginFlows.text("lib_login_error")));
        assertTrue(toast().contains("QQ"));

        tap(view(phone, "lib_other_login_2"));
        assertTrue(toast().contains("Weibo"));

        tap(view(phone, "lib_other_login_3"));
        assertEquals(LoginFlows.text("lib_not_install_webchat"), toast());

        // WeChat calls its entry activity back with the one-time code
        Intent callback = new Intent().setClassName(game, "com.brimemex.cloudgame.client_core.wxapi.WXEntryActivity");
        WXEntryActivity entry = LoginFlows.open(WXEntryActivity.class, callback);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        entry.onResp(resp);
        LoginFlows.awaitResult(1);
        assertEquals(13, CorePlatform.getInstance().getAccount(game).getPlatform());
    }

    @Test
    public void carrierPageLogsInWithTheSimsNumber() throws Exception {
        Activity game = LoginFlows.game();
        shadowOf(LoginFlows.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number("13700000005");
        // the remote config (read once per process) offers the carrier login to every SIM
        String remote = "{\"loginTypes\":[15],\"loginSettings\":{\"appKey\":\"300011\","
                + "\"appSecret\":\"cm-app-secret\",\"fastLoginProbability\":\"100-100-100-100\"}}";
        standin.AccountRestStandIn.config(new Gson().fromJson(remote, com.google.gson.JsonObject.class));
        ConfigManager.getInstance().init(game, new Gson().fromJson(remote, SdkConfig.class));

        LoginFlows.loginForGame(game);
        GenLoginAuthActivity page = LoginFlows.started(GenLoginAuthActivity.class);
        Button login = find(page.findViewById(android.R.id.content), Button.class);
        tap(login);
        assertEquals(LoginFlows.text("lib_please_check_terms"), toast());
        find(page.findViewById(android.R.id.content), CheckBox.class).setChecked(true);
        tap(login);

        LoginFlows.awaitResult(1);
        assertEquals("13700000005", CorePlatform.getInstance().getAccount(game).getPhone());
        assertTrue(page.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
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
        return null;
    }
}
