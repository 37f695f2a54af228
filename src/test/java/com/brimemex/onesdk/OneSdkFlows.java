package com.brimemex.onesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.db.AccountDao;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.OneSdkStandIn;
import standin.StandInServer;

/**
 * What the OneSDK, anti-addiction and OneFunction tests share: a game activity with OneSDK initialized as
 * the app does it, a channel login, and waiting for server replies that come back on the main thread.
 */
public final class OneSdkFlows {
    public static final int APP_ID = 1001;
    public static final String APP_KEY = "a1b2c3d4e5f60718293a4b5c6d7e8f90";

    /** Games started in this process: each starts an hour (device clock) later than the last. */
    private static int gamesStarted;
    /** What OneSDK reported to the game, oldest first: "init ok", "login uid token", ... */
    public final List<String> events = new ArrayList<>();
    public Activity activity;

    public static OneSdkFlows startGame() throws InterruptedException {
        OneSdkStandIn.start();
        StandInServer.clearReceived();
        // OneSDK takes an operation again only 2 s (wall clock) after the last one of its kind, the
        // channel a tap only a while (device clock) after the last one
        Thread.sleep(2100);
        passTime(Duration.ofHours(++gamesStarted).toMillis());
        OneSdkFlows flows = new OneSdkFlows();
        flows.activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneSDKManagerAPI.INSTANCE.initOneSDKAPI(flows.activity);
        return flows;
    }

    public void init(int appId) throws Exception {
        initCall(appId, events);
        // the analytics get 3 s to report ready before init goes on without them
        passTime(3000);
        waitFor(() -> !events.isEmpty());
    }

    /** The game's init call; what OneSDK reports goes to the list. */
    public static void initCall(int appId, final List<String> events) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkInit(appId, APP_KEY, new IOneSDKAPICallback.IInitCallback() {
            @Override
            public void onInitSucceed() {
                events.add("init ok");
            }

            @Override
            public void onInitFailed(String errMsg) {
                events.add("init failed " + errMsg);
            }
        }, new IOneSDKAPICallback.ILoginCallback() {
            @Override
            public void onLoginSucceed(String userId, String token) {
                events.add("login " + userId + " " + token);
            }

            @Override
            public void onLoginFailed(String errMsg) {
                events.add("login failed " + errMsg);
            }

            @Override
            public void onLoginCancelled() {
                events.add("login cancelled");
            }
        }, new IOneSDKAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutSucceed() {
                events.add("logout");
            }

            @Override
            public void onLogoutFailed(String errMsg) {
                events.add("logout failed " + errMsg);
            }
        });
    }

    /** Init of app 1001, then a login of the channel account that the channel's login screen reports. */
    public String login(int channelUserId) throws Exception {
        init(APP_ID);
        startLogin();
        channelLoggedIn(channelUserId);
        return waitFor(() -> last("login"));
    }

    /** The game's login call, up to the channel's login screen (no channel account is kept from before); its intent. */
    public Intent startLogin() throws Exception {
        CorePlatform.getInstance().setAccount(null);
        // nor in the account store of an earlier test's application
        Field accounts = AccountDao.class.getDeclaredField("instance");
        accounts.setAccessible(true);
        accounts.set(null, null);
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin();
        return waitFor(() -> shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    /** The channel's login screen ends with this account logged in. */
    public void channelLoggedIn(int channelUserId) {
        Account account = new Account();
        account.setUserId(channelUserId);
        account.setToken("channel-token-" + channelUserId);
        CorePlatform.getInstance().setAccount(account);
        CorePlatform.getInstance().handleResultCode(activity, 1);
    }

    /** The latest event starting with the prefix, or null. */
    public String last(String prefix) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(prefix)) {
                return events.get(i);
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock, running what falls due. */
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the value is there; server replies come from worker threads. */
    public static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 500; i++) {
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

    /** Lets replies to requests already sent arrive. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public static int id(android.content.Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static void click(Dialog dialog, String idName) {
        View button = dialog.findViewById(id(dialog.getContext(), idName));
        button.performClick();
        idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
