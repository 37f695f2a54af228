package com.evdavan.sdk.ui.login;

import static com.evdavan.sdk.ui.setting.AccountScreens.screen;
import static com.evdavan.sdk.ui.setting.AccountScreens.tap;
import static com.evdavan.sdk.ui.setting.AccountScreens.type;
import static com.evdavan.sdk.ui.setting.AccountScreens.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.ui.setting.AccountScreens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.LoginStandIn;
import standin.StandInServer;

/**
 * What the login tests share: the stand-in servers, a game that initialised the SDK, its login
 * call and what the game hears back, and the login screens the user acts on.
 */
public final class LoginFlows {
    public static final int APP_ID = 1001;
    public static final String SECRET = "k3y-of-game-1001";

    /** The login states the game's OnLoginListener got (1 success, 3 cancelled, 5 logout...). */
    public static final List<Integer> RESULTS = new ArrayList<>();

    private LoginFlows() {
    }

    /** The game's activity after a successful init; nobody is logged in, the stand-ins run. */
    public static Activity game() throws Exception {
        // each test has a new application; the account store must not hold the last one's
        Field dao = AccountDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        CorePlatform.getInstance().setAccount(null);
        // the remote config and the carrier-page roll are kept per process; each test starts without them
        Field roll = ConfigManager.class.getDeclaredField("mCheckFastLogin");
        roll.setAccessible(true);
        roll.set(ConfigManager.getInstance(), true);
        Field config = ConfigManager.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        config.set(ConfigManager.getInstance(), null);
        RESULTS.clear();
        LoginStandIn.reset();
        LoginStandIn.start();
        LoginStandIn.app(APP_ID, SECRET);
        StandInServer.clearReceived();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        int[] init = {-1};
        EvdavanPlatform.getInstance().initAppInfo(game, APP_ID, SECRET, state -> init[0] = state);
        assertEquals(EvdavanPlatform.INIT_SUCCESS, init[0]);
        return game;
    }

    /** The game asks for a login, as at its start. */
    public static void loginForGame(Activity game) {
        EvdavanPlatform.getInstance().loginForGame(game, RESULTS::add);
        AccountScreens.idle();
    }

    /** The password login of a phone, from the game's login call to the tap on "log in". */
    public static ActivityStartAccount passwordLogin(Activity game, String phoneNumber, String password) throws Exception {
        LoginFlows.loginForGame(game);
        ActivityStartAccount start = LoginFlows.started(ActivityStartAccount.class);
        PhoneLoginFragment phone = screen(start, PhoneLoginFragment.class);
        type(view(phone, "lib_account"), phoneNumber);
        ((CheckBox) view(phone, "lib_cb_user_protocol")).setChecked(true);
        tap(view(phone, "lib_next"));
        PasswordLoginFragment fragment = screen(start, PasswordLoginFragment.class);
        type(view(fragment, "lib_password"), password);
        tap(view(fragment, "lib_login_button"));
        return start;
    }

    /** The login screen the last step opened, created and resumed. */
    public static <T extends Activity> T started(Class<T> type) throws Exception {
        return AccountScreens.started(type);
    }

    /** Opens a host from the intent an earlier step started. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the game heard this login state. */
    public static void awaitResult(int state) throws Exception {
        AccountScreens.waitFor(() -> RESULTS.contains(state));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String text(String name) {
        Application app = app();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
