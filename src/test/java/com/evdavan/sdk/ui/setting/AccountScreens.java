package com.evdavan.sdk.ui.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.AccountRestStandIn;
import standin.AccountStandIn;
import standin.LoginStandIn;
import standin.StandInServer;

/**
 * What the settings, message and forum tests share: a game that has initialised the SDK and logged
 * USER_ID in, the screens its EvdavanPlatform calls start, and the user's taps and typing on them.
 */
public final class AccountScreens {
    public static final int USER_ID = 5151;
    public static final int APP_ID = 1001;
    /** Tests run so far; each moves the clock further so no tap counts as a double tap of the last test's. */
    private static int tests;

    private AccountScreens() {
    }

    /** The SDK after init and a login of USER_ID, the stand-ins running. */
    public static Application loggedIn() {
        AccountStandIn.start();
        AccountRestStandIn.reset();
        StandInServer.clearReceived();
        Application app = RuntimeEnvironment.getApplication();
        CorePlatform.getInstance().savePayInfo(app, APP_ID, "k3y-of-game-1001", 7);
        Account account = new Account();
        account.setUserId(USER_ID);
        account.setToken(LoginStandIn.signedIn(USER_ID));
        account.setUserName("player" + USER_ID);
        account.setNick("Player");
        account.setSecureScore("40");
        CorePlatform.getInstance().setAccount(account);
        AccountRestStandIn.account(USER_ID, account.getUserName(), account.getNick());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3L * ++tests));
        return app;
    }

    public static Account account() {
        return CorePlatform.getInstance().getAccount(RuntimeEnvironment.getApplication());
    }

    /** The activity the last call started, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = waitFor(() -> shadowOf(app).getNextStartedActivity());
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the host activity shows on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T screen(FragmentActivity activity, Class<T> type) throws Exception {
        return waitFor(() -> {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                if (type.isInstance(f) && f.isVisible()) {
                    return (T) f;
                }
            }
            return null;
        });
    }

    public static <V extends View> V view(Activity activity, String name) {
        V v = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        assertNotNull(name, v);
        return v;
    }

    public static <V extends View> V view(Fragment fragment, String name) {
        View root = fragment.getView();
        V v = root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
        assertNotNull(name, v);
        return v;
    }

    public static void tap(View v) {
        v.performClick();
        idle();
    }

    public static void type(View v, String text) {
        ((TextView) v).setText(text);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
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
        fail("timed out; last toast: " + toast());
        return null;
    }

    /** The requests the stand-in got on this path so far. */
    public static int requests(String path) {
        int n = 0;
        for (String host : AccountRestStandIn.ACCOUNT_HOSTS) {
            n += StandInServer.received(host, path).size();
        }
        return n;
    }
}
