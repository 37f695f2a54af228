package com.evdavan.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import standin.PayStandIn;
import standin.StandInServer;

/**
 * What the pay tests share: the SDK set up as a game's init and login leave it, the order a game
 * sends, and waiting for the pay server's replies that come back on the main thread.
 */
final class PayFlows {
    static final String HOST = "user.paysvc.example";
    static final int APP_ID = 1001;
    static final String SIGN_KEY = "k3y-of-game-1001";
    static final int CHANNEL_ID = 7;
    static final int USER_ID = 4242;

    private PayFlows() {
    }

    /** The SDK after init (app id, key, channel) and a login of USER_ID. */
    static Application initSdk() throws Exception {
        // each test has a new application; the pay session must not hold the last one
        for (Class<?> c : new Class<?>[]{AccountManager.class, com.evdavan.pay.util.NetworkUtil.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the clock starts over in each test, the last accepted tap of the SDK's fast-tap guard does not
        for (java.lang.reflect.Field f : com.evdavan.sdk.util.ClickUtil.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == long.class
                    && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.setLong(null, 0);
            }
        }
        PayStandIn.start();
        PayStandIn.app(APP_ID, SIGN_KEY);
        StandInServer.clearReceived();
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        CorePlatform.getInstance().savePayInfo(app, APP_ID, SIGN_KEY, CHANNEL_ID);
        AccountManager.getInstance(app).setWeixinAppId("wx5f0a0b0c0d0e0f00");
        AccountManager.getInstance(app).setQrCodePayMode(false);
        Account account = new Account();
        account.setUserId(USER_ID);
        account.setToken("token-4242");
        account.setPlatform(Account.PLATFORM_EVDAVAN);
        CorePlatform.getInstance().setAccount(account);
        return app;
    }

    static EvdavanOrder order(int amount) {
        EvdavanOrder order = new EvdavanOrder();
        order.setAmount(amount);
        order.setAppOrder("game-order-" + amount);
        order.setProductName("60 gems");
        order.setProductId("gems60");
        return order;
    }

    /** Runs the main looper until the condition holds; replies come from worker threads. */
    static <T> T waitFor(Callable<T> found) throws Exception {
        // counted in sleeps: the clocks of the code under test stand still until a test moves them
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    /** The next screen of this part started; links opened in other apps are passed over. */
    static Intent waitForStartedActivity(Application app) throws Exception {
        return waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().startsWith("com.evdavan.pay."))) {
                next = shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
    }

    static void waitForRequests(String path, int count) throws Exception {
        waitFor(() -> StandInServer.received(HOST, path).size() >= count);
        // the reply is handed to the main thread after it is read
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the main looper's clock, running what falls due, as time passes on the device. */
    static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    static String string(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** Calls a method of the object a page reaches as window.pay. */
    static void js(Object bridge, String method, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialogButton(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(id(dialog.getContext(), idName));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
