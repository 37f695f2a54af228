/*
 * Covers the remaining SDK calls and the error codes that callers see. These are permission
 * checks, saving an image, deeplinks, roles, refused server calls, aborted lists and bridge domain
 * rules. They also include the bridge's -1, -2 and -4 answers, where a page opens, and -501 for
 * bad arguments. Each test starts a test activity through the started helper. Pages are driven
 * through ActivityTestSupport the same way as in the page tests. The SDK is released after each
 * test. Some tests change ActivitySDK's config fields directly: mWebSecurityDomains and
 * mOnJsActionListener.
 */
package com.wellevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.helper.ActivityDialogHolder;
import com.wellevia.activity.widget.ActWebViewActivity;
import com.wellevia.activity.widget.ActivityView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other calls of the SDK and the rules and error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRulesTest {
    private static final String PAGE = "https://pages.games.example/act/1001/p.html";

    @After
    public void tearDown() {
        // Lets go of the dialog and web views that a test opened, so they do not reach the next
        // test.
        ActivitySDK.getInstance().release();
    }

    private static Activity started() {
        Activity activity = ActivityTestSupport.activity();
        ActivityTestSupport.start(activity);
        return activity;
    }

    /** Permissions, saving an image, deeplink, roles and redeem codes. */
    @Test
    public void otherCallsDoTheirWork() {
        Activity activity = started();
        // Permission type 11 reports -1 before any grant. Once CAMERA, WRITE_EXTERNAL_STORAGE and
        // READ_MEDIA_IMAGES are granted on the application, it reports 0.
        assertEquals(-1, ActivitySDK.getInstance().checkPermissionStatus(activity, 11));
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(0, ActivitySDK.getInstance().checkPermissionStatus(activity, 11));
        List<String> results = new ArrayList<>();
        // With the permissions granted, the request answers with type 11 and result 0, which is
        // the "11:0" entry.
        ActivitySDK.getInstance().requestPermission(activity, 11, (type, result) -> results.add(type + ":" + result));
        ActivitySDK.getInstance().saveImageToPhotoAlbum(activity, new byte[]{1, 2, 3}, null,
                new ActivitySDK.ISaveAlbumPhotoListener() {
                    @Override
                    public void onSuccess() {
                        results.add("saved");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        results.add("save " + code);
                    }
                });
        // The bean carries both a deeplink and a URL. The started intent shows the deeplink being
        // used.
        DeeplinkBean link = new DeeplinkBean();
        link.deeplink = "game://open/7";
        link.url = "https://pages.games.example/open/7";
        ActivitySDK.getInstance().openDeeplinkUrl(activity, link, new ActivitySDK.IOpenDeeplinkUrlListener() {
            @Override
            public void onSuccess() {
                results.add("deeplink");
            }

            @Override
            public void onFail(int code, String msg) {
                results.add("deeplink " + code);
            }
        });
        // Robolectric records the intent that openDeeplinkUrl started, so its data can be compared
        // with the deeplink.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("game://open/7", started.getDataString());
        AtomicReference<String> roles = new AtomicReference<>();
        ActivitySDK.getInstance().getRolesWithServerId(activity, "145", "r7", "gift", new ActivitySDK.OnRolesListener() {
            @Override
            public void onSuccess(String data) {
                roles.set(data);
            }

            @Override
            public void onFail(int code, String msg) {
                roles.set("fail " + code);
            }
        });
        ActivityTestSupport.await(() -> roles.get() != null);
        // The expected list follows the order of the calls, so the permission, save and deeplink
        // callbacks must report in that order. The wait above only covers the roles call.
        assertEquals(java.util.Arrays.asList("11:0", "saved", "deeplink"), results);
        assertTrue(roles.get(), roles.get().contains("\"serverId\":\"145\""));
    }

    /** The activity server refuses an unsigned call: an appId without a key gets no data. */
    @Test
    public void callsForAnAppWithoutKeyAreRefused() {
        Activity activity = started();
        AtomicReference<String> data = new AtomicReference<>();
        // App id 999 has no sign key. The callback still gets the server's reply, which carries
        // error code 1001 instead of data.
        ActivitySDK.getInstance().getActivityDetail(activity, "999", "1", (ok, result) -> data.set(result));
        ActivityTestSupport.await(() -> data.get() != null);
        assertTrue(data.get(), data.get().contains("\"code\":1001"));
    }

    /** An aborted list fails with -508 instead of opening the page. */
    @Test
    public void abortedListFailsWith508() {
        Activity activity = started();
        AtomicReference<Integer> code = new AtomicReference<>();
        HashMap<String, String> extend = new HashMap<>();
        // Scene 2 is used here, while the page test uses scene 1.
        extend.put("scene", "2");
        ActivitySDK.getInstance().showActivityListByTypesAndExtend(activity, Collections.singletonList(8), extend,
                new ActivitySDK.OnShowActivityListByTypeListener() {
                    @Override
                    public void onSuccess() {
                        code.set(0);
                    }

                    @Override
                    public void onFail(int c, String msg) {
                        code.set(c);
                    }
                });
        // Abort comes right after the request. The listener then gets -508 and no dialog opens.
        ActivitySDK.getInstance().abortShowingActivityList();
        ActivityTestSupport.await(() -> code.get() != null);
        assertEquals(Integer.valueOf(-508), code.get());
        assertNull(ActivityDialogHolder.getInstance().getDialog());
    }

    /** Pages of a foreign domain are not served; an empty domain list (as the app sets it) serves every page. */
    @Test
    public void bridgeServesOnlyAllowedDomains() {
        Activity activity = started();
        ActivitySDK.getInstance().showWebViewWithUrl(activity, "https://evil.example/x.html");
        WebView webView = ActivityTestSupport.currentWebView();
        ActivityTestSupport.pageLoaded(webView, "https://evil.example/x.html");
        // A null from callNative means the page got no answer, because its domain is outside the
        // allowed list.
        assertNull(ActivityTestSupport.callNative(webView, "{\"funcname\":\"getWebViewState\"}"));
        // Closing gives the next page a new dialog and web view, so the two checks do not share
        // bridge state.
        ActivitySDK.getInstance().close();

        // An empty array of allowed domains lets the bridge serve pages of any domain, so the same
        // kind of page is answered with code 0.
        ActivitySDK.getInstance().getActivityConfig().mWebSecurityDomains = new String[0];
        ActivitySDK.getInstance().showWebViewWithUrl(activity, "https://evil.example/y.html");
        webView = ActivityTestSupport.currentWebView();
        ActivityTestSupport.pageLoaded(webView, "https://evil.example/y.html");
        String answer = ActivityTestSupport.pageAnswer(
                ActivityTestSupport.callNative(webView, "{\"funcname\":\"getWebViewState\"}"));
        assertTrue(answer, answer.startsWith("{\"code\":0,"));
    }

    /** An unknown function is answered with -1, bad parameters with -2. */
    @Test
    public void unknownFunctionAndBadParametersAreAnswered() {
        Activity activity = started();
        ActivitySDK.getInstance().showWebViewWithUrl(activity, PAGE);
        WebView webView = ActivityTestSupport.currentWebView();
        ActivityTestSupport.pageLoaded(webView, PAGE);
        // fly is not a known function, so the answer is -1.
        String unknown = ActivityTestSupport.pageAnswer(ActivityTestSupport.callNative(webView, "{\"funcname\":\"fly\"}"));
        assertTrue(unknown, unknown.startsWith("{\"code\":-1,"));
        // Share without its url parameter is answered with -2. The page test shows that share with
        // a url goes to the app instead.
        String bad = ActivityTestSupport.pageAnswer(
                ActivityTestSupport.callNative(webView, "{\"funcname\":\"share\"}"));
        assertTrue(bad, bad.startsWith("{\"code\":-2,"));
    }

    /** A caller's own web view: a bad call is answered once with -2; other calls go to the app, or -4 without it. */
    @Test
    public void uniWebViewAnswersOnceAndForwardsToTheApp() {
        Activity activity = started();
        WebView uni = new WebView(activity);
        // Registers a web view that the caller built, outside the SDK dialog. Its bridge is tested
        // with the same callNative helper.
        ActivitySDK.getInstance().setUniWebView(uni, null);
        ActivityTestSupport.pageLoaded(uni, PAGE);
        List<String> answers = new ArrayList<>();
        int before = ActivityTestSupport.JS_ACTIONS.size();
        String bad = ActivityTestSupport.pageAnswer(ActivityTestSupport.callNative(uni, "{\"funcname\":\"share\"}"));
        assertTrue(bad, bad.startsWith("{\"code\":-2,"));
        // The bad share got its -2 answer only once and was not also passed to the app, so
        // JS_ACTIONS did not grow.
        assertEquals(before, ActivityTestSupport.JS_ACTIONS.size());
        String forwarded = ActivityTestSupport.pageAnswer(
                ActivityTestSupport.callNative(uni, "{\"funcname\":\"getUserMes\"}"));
        // getUserMes is passed to the app, and the answer marked from app comes from
        // ActivityTestSupport's listener.
        assertEquals("{\"code\":0,\"from\":\"app\"}", forwarded);

        // Without a JS action listener, the same call is answered with -4.
        ActivitySDK.getInstance().getActivityConfig().mOnJsActionListener = null;
        String none = ActivityTestSupport.pageAnswer(ActivityTestSupport.callNative(uni, "{\"funcname\":\"getUserMes\"}"));
        assertTrue(none, none.startsWith("{\"code\":-4,"));
        // Unregisters the caller's web view so the SDK no longer serves it.
        ActivitySDK.getInstance().closeUniWebView(uni);
    }

    /** A page asks where it opens: its own screen, or a view inside the game's screen. */
    @Test
    public void pagesOpenWhereTheirUrlAsks() {
        Activity activity = started();
        // wpShowType=activity opens the page as its own screen, so the started intent names
        // ActWebViewActivity.
        ActivitySDK.getInstance().showWebViewWithUrl(activity, PAGE + "?wpShowType=activity");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActWebViewActivity.class.getName(), intent.getComponent().getClassName());

        // wpShowType=view adds an ActivityView as the last child of the game's content view. No
        // SDK dialog is shown in this mode.
        ActivitySDK.getInstance().showWebViewWithUrl(activity, PAGE + "?wpShowType=view");
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ActivityView);
        assertNull(ActivityDialogHolder.getInstance().getDialog());
    }

    /** Bad arguments of the calls fail with -501 before anything is done. */
    @Test
    public void badArgumentsFailWith501() {
        Activity activity = started();
        List<Integer> codes = new ArrayList<>();
        // No await is needed: all three calls are expected to fail right away. Type 99 is not a
        // permission type, the activity is null, and the DeeplinkBean has no fields set, and each
        // case gives -501.
        ActivitySDK.getInstance().requestPermission(activity, 99, (type, result) -> codes.add(result));
        codes.add(ActivitySDK.getInstance().checkPermissionStatus(null, 10));
        ActivitySDK.getInstance().openDeeplinkUrl(activity, new DeeplinkBean(), new ActivitySDK.IOpenDeeplinkUrlListener() {
            @Override
            public void onSuccess() {
                codes.add(0);
            }

            @Override
            public void onFail(int code, String msg) {
                codes.add(code);
            }
        });
        assertEquals(java.util.Arrays.asList(-501, -501, -501), codes);
    }
}
