package com.wellevia.activity;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.wellevia.activity.helper.ActivityDialogHolder;
import com.wellevia.activity.models.GameUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ActivityStandIn;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-ins and the SDK as the app does (init with a sign map, then the game user), and plays the part
 * of a page on the JS bridge: Robolectric's WebView runs no script, so the test sends the page's yy:// urls to the
 * web view's client and reads what the SDK evaluates back.
 */
public final class ActivityTestSupport {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "a1b2c3d4e5f60718293a4b5c6d7e8f90";

    public static final List<String> WEB_CLOSES = new ArrayList<>();
    public static final List<String> JS_ACTIONS = new ArrayList<>();

    private ActivityTestSupport() {
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static ActivityConfig config() {
        return new ActivityConfig.Builder()
                .addSignInfo(APP_ID, APP_KEY)
                .setChannelId("7")
                .setMediaId("70")
                .setWebSecurityDomains(new String[]{ActivityStandIn.PAGES_HOST})
                .setOnWebCloseListener(() -> WEB_CLOSES.add("close"))
                .setOnJsActionListener((action, callBack) -> {
                    JS_ACTIONS.add(action);
                    callBack.onResult("{\"code\":0,\"from\":\"app\"}");
                })
                .build();
    }

    /** Stand-ins, init and game user, as HomeActivity does after OneSDK's login. */
    public static void start(Activity activity) {
        ActivityStandIn.start();
        StandInServer.clearReceived();
        WEB_CLOSES.clear();
        JS_ACTIONS.clear();
        ActivitySDK.getInstance().init(activity, config());
        ActivitySDK.getInstance().setGameUserInfo(activity, new GameUserInfo.Builder()
                .setAppId(APP_ID).setUid("u42").setToken("t42").setServiceId("145").setRoleId("r7").setRoleLevel("30")
                .build());
    }

    /** Idles the main looper until the condition holds, at most 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web view of the current SDK page. */
    public static WebView currentWebView() {
        return ActivityDialogHolder.getInstance().getDialog().getPageView().getWebView();
    }

    /** The page finished loading its url, as the WebView tells its client. */
    public static void pageLoaded(WebView webView, String url) {
        webView.loadUrl(url);
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebViewClient().onPageFinished(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int calls;

    /**
     * The page calls callWmNative with the json: it signals its queue, the SDK fetches it, the page returns it.
     * Returns the javascript that carried the SDK's answer to the page, or null when none came within 5 s.
     */
    public static String callNative(WebView webView, String json) {
        ShadowWebView shadow = shadowOf(webView);
        String id = "cb_" + (++calls);
        String marker = "\\\"responseId\\\":\\\"" + id + "\\\"";
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        String message = "[{\"handlerName\":\"callWmNative\",\"data\":" + quote(json) + ",\"callbackId\":\"" + id + "\"}]";
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode(message, StandardCharsets.UTF_8));
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String js = shadow.getLastEvaluatedJavascript();
            if (js != null && js.contains(marker)) {
                return js;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** The responseData of the answer that a _handleMessageFromNative call carries, as the page's script reads it. */
    public static String pageAnswer(String js) {
        String inner = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < inner.length(); i++) {
            char c = inner.charAt(i);
            if (c == '\\' && i + 1 < inner.length()) {
                c = inner.charAt(++i);
            }
            sb.append(c);
        }
        try {
            return new org.json.JSONObject(sb.toString()).optString("responseData", null);
        } catch (org.json.JSONException e) {
            throw new AssertionError(sb.toString(), e);
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
