package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.floatwindow.FloatServiceManager;
import com.evdavan.sdk.lite.EvdavanLoginActionLite;
import com.evdavan.sdk.lite.params.PasswordLoginParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AccountRestStandIn;
import standin.AccountStandIn;
import standin.LoginStandIn;
import standin.StandInServer;

/**
 * A game as the account SDK's tests play it: an activity that initialises EvdavanPlatform with its
 * id and key, a user the account server knows, and the listeners the game passes in.
 */
public final class Game {
    public static final int GAME_ID = 1001;
    public static final String APP_KEY = "game-1001-secret-key-0123456789ab";
    public static final String USER = "player@example.com";
    public static final String PASSWORD = "pass-word-1";
    private static int tests;

    /** Every login state the game heard, in order. */
    public final List<Integer> loginStates = new ArrayList<>();
    public final EvdavanPlatform.OnLoginListener loginListener = loginStates::add;
    public final Activity activity;
    public final long userId;

    private Game(Activity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    /** The stand-ins running with the game and its user known, and the SDK state left by earlier tests gone. */
    public static Game start() {
        AccountStandIn.start();
        LoginStandIn.reset();
        AccountRestStandIn.reset();
        AccountStandIn.reset();
        StandInServer.clearReceived();
        LoginStandIn.app(GAME_ID, APP_KEY);
        long userId = LoginStandIn.user(USER, PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        CorePlatform core = CorePlatform.getInstance();
        for (Account stored : AccountDao.getInstance(app).getAllAccounts()) {
            AccountDao.getInstance(app).deleteAccountById(stored.getUserId());
        }
        core.setAccount(null);
        core.setToken(null);
        core.setInitialized(false);
        core.setAiInfo(null);
        core.setLoginListener(null);
        core.setLiteLoginStateListener(null);
        EvdavanPlatform.getInstance().setCloudGameMode(false);
        // the float window of an earlier test's activity is gone with that activity
        reset(FloatServiceManager.class, "instance", null);
        reset(FloatViewManager.getInstance(), "floatStarted", false);
        // each test starts later than the last one's taps, so none counts as a repeated tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5L * ++tests));
        return new Game(Robolectric.buildActivity(Activity.class).setup().get(), userId);
    }

    private static void reset(Object owner, String field, Object value) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** initAppInfo as the game calls it; the status it reported. */
    public int init() {
        List<Integer> status = new ArrayList<>();
        EvdavanPlatform.getInstance().initAppInfo(activity, GAME_ID, APP_KEY, status::add);
        assertEquals(1, status.size());
        return status.get(0);
    }

    /** Init, then a password login through the lite API; the account the SDK keeps. */
    public Account loggedIn() throws Exception {
        assertEquals(0, init());
        EvdavanPlatformLite.getInstance().login(activity,
                new EvdavanLoginActionLite(new PasswordLoginParams(USER, PASSWORD), false, loginListener::finishLoginProgress));
        waitFor(() -> loginStates.contains(1));
        loginStates.clear();
        EvdavanPlatformLite.getInstance().setOnLoginStateListener(null);
        return CorePlatform.getInstance().getAccount(activity);
    }

    /** The activity the SDK started last, with the fragment class it was asked to show. */
    public Intent started() throws Exception {
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static void assertStarts(Intent intent, Class<?> activity, Class<?> fragment) {
        assertNotNull(intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        if (fragment != null) {
            assertEquals(fragment, intent.getSerializableExtra("fragmentClazz"));
        }
    }

    public static String text(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Two seconds on, so the next tap is no repeat of the last. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; server replies come from worker threads. */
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

    public static int requests(String path) {
        int n = 0;
        for (String host : AccountRestStandIn.ACCOUNT_HOSTS) {
            n += StandInServer.received(host, path).size();
        }
        return n;
    }
}
