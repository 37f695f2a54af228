package com.brimemex.cloudgame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brimemex.cloudgame.client_core.CloudGameManager;
import com.brimemex.cloudgame.client_core.ui.HomeActivity;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.AccountRestStandIn;
import standin.AccountStandIn;
import standin.ActivityStandIn;
import standin.CloudGameStandIn;
import standin.CrashStandIn;
import standin.LoginStandIn;
import standin.OneSdkStandIn;
import standin.PaasStandIn;
import standin.PayStandIn;
import standin.StandInServer;

/**
 * What the app's tests share: the stand-in servers up (the PaaS ones before anything starts the SDK), the launcher
 * started as the system starts it, and waiting for replies that come back on the main thread.
 */
public final class AppFlows {
    private AppFlows() {
    }

    public static void startServers() {
        PaasStandIn.start();
        LoginStandIn.start();
        AccountStandIn.start();
        AccountRestStandIn.start();
        OneSdkStandIn.start();
        ActivityStandIn.start();
        PayStandIn.start();
        CloudGameStandIn.start();
        CrashStandIn.start();
        StandInServer.clearReceived();
    }

    /** PaaS events seen since the last launch, by code. */
    public static final java.util.List<String> PAAS_EVENTS = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    private static final com.alibaba.cloudgame.service.protocol.CGPaaSListener PAAS_LISTENER =
            (handlerId, type, code, msg, level) -> PAAS_EVENTS.add(code);

    /** The launcher, created, started and resumed. */
    public static ActivityController<HomeActivity> launch() throws Exception {
        startServers();
        // as in a new process, whose clock the guard's last tap does not come from
        java.lang.reflect.Field lastClick = com.evdavan.sdk.util.ClickUtil.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -500);
        // nor the account store of an earlier test's application (a login there saved its account, its token still live)
        java.lang.reflect.Field accounts = com.evdavan.sdk.db.AccountDao.class.getDeclaredField("instance");
        accounts.setAccessible(true);
        accounts.set(null, null);
        forgetOneSdkOperations();
        PAAS_EVENTS.clear();
        // nor the screens of earlier tests listening to the PaaS
        com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol listeners = com.alibaba.cloudgame.service.CloudGameService
                .getService(com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol.class);
        if (listeners != null) {
            listeners.getListeners().clear();
        }
        // or to logins (the launcher of an earlier test is never destroyed, which would remove its listeners)
        com.brimemex.cloudgame.client_bridge.activity.LoginEventDispatcher.getInstance().removeLoginListener(HomeActivity.class.getSimpleName());
        com.brimemex.cloudgame.client_bridge.activity.LoginEventDispatcher.getInstance().removeLogoutListener(HomeActivity.class.getSimpleName());
        com.alibaba.cloudgame.ACGGamePaaSService.addListener(PAAS_LISTENER);
        // Android always names the app's native library folder (the crash SDK lists it); Robolectric leaves it null
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = new java.io.File(app.getFilesDir().getParentFile(), "lib").getPath();
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** As in a new process, OneSDK has taken no operation within the last 2 s (wall clock) of its rule. */
    public static void forgetOneSdkOperations() throws Exception {
        java.lang.reflect.Field interval = com.brimemex.onesdk.onesdkcore.framework.OneSDKManager.class.getDeclaredField("intervalTimes");
        interval.setAccessible(true);
        ((java.util.Map<?, ?>) interval.get(com.brimemex.onesdk.onesdkcore.framework.OneSDKManager.getInstance())).clear();
    }

    /** The launcher up with the PaaS started from the server's init config. */
    public static HomeActivity launchReady() throws Exception {
        HomeActivity home = launch().get();
        waitFor(() -> PAAS_EVENTS.contains("103010"));
        return home;
    }

    /** Taps the launch screen and, on the channel's login screen that opens, logs in as this user. */
    public static void login(HomeActivity home, int userId) throws Exception {
        CorePlatform.getInstance().setAccount(null);
        Object shown = CloudGameManager.getInstance().getUserInfo();
        shadowOf(home.getApplication()).clearNextStartedActivities();
        root(home).performClick();
        waitFor(() -> shadowOf(home.getApplication()).getNextStartedActivity());
        Account account = new Account();
        account.setUserId(userId);
        account.setToken(LoginStandIn.signedIn(userId));
        account.setAvatar("");
        CorePlatform.getInstance().setAccount(account);
        CorePlatform.getInstance().handleResultCode(home, 1);
        // the user's play time, as the server answered it
        waitFor(() -> CloudGameManager.getInstance().getUserInfo() != shown);
    }

    /** The start button, then the enter-game prompt's confirm: what the home screen starts for the game. */
    public static android.content.Intent startGame(HomeActivity home) throws Exception {
        tapStart(home);
        return waitFor(() -> shadowOf(home).getNextStartedActivity());
    }

    /** The start button, through the mobile-data and enter-game prompts. */
    public static void tapStart(HomeActivity home) throws Exception {
        shadowOf(home).clearNextStartedActivities();
        click(home, "btnStartGame");
        // the test device is on mobile data: the prompt's continue
        androidx.fragment.app.DialogFragment mobile = waitFor(() ->
                (androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("mobile_data"));
        mobile.getDialog().findViewById(id(home, "btnPositive")).performClick();
        Dialog prompt = waitFor(() -> {
            Dialog dialog = latestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id(home, "positive")) != null ? dialog : null;
        });
        click(prompt, "positive");
    }

    public static View root(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static <T extends View> T view(Activity activity, String idName) {
        return activity.findViewById(id(activity, idName));
    }

    public static int id(android.content.Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        idle();
    }

    public static void click(Dialog dialog, String idName) {
        dialog.findViewById(id(dialog.getContext(), idName)).performClick();
        idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the value is there (not null, not false). */
    public static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 1500; i++) {
            idle();
            T value = found.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }
}
