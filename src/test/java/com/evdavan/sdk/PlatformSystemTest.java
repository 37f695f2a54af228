/*
 * Drives the SDK's game-facing calls under Robolectric and checks what they visibly do. The calls
 * it checks are the float icon's window in the activity's window manager, the menu and tips found
 * by their text, where a drag comes to rest, the terms page's answer, and the JavaScript bridge's
 * signed request and callback. The private helpers read every view added to the window manager,
 * pick out the icon window by its "evdavan" id, search visible text depth-first, and send touches
 * with an idle after each. Each test starts its own Game, and every test that shows the icon ends
 * with onDestroy("main"), which takes the icon off again.
 */
package com.evdavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.floatwindow.FloatServiceManager;
import com.evdavan.sdk.floatwindow.FloatView;
import com.evdavan.sdk.jsbridge.EvdavanCallNative;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.TermsFragment;
import com.evdavan.sdk.ui.setting.ActivityPersonCenter;
import com.evdavan.sdk.ui.theme2.PersonHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import skin.SkinManager;
import standin.AccountStandIn;
import standin.StandInServer;

/**
 * The account SDK's float window over the game's activity (shown, dragged,
 * opened into its menu, red dot and tips), the app-level calls (channel, user terms, theme), and
 * the web pages' bridge to the account server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSystemTest {

    /**
     * Robolectric's ShadowWindowManagerImpl keeps the views added through the activity's window
     * manager, so the float icon and its menu are read from there and not from the activity's own
     * view tree.
     */
    private static List<View> windows(Game game) {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.activity.getWindowManager())).getViews();
    }

    /** The float icon's own window: the one holding the "evdavan" view. */
    private static View icon(Game game) {
        // The id is looked up by its resource name with getIdentifier. A window counts only while
        // its view has a parent, so icon returns null once the window is taken off.
        int id = game.activity.getResources().getIdentifier("evdavan", "id", game.activity.getPackageName());
        for (View v : windows(game)) {
            if (v.findViewById(id) != null && v.getParent() != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns the first match across all windows, in the order the window manager lists them, or
     * null; the tests use null to assert that a menu entry or tip is not shown.
     */
    private static View visibleText(Game game, String text) {
        for (View window : windows(game)) {
            View found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search that stops at any view that is not VISIBLE, so a hidden group hides its
     * whole subtree even when the children themselves are visible.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the String with the view's CharSequence by characters, so styled
        // text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One downTime shared by DOWN, MOVE and UP makes them one gesture; Game.idle after each event
     * lets main-thread work from that event run before the next one.
     */
    private static void touch(View v, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setLocation(x, y);
        v.dispatchTouchEvent(event);
        Game.idle();
    }

    /** The icon shows over the game's activity once logged in, leaves on pause, stays away when hidden. */
    @Test
    public void floatWindowFollowsTheGameActivity() throws Exception {
        Game game = Game.start();
        game.init();
        // Before any login, onResume adds no icon window.
        EvdavanPlatform.getInstance().onResume(game.activity, "main");
        assertNull(icon(game));

        game.loggedIn();
        // The same tag "main" is used throughout; after login onResume shows the icon and onPause
        // removes it.
        EvdavanPlatform.getInstance().onResume(game.activity, "main");
        assertNotNull(icon(game));
        EvdavanPlatform.getInstance().onPause(game.activity, "main");
        assertNull(icon(game));

        // With the hide flag set, a resume adds nothing; clearing the flag brings the icon back
        // without another onResume.
        EvdavanPlatform.getInstance().setHideFloatView(game.activity, "main", true);
        EvdavanPlatform.getInstance().onResume(game.activity, "main");
        assertNull(icon(game));
        EvdavanPlatform.getInstance().setHideFloatView(game.activity, "main", false);
        assertNotNull(icon(game));
        EvdavanPlatform.getInstance().onDestroy("main");
        assertNull(icon(game));
    }

    /** C: a tap spreads the menu; its entries open the account home, and the forum only when enabled. */
    @Test
    public void tapSpreadsTheMenuIntoAccountHome() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        // A static switch read by the float view, turned off so that the forum entry is left out
        // of the menu.
        FloatView.ISENABLECOMMUNITY = false;
        EvdavanPlatform.getInstance().onResume(game.activity, "main");
        View icon = icon(game);
        assertNull(visibleText(game, Game.text("lib_float_menu_account")));

        // DOWN and UP at the same point (10, 300) with no move form a tap, which spreads the menu:
        // the account entry becomes visible and the forum entry stays absent.
        long down = SystemClock.uptimeMillis();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300, down);
        touch(icon, MotionEvent.ACTION_UP, 10, 300, down);
        View account = visibleText(game, Game.text("lib_float_menu_account"));
        assertNotNull(account);
        assertNull(visibleText(game, Game.text("lib_float_menu_forum")));

        // The click starts ActivityPersonCenter with PersonHomeFragment, taken from the next
        // started intent.
        account.performClick();
        Intent home = game.started();
        Game.assertStarts(home, ActivityPersonCenter.class, PersonHomeFragment.class);
        EvdavanPlatform.getInstance().onDestroy("main");
    }

    /** C: a drag moves the icon and, released, it slides to the nearer edge and remembers where. */
    @Test
    public void dragSlidesTheIconToTheEdge() throws Exception {
        Game game = Game.start();
        game.loggedIn();
        // Both settings are made before onResume shows the icon; the last check expects
        // getEdgeRatio above this same 0.2 after the drag carried the icon down from y 300 to y
        // 900.
        EvdavanPlatform.getInstance().setDirectionY(0.2f);
        EvdavanPlatform.getInstance().setCanAdsorbMove(true);
        EvdavanPlatform.getInstance().onResume(game.activity, "main");
        View icon = icon(game);
        long down = SystemClock.uptimeMillis();
        // The finger moves from (10, 300) through (120, 700) to (150, 900); the drag ends at an x
        // the test expects to be nearer the left edge, hence Direction.LEFT.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300, down);
        touch(icon, MotionEvent.ACTION_MOVE, 120, 700, down);
        touch(icon, MotionEvent.ACTION_MOVE, 150, 900, down);
        // 400 ms of main-looper time pass before the release, and one second after it lets the
        // slide finish before direction and ratio are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(icon, MotionEvent.ACTION_UP, 150, 900, down);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(com.evdavan.sdk.floatwindow.AbstractFloatView.Direction.LEFT, FloatServiceManager.getInstance().getDirection());
        assertTrue(FloatServiceManager.getInstance().getEdgeRatio() > 0.2f);
        EvdavanPlatform.getInstance().onDestroy("main");
    }

    /** C: the server's tip is shown beside the icon, and a waiting message lights the red-dot ripple. */
    @Test
    public void tipsAndRedDotFromTheServer() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        // The account server is set to answer this user with one tip and a waiting message.
        AccountStandIn.tip(account.getUserId(), 2, "Maintenance", "Servers restart at 3:00");
        AccountStandIn.newMessage(account.getUserId(), true);
        // Payment stays unusable until refreshAccountStatus has fetched the status in the
        // background; waiting for it puts the status in place before onResume shows the icon.
        assertFalse(CorePlatform.getInstance().canUsePayment(game.activity));
        CorePlatform.getInstance().refreshAccountStatus(game.activity);
        Game.waitFor(() -> CorePlatform.getInstance().canUsePayment(game.activity));

        EvdavanPlatform.getInstance().onResume(game.activity, "main");
        // The ring is found by resource name; a scaleX of 1.7 (tolerance 0.01) shows that the
        // ripple ran.
        int ring = game.activity.getResources().getIdentifier("floatViewBg1", "id", game.activity.getPackageName());
        Game.idle();
        // the ripple grows the rings around the icon
        assertEquals(1.7f, icon(game).findViewById(ring).getScaleX(), 0.01f);
        // shown on one of the icon's next turns once the server's tip is kept
        Game.waitFor(() -> {
            // Each poll advances the main looper by one second, so the icon's timed work keeps
            // running until the tip text becomes visible.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return visibleText(game, "Servers restart at 3:00");
        });
        EvdavanPlatform.getInstance().onDestroy("main");
    }

    /** The channel id, the user terms with the player's answer, and the theme switch. */
    @Test
    public void channelTermsAndTheme() throws Exception {
        Game game = Game.start();
        game.init();
        // the theme switch works right after init, before any login
        EvdavanPlatform.getInstance().customUIThemeEnable(false);
        assertSame(game.activity.getApplication(), SkinManager.getInstance().getContext());
        // The channel id the game receives must equal the pay status that CorePlatform holds.
        assertEquals(CorePlatform.getInstance().getPayStatus(game.activity), EvdavanPlatform.getInstance().getChannelId(game.activity));

        List<String> answers = new ArrayList<>();
        // Each answer is recorded, so the check at the end proves that agree was called once and
        // disagree never.
        EvdavanPlatform.getInstance().openUserTerms(game.activity, new EvdavanPlatform.OnUserTermsActionListener() {
            @Override
            public void agree() {
                answers.add("agree");
            }

            @Override
            public void disagree() {
                answers.add("disagree");
            }
        });
        Intent terms = game.started();
        Game.assertStarts(terms, ActivityLogin.class, TermsFragment.class);
        // The started intent is built into a real ActivityLogin so its agree button can be
        // clicked; the idle afterwards lets the listener run.
        ActivityLogin page = Robolectric.buildActivity(ActivityLogin.class, terms).setup().get();
        View agree = page.findViewById(page.getResources().getIdentifier("lib_serveTerms_agreeButton", "id", page.getPackageName()));
        agree.performClick();
        Game.idle();
        assertEquals(List.of("agree"), answers);

        // Turning the theme on registers at least one skin loader.
        EvdavanPlatform.getInstance().customUIThemeEnable(true);
        assertFalse(SkinManager.getInstance().getLoaders().size() == 0);
    }

    /** D: a page's ajax call goes to the account server signed for the user and answers the page's callback. */
    @Test
    public void bridgeAnswersThePageCallback() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        List<String[]> calls = new ArrayList<>();
        // The bridge answers with the page's callbackId and the response body; each pair is
        // recorded.
        EvdavanCallNative bridge = new EvdavanCallNative(game.activity, (action, data) -> calls.add(new String[]{action, data}));
        bridge.postMessage("{\"type\":\"ajax\",\"method\":\"POST\",\"url\":\"https://user.gamesdk.example/m/newApi/remind\","
                + "\"params\":{\"from\":\"page\"},\"callbackId\":\"onRemind\"}");
        Game.waitFor(() -> !calls.isEmpty());
        assertEquals("onRemind", calls.get(0)[0]);
        // The body carries the logged-in user's id, so the answer was made for this account.
        assertTrue(calls.get(0)[1], calls.get(0)[1].contains("\"userId\":" + account.getUserId()));
        // The request recorded by the server carries the page's own "from" param plus the
        // account's token and a sign added by the bridge.
        StandInServer.Request sent = StandInServer.received("user.gamesdk.example", "/m/newApi/remind").get(0);
        assertEquals("page", sent.params().get("from"));
        assertEquals(account.getToken(), sent.params().get("token"));
        assertNotNull(sent.params().get("sign"));
    }

    /** D: the web page of the SDK registers the bridge; its answer runs the page's callback. */
    @Test
    public void gamePageRunsTheCallback() throws Exception {
        Game game = Game.start();
        Account account = game.loggedIn();
        // Role r7 on server 3 is registered as a key role with its page, so loadBigRState reports
        // a state and showBigRService starts ActivityContainer.
        EvdavanPlatform.getInstance().setRoleAndServer(game.activity, "Hero", "Dragon Isle", 3, "r7");
        AccountStandIn.keyRole(account.getUserId(), 3, "r7", "https://pages.games.example/vip");
        List<Integer> states = new ArrayList<>();
        EvdavanPlatform.getInstance().loadBigRState(game.activity, (code, message) -> states.add(code));
        Game.waitFor(() -> !states.isEmpty());
        EvdavanPlatform.getInstance().showBigRService(game.activity);
        android.app.Activity page = Robolectric.buildActivity(com.evdavan.sdk.ui.ActivityContainer.class, game.started()).setup().get();
        // Polls the container's decor view until its fragment has created the WebView.
        WebView web = Game.waitFor(() -> findWeb(page.getWindow().getDecorView()));
        // The page registers the bridge under the name "evdavanCallNative"; posting to it directly
        // acts as the page's script would.
        Object bridge = shadowOf(web).getJavascriptInterface("evdavanCallNative");
        ((EvdavanCallNative) bridge).postMessage("{\"type\":\"ajax\",\"method\":\"GET\",\"url\":\"https://user.gamesdk.example/m/newApi/remind\","
                + "\"params\":{},\"callbackId\":\"vip.onRemind\"}");
        // The answer is sent as "javascript:" plus the callbackId and a JSON object, so a dotted
        // id such as vip.onRemind runs as a property path in the page.
        String js = Game.waitFor(() -> shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(js, js.startsWith("javascript:vip.onRemind({"));
    }

    /**
     * Depth-first like find, but it ignores visibility and returns the first WebView it meets.
     */
    private static WebView findWeb(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
