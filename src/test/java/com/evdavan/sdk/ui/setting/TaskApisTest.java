/*
 * Checks the SDK's remote configuration loading and the phone tasks offered through the Lite API
 * against AccountRestStandIn, with each test starting from a logged-in app. Each test calls an
 * asynchronous API and stores the callback's result in a one-element array. It then blocks in
 * waitFor until that slot is filled. After that it checks both the SDK's local state (preferences,
 * the account database, the community flag) and what the server recorded for the account.
 */
package com.evdavan.sdk.ui.setting;

import static com.evdavan.sdk.ui.setting.AccountScreens.USER_ID;
import static com.evdavan.sdk.ui.setting.AccountScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatformLite;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.bean.SdkConfig;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.floatwindow.FloatView;
import com.evdavan.sdk.lite.EvdavanResponseCallback;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.ui.setting.authcode.ConfigRepository;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.AccountRestStandIn;
import standin.StandInServer;

/**
 * The remote configuration and the phone tasks other parts call (through the Lite API).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskApisTest {
    private Application app;

    @Before
    public void setUp() {
        // The phone tests read the bound phone back for USER_ID, so this logged-in app acts as
        // that account.
        app = AccountScreens.loggedIn();
    }

    @Test
    public void remoteConfigSwitchesTheCommunityAndKeepsTheAppIds() throws Exception {
        JsonObject remote = new JsonObject();
        // A communityEnabled of 1 is what turns FloatView.ISENABLECOMMUNITY on below, and qqAppId
        // is read back from preferences; the WeChat and real-name fields are sent but not asserted
        // here.
        remote.addProperty("communityEnabled", 1);
        remote.addProperty("qqAppId", "qq-1001");
        remote.addProperty("weixinAppId", "wx-1001");
        remote.addProperty("realNameType", 2);
        remote.addProperty("realNameInfo", "Real names are required by law");
        AccountRestStandIn.config(remote);
        // The countries are registered in this order, so index 1 of the list saved in preferences,
        // read at the end, is "+852".
        AccountRestStandIn.country("1", "+86", "China");
        AccountRestStandIn.country("2", "+852", "Hong Kong");

        // A one-element array lets the anonymous callback hand its result back, because Java lets
        // it capture only effectively final locals.
        SdkConfig[] loaded = {null};
        ConfigRepository.getInstance().loadConfig(app, new ConfigRepository.Callback<SdkConfig>() {
            @Override
            public void onSuccess(SdkConfig config) {
                loaded[0] = config;
            }

            @Override
            public void onError() {
            }
        }, false);
        waitFor(() -> loaded[0]);
        assertTrue(FloatView.ISENABLECOMMUNITY);
        assertEquals("qq-1001", AppPreferences.getInstance().getQqAppId(app));

        // a list that does not come is asked for again on the next call
        for (String host : AccountRestStandIn.ACCOUNT_HOSTS) {
            // Every account host answers the area-code list with code 0 but no list, so the first
            // load below must end in onError.
            StandInServer.route(host, "/m/newApi/areaCode/list", r -> StandInServer.Response.json("{\"code\":0,\"message\":\"ok\"}"));
        }
        boolean[] failed = {false};
        ConfigRepository.getInstance().loadCountryCodes(app, new ConfigRepository.Callback<ArrayList<CountryCode>>() {
            @Override
            public void onSuccess(ArrayList<CountryCode> codes) {
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        });
        waitFor(() -> failed[0]);
        // The server is started again before the second load, which must then fetch and deliver
        // the countries rather than keep the failure.
        AccountRestStandIn.start();

        ArrayList<?>[] countries = {null};
        ConfigRepository.getInstance().loadCountryCodes(app, new ConfigRepository.Callback<ArrayList<CountryCode>>() {
            @Override
            public void onSuccess(ArrayList<CountryCode> codes) {
                countries[0] = codes;
            }

            @Override
            public void onError() {
            }
        });
        waitFor(() -> countries[0]);
        assertEquals("+852", AppPreferences.getInstance().getCountryCodes(app).get(1).getCode());
    }

    @Test
    public void phoneBoundThroughTheLiteApiWithTheCodeSentToIt() throws Exception {
        Object[] answer = {null};
        EvdavanResponseCallback<Object> callback = new EvdavanResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(int code, String message) {
                answer[0] = code + " " + message;
            }
        };
        EvdavanPlatformLite.getInstance().sendPhoneCaptcha(app, "13500135000", "1", 12, callback);
        // The code the server issued for this number is read from its record and reused for the
        // bind; waiting on the send's own answer keeps it from landing in the slot after it is
        // cleared.
        String code = waitFor(() -> AccountRestStandIn.lastCode("13500135000"));
        waitFor(() -> answer[0]);

        // Clearing the slot lets the next wait see only the bind's answer.
        answer[0] = null;
        EvdavanPlatformLite.getInstance().checkPhoneCaptchaAndBind(app, code, "13500135000", "1", callback);
        assertEquals("ok", waitFor(() -> answer[0]));
        assertEquals("13500135000", AccountRestStandIn.phone(USER_ID));
        // the stored account carries the raised score, as the account in memory does
        assertEquals("60", AccountDao.getInstance(app).getAllAccounts().get(0).getSecureScore());
    }

    @Test
    public void aNicknameSavedWhileLoggingOutStillAnswers() throws Exception {
        Integer[] answer = {null};
        EvdavanPlatformLite.getInstance().updateNickName(app, "Nightowl", false, code -> answer[0] = code);
        // The logout follows at once, before the nickname request can answer; the test requires
        // the callback to still deliver 0.
        CorePlatform.getInstance().logoutAccount(app);
        assertEquals(Integer.valueOf(0), waitFor(() -> answer[0]));
    }

    @Test
    public void aWrongCodeBindsNothing() throws Exception {
        Object[] answer = {null};
        EvdavanResponseCallback<Object> callback = new EvdavanResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = "ok";
            }

            @Override
            public void onFail(int code, String message) {
                answer[0] = message;
            }
        };
        EvdavanPlatformLite.getInstance().sendPhoneCaptcha(app, "13500135001", "1", 12, callback);
        String code = waitFor(() -> AccountRestStandIn.lastCode("13500135001"));
        waitFor(() -> answer[0]);
        answer[0] = null;
        // This picks a code sure to differ from the one sent: if the server sent 000000 it submits
        // 111111, otherwise 000000.
        EvdavanPlatformLite.getInstance().checkPhoneCaptchaAndBind(app, code.equals("000000") ? "111111" : "000000",
                "13500135001", "1", callback);
        assertEquals("The code is wrong", waitFor(() -> answer[0]));
        // An empty phone for USER_ID shows that the failed check bound nothing.
        assertEquals("", AccountRestStandIn.phone(USER_ID));
    }
}
