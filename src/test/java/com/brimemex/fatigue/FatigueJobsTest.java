/*
 * Runs the anti-addiction API of OneFunctionSDK after a OneSDK login, checking callbacks and the
 * requests sent to HOST. start logs a channel user in and calls oneFunction, which sets the SDK up
 * and gives it the game user; only then are the fatigue calls made. Callbacks append strings to
 * results, which tests poll with waitFor. Real-name certification goes through certify's dialog on
 * channel 0, or through the account channel's own screen on channel 9. roleLogout runs after every
 * test so no role stays logged in.
 */
package com.brimemex.fatigue;

import static com.brimemex.onesdk.OneSdkFlows.idle;
import static com.brimemex.onesdk.OneSdkFlows.passTime;
import static com.brimemex.onesdk.OneSdkFlows.waitFor;
import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onefunction.open.config.FunExtensionConfig;
import com.brimemex.onefunction.open.config.FunFatigueConfig;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.OneSdkFlows;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.PasswordLoginFragment;
import com.evdavan.sdk.ui.login.PhoneLoginFragment;
import com.evdavan.sdk.ui.setting.AccountScreens;
import com.evdavan.sdk.ui.setting.CheckUserIdentificationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AccountStandIn;
import standin.LoginStandIn;
import standin.StandInServer;

/**
 * Anti-addiction through OneFunctionSDK as the app's bridge calls it, after a OneSDK login.
 */
@RunWith(RobolectricTestRunner.class)
public class FatigueJobsTest {
    /**
     * Host whose recorded anti-addiction requests the tests read.
     */
    private static final String HOST = "primary.service.example";
    /**
     * Strings from the callbacks, in arrival order, such as "continue 0" or "intent 1".
     */
    private final List<String> results = new ArrayList<>();
    private OneSdkFlows game;

    /** A OneSDK login, then OneFunction set up as OneSdkBridge does it, for the channel given. */
    private void start(int channelUserId, int oneFunctionChannel) throws Exception {
        // Login must come before oneFunction: the game user's ids are built from the same channel
        // user id.
        game = OneSdkFlows.startGame();
        game.login(channelUserId);
        oneFunction(channelUserId, oneFunctionChannel);
    }

    private void oneFunction(long channelUserId, int oneFunctionChannel) {
        // Toasts are off in the fatigue config, so toasts asserted below come from elsewhere, not
        // the fatigue checks.
        OneFunctionSDK.initConfig(game.activity, FunctionConfig.newBuilder()
                .setAppId(OneSdkFlows.APP_ID)
                .setAppKey(OneSdkFlows.APP_KEY)
                .setAppVersion("1.0")
                .setChannelId(oneFunctionChannel)
                .setFatigueConfig(FunFatigueConfig.newBuilder().setHasToast(false).build())
                .setExtensionConfig(FunExtensionConfig.newBuilder().build())
                .build());
        OneFunctionSDK.setGameUserInfo(game.activity, new GameUserInfo.Builder()
                .setUid("one_" + channelUserId).setServerId(3).setRoleId("r" + channelUserId).build());
        // Idles the looper so the SDK's set-up work finishes before the test calls it.
        idle();
    }

    @After
    public void roleLogout() {
        // Runs after every test, including those that never logged a role in.
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        idle();
    }

    /**
     * Records "continue" with the status, or "forbid" with the banned reason, for tests to match
     * exactly.
     */
    private final IFatigueCallback.IFatigueCheckCallback check = new IFatigueCallback.IFatigueCheckCallback() {
        @Override
        public void continueGame(FatigueBaseInfo info) {
            results.add("continue " + info.getStatus());
        }

        @Override
        public void forbidGame(FatigueBaseInfo info) {
            results.add("forbid " + info.getBannedReason());
        }
    };

    /** The real-name dialog: the name and ID entered, then the confirm step. */
    private void certify(String name, String idNumber) throws Exception {
        // The certify intent opens the real-name input dialog; its result code goes into results
        // as "intent code".
        OneFunctionSDK.fatigueAPI().setCertifyIntent(game.activity, code -> results.add("intent " + code));
        // Waits for the dialog that has the name field, not just any dialog.
        Dialog input = waitFor(() -> {
            Dialog d = OneSdkFlows.latestDialog();
            return d != null && d.isShowing() && d.findViewById(OneSdkFlows.id(game.activity, "lib_certify_input_name_edit")) != null ? d : null;
        });
        ((EditText) input.findViewById(OneSdkFlows.id(game.activity, "lib_certify_input_name_edit"))).setText(name);
        ((EditText) input.findViewById(OneSdkFlows.id(game.activity, "lib_certify_input_card_num_edit"))).setText(idNumber);
        OneSdkFlows.click(input, "lib_certify_input_confirm_button");
        // If the input was refused, the latest dialog is still the input dialog and nothing more
        // is clicked; otherwise the confirm dialog gets its positive click.
        Dialog confirm = OneSdkFlows.latestDialog();
        if (confirm != input) {
            OneSdkFlows.click(confirm, "lib_certify_positiveButton");
        }
    }

    @Test
    public void initThenPreLoginAsksTheServerForTheUsersState() throws Exception {
        // Channel 9; the user's state is read before any role login.
        start(5001, 9);
        assertEquals(OneSdkFlows.APP_ID, OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getAppId());
        OneFunctionSDK.fatigueAPI().beforeRoleLogin(game.activity, info -> results.add("pre " + info.getStatus()
                + " " + info.getRealUser() + " " + info.getRealNameAuthCategory()));
        waitFor(() -> !results.isEmpty());
        // Status, real-user flag and auth category, in that order, as preLogin returned them.
        assertEquals("pre 0 0 2", results.get(0));
        StandInServer.Request sent = StandInServer.received(HOST, "/sdkapi/preLogin").get(0);
        assertEquals("one_5001", sent.params().get("userId"));
        // The preLogin request carries the user id built by oneFunction and a sign parameter.
        assertTrue(sent.params().containsKey("sign"));
    }

    @Test
    public void anUncertifiedUserIsForbiddenAtRoleLogin() throws Exception {
        start(5002, 9);
        OneFunctionSDK.fatigueAPI().afterRoleLogin(game.activity, check);
        waitFor(() -> !results.isEmpty());
        // No certification has been done, so role login is refused with the server's real-name
        // reason.
        assertEquals("forbid 根据国家规定，请先完成实名认证", results.get(0));
        StandInServer.Request sent = StandInServer.received(HOST, "/sdkapi/roleLogin").get(0);
        assertEquals("r5002", sent.params().get("roleId"));
        assertEquals("3", sent.params().get("serverId"));
        // After the refusal the stored base info holds status 1.
        assertEquals(1, OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getStatus());
    }

    /** A role login that the server refuses gives the server's reason, a new one each time. */
    @Test
    public void aRefusedRoleLoginGivesTheServersReasonEachTime() throws Exception {
        start(5006, 9);
        for (String reason : new String[]{"服务器维护中", "账号已被封禁"}) {
            // The route is replaced on each pass, so the second refusal carries a different reason
            // than the first.
            StandInServer.route(HOST, "/sdkapi/roleLogin", r -> StandInServer.Response.json(
                    "{\"code\":1001,\"msg\":\"" + reason + "\",\"requestIp\":\"127.0.0.1\",\"timerClose\":0}"));
            OneFunctionSDK.fatigueAPI().afterRoleLogin(game.activity, check);
            // Waiting for each reason in turn shows the reason is not kept from an earlier
            // refusal.
            waitFor(() -> results.contains("forbid " + reason));
        }
    }

    @Test
    public void realNameDialogCertifiesAnAdultWhoThenPlaysWithAHeartbeatThatPausesWithTheActivity() throws Exception {
        // Channel 0: certification here goes through the anti-addiction dialog.
        start(5003, 0);
        OneFunctionSDK.fatigueAPI().getCertifyInfo(game.activity, (code, msg) -> results.add("info " + code + " " + msg));
        waitFor(() -> !results.isEmpty());
        // Before certification the info callback gives code 0.
        assertEquals("info 0 用户未实名", results.get(0));

        certify("张三", "110101199001011234");
        waitFor(() -> results.contains("intent 0"));
        // The success toast shows although fatigue toasts are off in the config.
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        StandInServer.Request saved = StandInServer.received(HOST, "/sdkapi/saveUserIdentification").get(0);
        assertEquals("张三", saved.params().get("realName"));
        OneFunctionSDK.fatigueAPI().getCertifyInfo(game.activity, (code, msg) -> results.add("info " + code + " " + msg));
        // The same query after certification gives code 1.
        waitFor(() -> results.contains("info 1 用户已实名"));

        OneFunctionSDK.fatigueAPI().afterRoleLogin(game.activity, check);
        waitFor(() -> results.contains("continue 0"));
        assertEquals(0, OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getStatus());

        // Heartbeats: 60 s of play sends one; 180 s stopped sends none; 60 s after onStart sends
        // the second; after role logout another 180 s still leaves 2.
        passTime(60_000);
        waitFor(() -> StandInServer.received(HOST, "/sdkapi/heartbeat").size() == 1);
        OneFunctionSDK.onStop();
        idle();
        passTime(180_000);
        // settle lets pending work run so a late heartbeat would show in the count.
        OneSdkFlows.settle();
        assertEquals(1, StandInServer.received(HOST, "/sdkapi/heartbeat").size());
        OneFunctionSDK.onStart();
        idle();
        passTime(60_000);
        waitFor(() -> StandInServer.received(HOST, "/sdkapi/heartbeat").size() == 2);
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        idle();
        passTime(180_000);
        OneSdkFlows.settle();
        assertEquals(2, StandInServer.received(HOST, "/sdkapi/heartbeat").size());
    }

    @Test
    public void aCertifiedMinorIsForbidden() throws Exception {
        start(5004, 0);
        // Certification itself succeeds for this ID; the refusal comes at role login, with the
        // minors' time reason.
        certify("李四", "110101201501011234");
        waitFor(() -> results.contains("intent 0"));
        OneFunctionSDK.fatigueAPI().afterRoleLogin(game.activity, check);
        waitFor(() -> results.contains("forbid 未成年人当前时段不可进行游戏"));
    }

    @Test
    public void theDialogRefusesBadInputAndAnExpiredTokenEndsTheCertification() throws Exception {
        start(5005, 0);
        // The account token is set to "expired", so the save request later in this test is
        // refused.
        OneSDKManager.getInstance().getAccount().setToken("expired");
        // A Latin-letter name is refused in the dialog, and no request is sent.
        certify("Zhang3", "110101199001011234");
        assertEquals("姓名输入格式错误，请重新填写", ShadowToast.getTextOfLatestToast());
        Dialog input = OneSdkFlows.latestDialog();
        ((EditText) input.findViewById(OneSdkFlows.id(game.activity, "lib_certify_input_name_edit"))).setText("张三");
        ((EditText) input.findViewById(OneSdkFlows.id(game.activity, "lib_certify_input_card_num_edit"))).setText("1101011990010112");
        OneSdkFlows.click(input, "lib_certify_input_confirm_button");
        assertEquals("身份证格式错误，请重新填写", ShadowToast.getTextOfLatestToast());
        OneSdkFlows.settle();
        // No saveUserIdentification request has gone out while input is refused.
        assertTrue(StandInServer.received(HOST, "/sdkapi/saveUserIdentification").isEmpty());

        ((EditText) input.findViewById(OneSdkFlows.id(game.activity, "lib_certify_input_card_num_edit"))).setText("110101199001011234");
        OneSdkFlows.click(input, "lib_certify_input_confirm_button");
        // With valid input the confirm step runs and the expired token makes the save fail.
        OneSdkFlows.click(OneSdkFlows.latestDialog(), "lib_certify_positiveButton");
        waitFor(() -> results.contains("intent 1"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The failed certification ends with result code 1, a login-expired toast and the input
        // dialog closed.
        assertFalse(input.isShowing());
    }

    @Test
    public void onTheAccountChannelTheChannelsRealNameScreenCertifiesAndTheServerLetsTheUserPlay() throws Exception {
        // The account channel's server, app and user are set up before the game starts.
        AccountStandIn.start();
        LoginStandIn.app(OneSdkFlows.APP_ID, OneSdkFlows.APP_KEY);
        long userId = LoginStandIn.user("13700000006", "secret-6");
        game = OneSdkFlows.startGame();
        game.init(OneSdkFlows.APP_ID);
        // a password login on the channel's login screen
        ActivityStartAccount start = Robolectric.buildActivity(ActivityStartAccount.class, game.startLogin()).setup().get();
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        type(view(phone, "lib_account"), "13700000006");
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        tap(view(phone, "lib_next"));
        PasswordLoginFragment password = screen(start, PasswordLoginFragment.class);
        type(view(password, "lib_password"), "secret-6");
        tap(view(password, "lib_login_button"));
        // The OneSDK login is complete once the game reports "login one_" plus the channel's user
        // id.
        waitFor(() -> game.last("login one_" + userId));
        // Channel 9 with this account: certification opens the channel's real-name screen.
        oneFunction(userId, 9);
        OneFunctionSDK.fatigueAPI().getCertifyInfo(game.activity, (code, msg) -> results.add("info " + code));
        waitFor(() -> results.contains("info 0"));

        // the channel's real-name screen opens instead of the anti-addiction dialog
        shadowOf(game.activity.getApplication()).clearNextStartedActivities();
        OneFunctionSDK.fatigueAPI().setCertifyIntent(game.activity, code -> results.add("intent " + code));
        ActivityContainer form = AccountScreens.started(ActivityContainer.class);
        CheckUserIdentificationFragment realName = screen(form, CheckUserIdentificationFragment.class);
        type(view(realName, "etRealNameInput"), "张三");
        type(view(realName, "etIdNumberInput"), "110101199001011237");
        tap(view(realName, "btnConfirm"));
        // Result code 0 once the channel screen's form is confirmed.
        waitFor(() -> results.contains("intent 0"));

        OneFunctionSDK.fatigueAPI().afterRoleLogin(game.activity, check);
        // The server now lets the certified user play: role login continues with status 0.
        waitFor(() -> results.contains("continue 0"));
    }
}
