/*
 * Exercises OneSDK's public API as a game calls it. Each test starts a game through OneSdkFlows,
 * inits app 1001 or also logs in a channel user, then covers one area: init, login and account
 * cancellation, logout, purchase, channel and device queries, advanced functions, lifecycle,
 * analytics or role reports. Checks read the events OneSDK reported, toasts, dialogs and the
 * requests StandInServer received. Bodies sent to OneSDK's host are Base64 JSON, decoded by body
 * before matching. Debug mode is process-wide, so it is switched off after every test.
 */
package com.brimemex.onesdk;

import static com.brimemex.onesdk.OneSdkFlows.APP_ID;
import static com.brimemex.onesdk.OneSdkFlows.idle;
import static com.brimemex.onesdk.OneSdkFlows.passTime;
import static com.brimemex.onesdk.OneSdkFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.util.CancellationDialog;
import com.evdavan.pay.ui.PayActivity;
import com.wellevia.framework.base.device.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import standin.OneSdkStandIn;
import standin.PayStandIn;
import standin.StandInServer;

/**
 * OneSDK as the app and its bridge call it, with the account SDK as its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class OneSdkJobsTest {
    /**
     * Host of OneSDK's own server, which gets the login, cancellation, order and channel-info
     * requests.
     */
    private static final String HOST = "api.onesdk.example";

    /**
     * The API singleton that initOneSDKAPI set up in startGame; meaningful only after that call.
     */
    private static OneSDKAPI api() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
    }

    /**
     * Bodies are Base64 text of JSON; trim drops surrounding whitespace, which the basic decoder
     * would reject. The login body, for example, decodes to JSON holding "channelUserId":"4242".
     */
    private static String body(StandInServer.Request request) {
        return new String(Base64.getDecoder().decode(request.text().trim()), StandardCharsets.UTF_8);
    }

    /**
     * One test turns debug on; resetting it keeps the debug-log warning out of the next test.
     */
    @After
    public void debugOff() {
        api().onesdkSetDebug(false);
    }

    @Test
    public void initReadsTheConfigAndWarnsOfDebugLogsWithAButtonThatCloses() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        // Debug on before init makes init show an alert with one positive button, which closes it.
        api().onesdkSetDebug(true);
        game.init(APP_ID);
        assertEquals("init ok", game.events.get(0));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", warning.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(warning.isShowing());
    }

    @Test
    public void initFailsWithoutTheChannelConfigOfTheApp() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        // App 1002 has no channel config, so init reports initFail, and a later login is refused
        // with a toast.
        game.init(1002);
        assertEquals("init failed initFail", game.events.get(0));
        api().onesdkLogin();
        idle();
        assertEquals("SDK未初始化完成，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondInitWithinTwoSecondsIsDropped() throws Exception {
        // Init calls are throttled: the second comes with no wall-clock pause, inside the 2 s
        // window, so it gets no callback even after settle. passTime(3000) lets the first init
        // stop waiting for the analytics.
        OneSdkFlows.startGame();
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();
        OneSdkFlows.initCall(APP_ID, first);
        passTime(1000);
        OneSdkFlows.initCall(APP_ID, second);
        passTime(3000);
        waitFor(() -> !first.isEmpty());
        OneSdkFlows.settle();
        assertEquals("init ok", first.get(0));
        assertTrue(second.isEmpty());
    }

    @Test
    public void loginVerifiesTheChannelAccountAndFillsTheAccount() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        String login = game.login(4242);
        // OneSDK's user id is one_ plus the channel user id, and the token follows it.
        assertTrue(login, login.startsWith("login one_4242 tok"));
        // The login request carries the channel user id as a string and channel 9 as a number.
        String sent = body(StandInServer.received(HOST, "/newapi/user/login").get(0));
        assertTrue(sent, sent.contains("\"channelUserId\":\"4242\"") && sent.contains("\"channelId\":9"));
        assertTrue(api().onesdkIsHasLogin());
        assertEquals("one_4242", api().onesdkGetUserId());
        // The token is the last word of the login event.
        assertEquals(login.substring(login.lastIndexOf(' ') + 1), api().onesdkGetToken());
        assertEquals("127.0.0.1", api().getUserIP());
    }

    @Test
    public void anAccountWaitingForItsCancellationIsNotLoggedIn() throws Exception {
        // Marks channel user 4343 as awaiting cancellation before the game starts.
        OneSdkStandIn.setCancelling("4343");
        OneSdkFlows game = OneSdkFlows.startGame();
        game.init(APP_ID);

        game.startLogin();
        game.channelLoggedIn(4343);
        Dialog notice = waitFor(() -> OneSdkFlows.latestDialog() instanceof CancellationDialog
                && OneSdkFlows.latestDialog().isShowing() ? OneSdkFlows.latestDialog() : null);
        // Keeping the cancellation fails the login with a message containing 1001 and leaves no
        // user logged in.
        OneSdkFlows.click(notice, "lib_onesdk_cancellation_remain");
        assertTrue(game.last("login failed").contains("1001"));
        assertFalse(api().onesdkIsHasLogin());

        // Waits past the 2 s throttle so the next login is taken.
        Thread.sleep(2100);
        game.startLogin();
        game.channelLoggedIn(4343);
        // The second notice is told apart from the first by identity.
        Dialog again = waitFor(() -> OneSdkFlows.latestDialog() != notice && OneSdkFlows.latestDialog() instanceof CancellationDialog
                ? OneSdkFlows.latestDialog() : null);
        // Withdrawing sends one cancellation-cancel request and toasts; the third login then
        // succeeds.
        OneSdkFlows.click(again, "lib_onesdk_cancellation_withdraw");
        waitFor(() -> "已撤销注销申请，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StandInServer.received(HOST, "/newapi/user/cancellation/cancel").size());

        Thread.sleep(2100);
        game.startLogin();
        game.channelLoggedIn(4343);
        waitFor(() -> game.last("login one_4343"));
    }

    @Test
    public void logoutEndsTheLogin() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        game.login(4244);
        api().onesdkLogout();
        waitFor(() -> game.last("logout"));
        assertFalse(api().onesdkIsHasLogin());
    }

    @Test
    public void logoutAndPayNeedALogin() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        game.init(APP_ID);
        // Without a login, logout and purchase each only toast; no order is created and events
        // still holds just the init result.
        api().onesdkLogout();
        idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Reset so the second toast is shown to come from purchase and not left over from logout.
        ShadowToast.reset();
        api().purchase(purchase(600), new PayRecorder(game.events));
        idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        OneSdkFlows.settle();
        assertTrue(StandInServer.received(HOST, "/newapi/order/create").isEmpty());
        assertEquals(1, game.events.size());
    }

    @Test
    public void payCreatesTheOrderThenTheChannelChargesItAndTheGameHearsItUnpaid() throws Exception {
        PayStandIn.start();
        OneSdkFlows game = OneSdkFlows.startGame();
        game.login(4245);
        // Clears activities started during login so the next one is the cashier.
        shadowOf(game.activity.getApplication()).clearNextStartedActivities();
        api().purchase(purchase(600), new PayRecorder(game.events));
        // Polls until the order request is recorded, then decodes it: price 600 and the OneSDK
        // user id.
        String order = body(waitFor(() -> StandInServer.received(HOST, "/newapi/order/create").isEmpty() ? null
                : StandInServer.received(HOST, "/newapi/order/create").get(0)));
        assertTrue(order, order.contains("\"productPrice\":600") && order.contains("\"userId\":\"one_4245\""));
        // the channel opens its cashier for the order the server created; the pay server never says paid
        Intent cashier = waitFor(() -> shadowOf(game.activity.getApplication()).getNextStartedActivity());
        assertEquals("com.evdavan.pay.ui.PayActivity", cashier.getComponent().getClassName());
        // Launching the cashier with its intent sends the charge to the pay service, with amount
        // 600 as a string parameter.
        Robolectric.buildActivity(PayActivity.class, cashier).setup();
        waitFor(() -> !StandInServer.received("user.paysvc.example", "/m/newCharge/v1").isEmpty());
        StandInServer.Request charge = StandInServer.received("user.paysvc.example", "/m/newCharge/v1").get(0);
        assertEquals("600", charge.params().get("amount"));
        // After replies settle, no pay success has reached the game.
        OneSdkFlows.settle();
        assertEquals(null, game.last("pay success"));
    }

    @Test
    public void anOrderTheServerRefusesShowsTheServerMessage() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        game.login(4246);
        // The expired token makes the server refuse the order; the game gets pay fail and the
        // server's message shows as a toast.
        OneSDKManager.getInstance().getAccount().setToken("expired");
        api().purchase(purchase(600), new PayRecorder(game.events));
        waitFor(() -> game.last("pay fail"));
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }

    @Test
    public void theQueriesAnswerForTheChannelAndTheDevice() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        game.login(4247);
        // Channel 9 with sub-channel 0: the platform joins name and id (evdavan_9), the media id
        // joins main and sub ids (9_0).
        assertEquals(9, api().onesdkGetChannelId());
        assertEquals("evdavan", api().onesdkGetChannelName());
        assertEquals(9, api().onesdkGetMainChannelId());
        assertEquals(0, api().onesdkGetSubchannelId());
        assertEquals("evdavan", api().onesdkGetBIName());
        assertEquals(DeviceUtils.getDeviceUUID(game.activity), api().onesdkGetAppUUID());
        assertEquals("evdavan_9", api().getChannelPlatform());
        assertEquals("9_0", api().getChannelMediaId());
        assertEquals(11, api().getPlatformOS());
    }

    @Test
    public void userCentreAndTheChannelsCommonFunctions() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        game.login(4248);
        // Clears login activities so the user centre's launch is the one checked.
        shadowOf(game.activity.getApplication()).clearNextStartedActivities();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().openUserCenter();
        idle();
        assertNotNull(shadowOf(game.activity.getApplication()).getNextStartedActivity());

        // The channel supports both certification functions but not sharing; the info call answers
        // at once, with code 0 and JSON.
        assertTrue(OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction("funGetCertificationInfo"));
        assertTrue(OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction("funGetCertificationIntent"));
        assertFalse(OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction("funShare"));
        final List<String> answers = new ArrayList<>();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("funGetCertificationInfo",
                new OneSDKParam(new HashMap<String, Object>()), (code, data) -> answers.add(code + " " + data));
        assertEquals("0 {\"hasCertificated\":false}", answers.get(0));
    }

    @Test
    public void lifecycleCallsAreForwardedAndComplete() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        game.init(APP_ID);
        // An array so the lambda can count; each of the eight lifecycle calls must complete once
        // by the time idle returns.
        final int[] completed = {0};
        IOneSDKAPICallback.ICompleteCallback done = () -> completed[0]++;
        api().onCreate(new Bundle(), done);
        api().onStart(done);
        api().onResume(done);
        api().onAttachedToWindow(done);
        api().onPause(done);
        api().onStop(done);
        api().onRestart(done);
        api().onDestroy(done);
        idle();
        assertEquals(8, completed[0]);
    }

    @Test
    public void analyticsEventsGoToDfgaWithTheRoleAndDeviceFactsComeFromIt() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        game.login(4249);
        // A role-login event and a resource-request error event; the wait passes once a single
        // request to dfga's events path holds both events and the role id.
        OneSDKAnalyticsAPI.getInstance().trackEventRoleLogin(role("r1", "7"), "10.0.0.1", "7000");
        OneSDKAnalyticsAPI.getInstance().wanmeiGameResReqEvent(OneSDKAnalyticsAPI.WanmeiGameResReqEventStatus.ERROR,
                "https://cdn.example/res", "404", "missing");
        waitFor(() -> {
            for (StandInServer.Request r : StandInServer.received("dfga.games.example", "/v1/events")) {
                if (r.text().contains("roleLogin") && r.text().contains("r1") && r.text().contains("gameResReq")) {
                    return true;
                }
            }
            return false;
        });
        // Device facts: the model equals Build.MODEL and the RAM value is non-null.
        assertEquals(Build.MODEL, OneSDKAnalyticsAPI.getInstance().getDeviceModel());
        assertNotNull(OneSDKAnalyticsAPI.getInstance().getDeviceRAM());
    }

    @Test
    public void roleReportsReachTheChannelAndChannelUserInfoTheServer() throws Exception {
        OneSdkFlows game = OneSdkFlows.startGame();
        game.login(4250);
        final int[] completed = {0};
        // Each of the four role reports completes through the channel by the time idle returns.
        api().submitCreateRole(role("r2", "1"), () -> completed[0]++);
        api().submitEnterServer(role("r2", "1"), () -> completed[0]++);
        api().submitLevelUp(role("r2", "2"), () -> completed[0]++);
        api().submitExitServer(role("r2", "2"), () -> completed[0]++);
        idle();
        assertEquals(4, completed[0]);
        OneSDKChannelUserInfo info = new OneSDKChannelUserInfo();
        info.setChannelUserId("4250");
        info.setNickName("nick");
        // Channel user info goes to OneSDK's server with the logged-in user id added.
        api().submitChannelUserInfo(info);
        String sent = body(waitFor(() -> StandInServer.received(HOST, "/newapi/user/channelInfo").isEmpty() ? null
                : StandInServer.received(HOST, "/newapi/user/channelInfo").get(0)));
        assertTrue(sent, sent.contains("\"nickName\":\"nick\"") && sent.contains("\"userId\":\"one_4250\""));
    }

    /**
     * A role in zone 3 named hero, VIP 1; only the id and the level vary between calls.
     */
    private static OneSDKUserInfo role(String roleId, String level) {
        OneSDKUserInfo info = new OneSDKUserInfo();
        info.setRoleId(roleId);
        info.setRoleName("hero");
        info.setLv(level);
        info.setZoneId("3");
        info.setZoneName("S3");
        info.setVip("1");
        return info;
    }

    /**
     * Order game-1 for one gems60 on server 3, role r1; the price goes into the order body as
     * productPrice, 600 in the tests.
     */
    private static OneSDKPurchaseInfo purchase(int price) {
        OneSDKPurchaseInfo info = new OneSDKPurchaseInfo();
        info.setOrderId("game-1");
        info.setProductId("gems60");
        info.setProductName("60 gems");
        info.setProductPrice(price);
        info.setProductCount(1);
        info.setGameServerId("3");
        info.setRoleId("r1");
        info.setRoleName("hero");
        return info;
    }

    /**
     * Turns each pay outcome into an events line starting pay success, pay fail, pay cancel or pay
     * unknown, which tests find with last.
     */
    private static final class PayRecorder implements IOneSDKAPICallback.IPayCallback {
        private final List<String> events;

        PayRecorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void onPaySucceed(String commonOrderId) {
            events.add("pay success " + commonOrderId);
        }

        @Override
        public void onPayFailed(String commonOrderId, String msg) {
            events.add("pay fail " + commonOrderId + " " + msg);
        }

        @Override
        public void onPayCancelled(String commonOrderId) {
            events.add("pay cancel " + commonOrderId);
        }

        @Override
        public void onPayUnkown(String commonOrderId, String msg) {
            events.add("pay unknown " + commonOrderId + " " + msg);
        }
    }
}
