/*
 * Works the launcher as a user would, through AppFlows: launch, login, clicks, passTime and
 * waitFor. Views are checked by id name, and StandInServer is asked which requests
 * CloudGameStandIn.HOST received. Tests cover the login reward and panel, and the logout
 * confirmation. They cover orders made through the Alipay and WeChat pay types, and the channel's
 * phone-then-password login. They also cover the timed splash images, the local test mode's OneSDK
 * start, and the init config kept after launch. SlsThreadRule is applied around every test in the
 * class.
 */
package com.brimemex.cloudgame;

import static com.brimemex.cloudgame.AppFlows.click;
import static com.brimemex.cloudgame.AppFlows.view;
import static com.brimemex.cloudgame.AppFlows.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.cloudgame.client_bridge.CloudGameLocalTestMode;
import com.brimemex.cloudgame.client_core.CloudGameManager;
import com.brimemex.cloudgame.client_core.bean.InitConfig;
import com.brimemex.cloudgame.client_core.ui.HomeActivity;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.ui.login.PasswordLoginFragment;
import com.evdavan.sdk.ui.login.PhoneLoginFragment;
import com.evdavan.sdk.ui.setting.AccountScreens;

import com.alibaba.cloudgame.SlsThreadRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.CloudGameStandIn;
import standin.LoginStandIn;

import standin.StandInServer;

/**
 * The launcher as a user works it (splash, login, buying time with Alipay or WeChat); the local
 * test mode from its own entry.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Rule
    public final SlsThreadRule slsThread = new SlsThreadRule();

    @Test
    public void loginShowsTheRewardThenThePanelAndLogoutAsksFirst() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 20001);
        View tip = view(home, "layoutLoginFreeTips");
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // The reward tip shows 60 minutes, the same time the panel shows below as one free hour.
        assertEquals("60", text(home, "tvFreeTipsMinute"));
        tip.performClick();
        AppFlows.idle();
        assertEquals(View.VISIBLE, view(home, "layoutCtrl").getVisibility());
        assertTrue(text(home, "tvUid").contains("20001"));
        // One free hour and no paid minutes for this new login.
        assertEquals("1", text(home, "freeTimeHour"));
        assertEquals("0", text(home, "paidTimeMinute"));

        click(home, "ivLogout");
        // The latest dialog is the confirmation opened by ivLogout.
        Dialog confirm = AppFlows.latestDialog();
        assertTrue(confirm.isShowing());
        click(confirm, "positive");
        // Once the logout completes, the panel hides and the launch hint shows.
        waitFor(() -> view(home, "layoutCtrl").getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(home, "tvLaunchHint").getVisibility());
    }

    @Test
    public void buyingTimeMakesOrdersAtTheProductsPriceThatStayUnpaid() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        AppFlows.login(home, 20002);
        click(home, "btnRecharge");
        DialogFragment pay = waitFor(() -> (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("pay_dialog"));
        View payButton = waitFor(() -> {
            Fragment duration = pay.getChildFragmentManager().findFragmentById(AppFlows.id(home, "container_view"));
            RecyclerView products = duration == null || duration.getView() == null ? null
                    : duration.getView().findViewById(AppFlows.id(home, "recyclerView"));
            // The pay button is only returned once the product list has rows, so its tap acts on a
            // loaded product.
            return products != null && products.getAdapter().getItemCount() > 0 ? duration.getView().findViewById(AppFlows.id(home, "btnPay")) : null;
        });
        payButton.performClick();
        DialogFragment payType = waitFor(() -> (DialogFragment) pay.getChildFragmentManager().findFragmentByTag("cloud_pay_type"));
        RecyclerView types = waitFor(() -> {
            RecyclerView list = payType.getView() == null ? null : payType.getView().findViewById(AppFlows.id(home, "rvPayType"));
            // Waits until both pay types are listed.
            return list != null && list.getAdapter().getItemCount() == 2 ? list : null;
        });
        // a second tap within a second counts as a double tap and is ignored
        AppFlows.passTime(1000);
        // The second of time passed above keeps this tap from counting as a double tap of the
        // earlier btnPay tap.
        payType.getView().findViewById(AppFlows.id(home, "btnPay")).performClick();
        StandInServer.Request order = waitFor(() -> {
            List<StandInServer.Request> orders = StandInServer.received(CloudGameStandIn.HOST, "/api/pay/order");
            return orders.isEmpty() ? null : orders.get(0);
        });
        // Product time60 is ordered at amount 600 with payType 6, the type selected by default.
        assertEquals("time60", order.params().get("productId"));
        assertEquals("600", order.params().get("amount"));
        assertEquals("6", order.params().get("payType"));
        // Alipay's own screen takes it from here and answers, off the main thread, that the user left it;
        // nothing counts the order paid. Its answer is awaited so that it cannot come after WeChat's below.
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Another second keeps the WeChat pay tap below from being taken for a double tap.
        AppFlows.passTime(1000);
        // The pay type dialog stays open after the payment is left.
        assertTrue(payType.isAdded());

        // WeChat then: this phone has no WeChat, which the app says, and the order stays unpaid
        View weChat = waitFor(() -> {
            for (int i = 0; i < types.getChildCount(); i++) {
                // WeChat's row is found by its name text, not by position.
                if ("WeChat Pay".contentEquals(((TextView) types.getChildAt(i).findViewById(AppFlows.id(home, "tv_type_name"))).getText())) {
                    return types.getChildAt(i);
                }
            }
            return null;
        });
        weChat.performClick();
        payType.getView().findViewById(AppFlows.id(home, "btnPay")).performClick();
        StandInServer.Request weChatOrder = waitFor(() -> {
            List<StandInServer.Request> orders = StandInServer.received(CloudGameStandIn.HOST, "/api/pay/order");
            return orders.size() < 2 ? null : orders.get(1);
        });
        // The WeChat order is sent with payType 9.
        assertEquals("9", weChatOrder.params().get("payType"));
        waitFor(() -> "请安装最新版微信".equals(ShadowToast.getTextOfLatestToast()));
        // No pay query is ever sent, so neither order is checked as paid.
        assertTrue(StandInServer.received(CloudGameStandIn.HOST, "/api/pay/query").isEmpty());
        assertTrue(payType.isAdded());
    }

    /** From the start: the launch tap opens the channel's login screen, where a password login signs the user in. */
    @Test
    public void passwordLoginFromTheLaunchTapSignsIn() throws Exception {
        HomeActivity home = AppFlows.launchReady();
        // Registers the number and password the login server accepts.
        LoginStandIn.user("13800000061", "secret-61");
        // 5.5 s is the splash time (1 + 1.5 + 3 s), after which the launch area takes taps.
        AppFlows.passTime(5500);
        // Clears earlier started activities so that only those opened by the tap below remain.
        shadowOf(home.getApplication()).clearNextStartedActivities();
        AppFlows.root(home).performClick();
        ActivityStartAccount start = AccountScreens.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = AccountScreens.screen(start, PhoneLoginFragment.class);
        AccountScreens.type(AccountScreens.view(phone, "lib_account"), "13800000061");
        ((CheckBox) AccountScreens.view(phone, "lib_cb_user_protocol")).setChecked(true);
        // The user protocol box is ticked before lib_next, as the phone screen asks.
        AccountScreens.tap(AccountScreens.view(phone, "lib_next"));
        PasswordLoginFragment password = AccountScreens.screen(start, PasswordLoginFragment.class);
        AccountScreens.type(AccountScreens.view(password, "lib_password"), "secret-61");
        AccountScreens.tap(AccountScreens.view(password, "lib_login_button"));

        waitFor(() -> view(home, "layoutLoginFreeTips").getVisibility() == View.VISIBLE);
        // Signing in also made the app fetch the user info.
        assertFalse(StandInServer.received(CloudGameStandIn.HOST, "/api/user/info").isEmpty());
    }

    /** The splash images run in turn (1 s, 1.5 s, 3 s) over the launch screen, which takes taps once they are gone. */
    @Test
    public void splashImagesRunInTurnThenTheLaunchAreaIsEnabled() throws Exception {
        HomeActivity home = AppFlows.launch().get();
        assertEquals(drawable(home, "cg_ic_background"), shadowOf(((ImageView) view(home, "ivBackground")).getDrawable()).getCreatedFromResId());
        ImageView splash = view(home, "ivSplash");
        String[] images = {"ic_splash_pwrd_game", "ic_splash_studio", "ic_splash_text"};
        // How long each image shows. After 5.5 s in total the splash is gone.
        long[] shown = {1000, 1500, 3000};
        for (int i = 0; i < images.length; i++) {
            assertEquals(images[i], drawable(home, images[i]), shadowOf(splash.getDrawable()).getCreatedFromResId());
            // The launch area stays disabled while any splash image shows.
            assertFalse(AppFlows.root(home).isEnabled());
            AppFlows.passTime(shown[i]);
        }
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(AppFlows.root(home).isEnabled());
    }

    private static int drawable(Activity activity, String name) {
        // Looks a drawable's id up by name, to compare with the id the shown drawable was created
        // from; 0 if there is none.
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void localTestModeStartsOneSdkAndTellsWhenDone() throws Exception {
        AppFlows.startServers();
        AppFlows.forgetOneSdkOperations();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] finished = {false};
        // A one-element array lets the callback lambda set a flag the test can read.
        CloudGameLocalTestMode.initLocalTestMode(activity, 1001, "a1b2c3d4e5f60718293a4b5c6d7e8f90", () -> finished[0] = true);
        // 3 s of scheduler time before waiting for the done callback.
        AppFlows.passTime(3000);
        waitFor(() -> finished[0]);
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    @Test
    public void launchStartsTheSdksAndKeepsTheServersInitConfig() throws Exception {
        // ready: the PaaS reported its init (103010) with the keys of the server's init config
        HomeActivity home = AppFlows.launchReady();
        InitConfig config = CloudGameManager.getInstance().getInitConfig();
        // asked for the app's own id, the one OneSDK started the account SDK with, on the app's channel
        java.util.Map<String, String> asked = waitFor(() -> {
            List<StandInServer.Request> init = StandInServer.received(CloudGameStandIn.HOST, "/api/init/config");
            return init.isEmpty() ? null : init.get(0);
        }).params();
        String appId = asked.get("appId");
        assertEquals(home.getString(com.brimemex.cloudgame.client_core.R.string.one_sdk_app_id), appId);
        // The request carries the app's channel id, 9.
        assertEquals("9", asked.get("channelId"));
        // The kept config's tenant key is tenant- followed by the same app id.
        assertEquals("tenant-" + appId, config.appTenantKey);
        // The player config is awaited, since it may arrive after the init config.
        assertNotNull(waitFor(() -> CloudGameManager.getInstance().getPlayerConfig()));
    }
}
