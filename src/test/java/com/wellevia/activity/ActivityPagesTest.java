/*
 * Drives the event pages through the public ActivitySDK calls and checks what opens and what comes
 * back. It checks the dialog holder, the web view's last loaded URL and the page's answers. Each
 * test starts an activity through the started helper and then opens a page. The test marks the
 * page as loaded before acting as the page. Bridge calls are fed in with
 * ActivityTestSupport.callNative and their replies decoded with pageAnswer. Calls that only the
 * app can do are counted in ActivityTestSupport.JS_ACTIONS. The SDK is released after every test
 * so that no dialog or web view leaks into the next one.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.wellevia.activity.helper.ActivityDialogHolder;
import com.wellevia.activity.manager.AppIdentityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event pages as the app and the game open them, and the JS bridge driven as a page drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPagesTest {
    private static final String PAGE = "https://pages.games.example/act/1001/kf.html";

    @After
    public void tearDown() {
        // Release empties the dialog holder's web view ids and clears the dialog, as
        // closeAndReleaseEndThePages checks. Without it, the next test could see this test's
        // dialog.
        ActivitySDK.getInstance().release();
    }

    /**
     * Creates a test activity and runs the SDK start on it. Every test needs this before it calls
     * the SDK.
     */
    private static Activity started() {
        Activity activity = ActivityTestSupport.activity();
        ActivityTestSupport.start(activity);
        return activity;
    }

    /** The app's event button: the list by type and scene opens its first page, the others as faceUrls. */
    @Test
    public void showActivityListOpensFirstPageWithTheOthersAsFaceUrls() {
        Activity activity = started();
        List<String> result = new ArrayList<>();
        HashMap<String, String> extend = new HashMap<>();
        extend.put("scene", "1");
        ActivitySDK.getInstance().showActivityListByTypesAndExtend(activity, Collections.singletonList(8), extend,
                new ActivitySDK.OnShowActivityListByTypeListener() {
                    @Override
                    public void onSuccess() {
                        result.add("shown");
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        result.add("fail " + code);
                    }
                });
        // Both the success callback and the dialog are awaited, because the URL assertion reads
        // the web view inside that dialog.
        ActivityTestSupport.await(() -> !result.isEmpty() && ActivityDialogHolder.getInstance().getDialog() != null);

        assertEquals("shown", result.get(0));
        String second = "https://pages.games.example/act/1001/801.html?scene=1&uid=u42";
        assertEquals("https://pages.games.example/act/1001/800.html?scene=1&uid=u42&faceUrls="
                + URLEncoder.encode(second, StandardCharsets.UTF_8),
                shadowOf(ActivityTestSupport.currentWebView()).getLastLoadedUrl());
    }

    /** The "new activity" dot: a published activity of this OS type the user has not seen. */
    @Test
    public void newActivityDotFollowsTheMaterialsAndTheSeenIds() {
        started();
        // The holder takes either a Boolean or an Integer failure code, so a failure shows up as a
        // mismatch instead of a timeout.
        AtomicReference<Object> exist = new AtomicReference<>();
        ActivitySDK.OnGetArticleMaterialStatusListListener listener = new ActivitySDK.OnGetArticleMaterialStatusListListener() {
            @Override
            public void onSuccess(boolean status) {
                exist.set(status);
            }

            @Override
            public void onFail(int code, String msg) {
                exist.set(code);
            }
        };
        ActivitySDK.getInstance().getActivityMaterialActIdExist(Collections.singletonList("8"), listener);
        ActivityTestSupport.await(() -> exist.get() != null);
        // Before anything is marked seen, a published activity of type 8 exists, so the dot is on.
        assertEquals(true, exist.get());

        // Marking activity 8001 as seen hides it. Once it is hidden, the same query for type 8
        // answers false.
        AppIdentityManager.getInstance().setActivityIdStatus("8001", true);
        exist.set(null);
        ActivitySDK.getInstance().getActivityMaterialActIdExist(Collections.singletonList("8"), listener);
        ActivityTestSupport.await(() -> exist.get() != null);
        assertEquals(false, exist.get());
        // Restores the seen flag so the mark set above does not outlive this test.
        AppIdentityManager.getInstance().setActivityIdStatus("8001", false);
    }

    /** A page by url opens in the SDK dialog with the bridge registered for its web view. */
    @Test
    public void showWebViewWithUrlOpensDialogWithBridge() {
        Activity activity = started();
        ActivitySDK.getInstance().showWebViewWithUrl(activity, PAGE);

        assertNotNull(ActivityDialogHolder.getInstance().getDialog());
        WebView webView = ActivityTestSupport.currentWebView();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // One id means the bridge was registered for exactly the web view of this dialog.
        assertEquals(1, ActivityDialogHolder.getInstance().getWebViewIds().size());
        // The page is marked loaded before any bridge call, because the calls below act as that
        // page.
        ActivityTestSupport.pageLoaded(webView, PAGE);
        String answer = ActivityTestSupport.pageAnswer(
                ActivityTestSupport.callNative(webView, "{\"funcname\":\"getDeviceInfo\"}"));
        // A code of 0 is success, and the device info answer is expected to carry a udid field.
        assertTrue(answer, answer.startsWith("{\"code\":0,") && answer.contains("\"udid\""));
    }

    /** A survey page's finished-surveys reaches onSurveyFinish. */
    @Test
    public void surveyFinishReachesTheListener() {
        Activity activity = started();
        List<String> finished = new ArrayList<>();
        // The first lambda is the close listener and the second gets the survey id and answer id.
        // Only the second is expected to fire here.
        ActivitySDK.getInstance().showSurveyUrl(activity, PAGE, () -> finished.add("closed"),
                (surveyId, answerId) -> finished.add(surveyId + "/" + answerId));
        WebView webView = ActivityTestSupport.currentWebView();
        ActivityTestSupport.pageLoaded(webView, PAGE);

        // The page sends a custom call of type finished-surveys. Its survey_id and answerId become
        // the "s9/a3" entry.
        ActivityTestSupport.callNative(webView,
                "{\"funcname\":\"custom\",\"type\":\"finished-surveys\",\"data\":{\"survey_id\":\"s9\",\"answerId\":\"a3\"}}");
        assertEquals(Collections.singletonList("s9/a3"), finished);
    }

    /** A page's bridge call is done by the helper and answered; a call the app must do goes to the app. */
    @Test
    public void bridgeCallsAreAnsweredAndAppActionsForwarded() {
        Activity activity = started();
        ActivitySDK.getInstance().showWebViewWithUrl(activity, PAGE);
        WebView webView = ActivityTestSupport.currentWebView();
        ActivityTestSupport.pageLoaded(webView, PAGE);

        // A set followed by a get on the same key k shows that the database call stores the value
        // and reads it back as result.
        String stored = ActivityTestSupport.pageAnswer(ActivityTestSupport.callNative(webView,
                "{\"funcname\":\"database\",\"action\":\"set\",\"key\":\"k\",\"value\":\"v1\"}"));
        assertTrue(stored, stored.startsWith("{\"code\":0,"));
        String read = ActivityTestSupport.pageAnswer(ActivityTestSupport.callNative(webView,
                "{\"funcname\":\"database\",\"action\":\"get\",\"key\":\"k\"}"));
        assertTrue(read, read.contains("\"result\":\"v1\""));
        String shared = ActivityTestSupport.pageAnswer(ActivityTestSupport.callNative(webView,
                "{\"funcname\":\"share\",\"url\":\"https://x.example/s\"}"));
        // Share is an action for the app, so the answer is the one that ActivityTestSupport's JS
        // action listener gives, marked from app, and the call is recorded once in JS_ACTIONS.
        assertEquals("{\"code\":0,\"from\":\"app\"}", shared);
        assertEquals(1, ActivityTestSupport.JS_ACTIONS.size());
        assertTrue(ActivityTestSupport.JS_ACTIONS.get(0).contains("\"funcname\":\"share\""));
    }

    /** The game's message reaches the page, and the page's answer reaches the game's listener. */
    @Test
    public void nativeToJsReachesPageAndItsAnswerComesBack() {
        Activity activity = started();
        ActivitySDK.getInstance().showWebViewWithUrl(activity, PAGE);
        WebView webView = ActivityTestSupport.currentWebView();
        ActivityTestSupport.pageLoaded(webView, PAGE);

        List<String> answers = new ArrayList<>();
        // Each answer the page sends back for this message is added to answers.
        ActivitySDK.getInstance().nativeToJs("{\"type\":\"gift\",\"data\":{\"id\":5}}", answers::add);
        // The message reaches the web view as evaluated JavaScript, so the test waits until the
        // last evaluated script mentions gift.
        ActivityTestSupport.await(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.contains("gift");
        });
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative(")
                && js.contains("nativeToJs"));
        // The message JSON sits escaped inside the JavaScript call, so its quotes appear as \".
        // The regex takes the JAVA_CB_ id that stands between callbackId\":\" and the next \",
        // which is the id the reply must echo.
        String callbackId = js.replaceAll(".*callbackId\\\\\":\\\\\"(JAVA_CB_[^\\\\]+)\\\\\".*", "$1");
        // A reply is matched to its message by responseId, and its responseData "got 5" is what
        // the listener gets.
        String reply = "[{\"responseId\":\"" + callbackId + "\",\"responseData\":\"got 5\"}]";
        // These two URL loads act as the page's side of the bridge. The first says that a message
        // is queued, and the second returns the fetched queue holding the reply.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode(reply, StandardCharsets.UTF_8));
        assertEquals(Collections.singletonList("got 5"), answers);
    }

    /** Activity data calls give the server's answer to the caller. */
    @Test
    public void activityDataCallsReturnServerData() {
        Activity activity = started();
        AtomicReference<String> list = new AtomicReference<>();
        // Each holder gets the success flag followed by the data, so one string shows both the
        // outcome and the payload.
        ActivitySDK.getInstance().getActivityList(activity, ActivityTestSupport.APP_ID, (ok, data) -> list.set(ok + data));
        AtomicReference<String> awards = new AtomicReference<>();
        ActivitySDK.getInstance().receiveActivityAwardsWithId(activity, "900", (ok, data) -> awards.set(ok + data));
        List<String> board = new ArrayList<>();
        ActivitySDK.getInstance().getOutOfServiceAnnouncement("145", new ActivitySDK.IOutOfServerTipsListener() {
            @Override
            public void onSuccess(String tips, String tipsShort, int status) {
                board.add(tips + "|" + tipsShort + "|" + status);
            }

            @Override
            public void onFail(int code, String msg) {
                board.add("fail " + code);
            }
        });
        // The three requests run at once, and the test waits until all three have answered.
        ActivityTestSupport.await(() -> list.get() != null && awards.get() != null && !board.isEmpty());

        assertTrue(list.get(), list.get().startsWith("true") && list.get().contains("act/1001/100.html"));
        assertTrue(awards.get(), awards.get().startsWith("true") && awards.get().contains("\"activityId\":\"900\""));
        // The listener's tips, short tips and status are joined with "|". Status 1 comes with the
        // maintenance text for server 145.
        assertEquals("Servers are being maintained|maintenance|1", board.get(0));
    }

    /** Close ends the page and tells the app; release lets go of every web view. */
    @Test
    public void closeAndReleaseEndThePages() {
        Activity activity = started();
        ActivitySDK.getInstance().showWebViewWithUrl(activity, PAGE);
        ActivitySDK.getInstance().close();
        // Idling the main looper runs the close work posted to it before the close listener and
        // dialog are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("close"), ActivityTestSupport.WEB_CLOSES);
        assertNull(ActivityDialogHolder.getInstance().getDialog());

        // Opens a new page after the close, so that release has a live web view and dialog to let
        // go of.
        ActivitySDK.getInstance().openPermanentWebView(activity, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(ActivityDialogHolder.getInstance().getDialog());
        ActivitySDK.getInstance().release();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ActivityDialogHolder.getInstance().getWebViewIds().isEmpty());
        assertNull(ActivityDialogHolder.getInstance().getDialog());
    }
}
