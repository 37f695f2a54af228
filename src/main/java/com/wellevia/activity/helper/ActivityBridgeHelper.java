/*
 * Runs the native side of each call a web page makes through the JS bridge: every public method
 * takes the parsed request model and usually a JsCallback, checks its input, does the work through
 * SDK singletons (ActivitySDK, AlbumAPI, CosAPI, LiveShowManager, VodPlayerManager), and replies
 * through ok or fail. Both build the JSON with ResponseFactory and pass it to answer, which
 * delivers it on the main thread. The optional container supplies the current activity, and
 * without it the container-only calls fail with -4. The JSON cache, the chat width and the single
 * audio player are static, so every helper instance and page shares them. The host should pair
 * resume and pause with its own lifecycle.
 */
package com.wellevia.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.wellevia.activity.ActivityCallback;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.c.ImageShareManager;
import com.wellevia.activity.callback.AlbumCallback;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.concurrent.TaskExecutor;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.f.ActivityDialog;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.manager.ActivityRequestManager;
import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.manager.ResponseFactory;
import com.wellevia.activity.models.ActIdStatusInfo;
import com.wellevia.activity.models.ActSdkShareInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.AjaxJsonCacheInfo;
import com.wellevia.activity.models.AlbumPickerInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.ChatPageWidthInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DeeplinkInfo;
import com.wellevia.activity.models.EditFileInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.ImageBrowserInfo;
import com.wellevia.activity.models.KefuPageInfo;
import com.wellevia.activity.models.KeyboardEmojiInfo;
import com.wellevia.activity.models.LogInfo;
import com.wellevia.activity.models.NextShowInfo;
import com.wellevia.activity.models.OpenUrlInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayAudioInfo;
import com.wellevia.activity.models.RenderCompleteInfo;
import com.wellevia.activity.models.RenderTimeoutInfo;
import com.wellevia.activity.models.ScreenRotateInfo;
import com.wellevia.activity.models.ScreenShotInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.UploadFileInfo;
import com.wellevia.activity.models.UploadImgInfo;
import com.wellevia.activity.models.VideoControlInfo;
import com.wellevia.activity.models.VideoPlayerInfo;
import com.wellevia.activity.models.VodInfo;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.track.ActionTracker;
import com.wellevia.activity.utils.JsonBuilder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlUtils;
import com.wellevia.activity.video.live.LiveInnerConfig;
import com.wellevia.activity.video.live.LiveShowManager;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Does what a page asks through the bridge, one method per funcname, and answers with
 * {"code":0,"message":..,"result":..} or the SDK's error codes (ResponseFactory). Work the app itself must do
 * (share, custom actions) goes to the config's OnJsActionListener; without one the page gets -4.
 */
public class ActivityBridgeHelper {
    /**
     * SharedPreferences file behind handleDatabase; every page writes into this one file, and the
     * host prefix on each key keeps pages apart.
     */
    private static final String DB_PREFS = "wp_act_page_db";
    /**
     * Shared by every helper for the life of the process and keyed by the caller's key or the url;
     * nothing in this class removes entries. Access is synchronized on the map itself because HTTP
     * callbacks may run on other threads.
     */
    private static final Map<String, String> JSON_CACHE = new HashMap<>();
    /**
     * Static, so a width set by one page is what any later page reads; it is 0 until a page sets
     * it.
     */
    private static int chatPageLeftPicWidth;

    /**
     * Used for preferences, device info, login data and the COS uploads, independent of which
     * activity is current.
     */
    private final Context context;
    /**
     * May be null (one-argument constructor). Then closeWebView does nothing, canPlayVod answers
     * false, and the vod calls answer -4.
     */
    private final ActivityCallback container;

    /**
     * Builds a helper with no container, so only context-based work and activity() via the context
     * are available.
     */
    public ActivityBridgeHelper(Context context) {
        this(context, null);
    }

    public ActivityBridgeHelper(Context context, ActivityCallback container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Prefers the container's current activity and falls back to the context when that is an
     * Activity. Otherwise it returns null, which most callers turn into -2, though some pass it on
     * to the SDK unchecked.
     */
    private Activity activity() {
        if (container != null && container.getCurrentActivity() != null) {
            return container.getCurrentActivity();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * May return null when the SDK has no config; isUrlAllowed and actSdkShare guard against that,
     * while createVideoPlayer passes it straight into the builder.
     */
    private static ActivityConfig config() {
        return ActivitySDK.getInstance().getActivityConfig();
    }

    /**
     * Wraps any result (string, JSONObject, number, boolean or null) in the factory's success
     * envelope with code 0.
     */
    private static void ok(JsCallback cb, Object result) {
        answer(cb, ResponseFactory.getInstance().success(result));
    }

    /**
     * The factory supplies the default message for the code.
     */
    private static void fail(JsCallback cb, int code) {
        answer(cb, ResponseFactory.getInstance().createResponse(code));
    }

    /**
     * Keeps the caller's message and sends a null result, e.g. -3 with the HTTP error text.
     */
    private static void fail(JsCallback cb, int code, String msg) {
        answer(cb, ResponseFactory.getInstance().createResponse(code, msg, null));
    }

    /** Answers reach the page only from the main thread (the bridge drops others): later answers are posted there. */
    private static void answer(final JsCallback cb, final String json) {
        if (cb == null) {
            return;
        }
        // On the main thread the answer goes out at once, so a synchronous reply reaches the page
        // before the handler returns. From worker threads it is posted instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cb.onCallback(json);
        } else {
            TaskExecutor.post(() -> cb.onCallback(json));
        }
    }

    /** Hands the page's raw call to the app; the app's answer goes back to the page. */
    private static void forward(BaseInfo info, final JsCallback cb, ActivitySDK.OnJsActionListener listener) {
        // No app listener means the app cannot do the work, so the page gets -4 immediately.
        if (listener == null) {
            fail(cb, -4);
            return;
        }
        // The app receives the page's raw request text and may answer either as a JSON string or
        // as a map.
        listener.onJsAction(info.toString(), new ResultCallBack() {
            @Override
            public void onResult(String result) {
                // Text that is not valid JSON is replaced by the factory's -2 error, so malformed
                // app output never reaches the page as is.
                answer(cb, JsonBuilder.isValidJson(result) ? result : ResponseFactory.getInstance().buildError(-2));
            }

            @Override
            public void onResultMap(HashMap<String, Object> result) {
                // A null map answers an empty object rather than failing.
                answer(cb, result == null ? "{}" : JsonBuilder.mapToJson(result));
            }
        });
    }

    /**
     * Resumes the shared vod player that pause stopped.
     */
    public void resume() {
        VodPlayerManager.getInstance().resumePlayer();
    }

    /**
     * Audio is released, not paused, so a clip does not continue after resume; the page must play
     * it again.
     */
    public void pause() {
        VodPlayerManager.getInstance().pausePlayer();
        AudioHolder.stop();
    }

    /**
     * Only logs the codes; no request result is routed from here to the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("ActivityBridgeHelper onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    /** Turns on the page's log panel: console output is echoed to the bridge's "log" handler. */
    public void showConsole(WebView webView) {
        if (webView != null) {
            // The window.__wpConsole guard keeps a second injection from wrapping console.log
            // twice. The original log still runs, only the first argument is forwarded
            // (String(m)), and messages are sent only when the bridge object exists at the time of
            // the call.
            webView.evaluateJavascript("(function(){if(window.__wpConsole){return;}window.__wpConsole=1;var l=console.log;"
                    + "console.log=function(m){l.apply(console,arguments);if(window.WebViewJavascriptBridge){"
                    + "WebViewJavascriptBridge.callHandler('callWmNative',JSON.stringify({funcname:'log',tag:'console',"
                    + "message:String(m)}));}};})();", null);
        }
    }

    public boolean isUrlAllowed(String url) {
        // Both checks must pass: a well-formed URL and a domain accepted against the config's
        // security domains. With no config, UrlUtils receives a null list.
        ActivityConfig config = config();
        return UrlUtils.isValidUrl(url) && UrlUtils.isDomainAllowed(url, config == null ? null : config.mWebSecurityDomains);
    }

    public void ajax(String signatureKey, AjaxInfo info, Map<String, String> headers, String channelId, String mediaId,
                     final JsCallback callback) {
        // Plain alias, so both bridge names behave the same.
        sendAjax(signatureKey, info, headers, channelId, mediaId, callback);
    }

    /** The page's http call, signed with the key of its appId when the sign map holds one. */
    public void sendAjax(String signatureKey, AjaxInfo info, Map<String, String> headers, String channelId,
                         String mediaId, final JsCallback callback) {
        // A bad URL is rejected with -2 before any params are read or a request is built.
        if (!UrlUtils.isValidUrl(info.getUrl())) {
            fail(callback, -2);
            return;
        }
        // The "params" object is flattened to strings with optString, so {"page":2} becomes "page"
        // to "2" and a nested object becomes its JSON text.
        HashMap<String, String> params = new HashMap<>();
        JSONObject p = info.getJson().optJSONObject("params");
        if (p != null) {
            Iterator<String> keys = p.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                params.put(k, p.optString(k));
            }
        }
        // A non-empty signatureKey routes through ActivityRequestManager with the request's own
        // key and the caller's key. Success answers the data, and failure answers -3 with the data
        // as its message. The extra headers are not passed on this path.
        if (!TextUtils.isEmpty(signatureKey)) {
            ActivityRequestManager.getInstance().request(context, info.getUrl(), info.getSignatureKey(), signatureKey,
                    params, true, "GET".equalsIgnoreCase(info.getMethod()), channelId, mediaId, (success, data) -> {
                        if (success) {
                            ok(callback, data);
                        } else {
                            fail(callback, -3, data);
                        }
                    });
            return;
        }
        // Unsigned path: GET in any case selects GET, and every other method, e.g. "put" or null,
        // is sent as POST, with the page's headers added.
        new HttpRequest(info.getUrl(), "GET".equalsIgnoreCase(info.getMethod()) ? HttpRequest.HttpMethod.GET
                : HttpRequest.HttpMethod.POST).addParams(params).addHeaders(headers).enqueue(new HttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                ok(callback, result);
            }

            @Override
            public void onError(Throwable throwable) {
                // Network or HTTP failure answers -3 carrying the throwable's message.
                fail(callback, -3, throwable.getMessage());
            }
        });
    }

    public void closeWebView() {
        // Without a container there is nothing to close and the page gets no answer.
        if (container != null) {
            container.close();
        }
    }

    /**
     * Uses the context passed in, not the field.
     */
    public void openSafari(Context context, OpenUrlInfo info, JsCallback callback) {
        String url = info.getUrl();
        if (!UrlUtils.isValidUrl(url)) {
            fail(callback, -2);
            return;
        }
        try {
            // "openOuter" hands the URL to an external app. NEW_TASK is needed when that context
            // is not an Activity. Any other action opens the SDK's own web view on the current
            // activity.
            if ("openOuter".equals(info.getAction())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ActivitySDK.getInstance().showWebViewWithUrl(activity(), url);
            }
            // Success is reported once the start call returns, not when the page loads. A missing
            // handler raises an exception and answers -1.
            ok(callback, null);
        } catch (Exception e) {
            fail(callback, -1, e.getMessage());
        }
    }

    public void share(ShareInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // Rejected only when all three are missing. An invalid url with non-empty content still
        // reaches the app.
        if (!UrlUtils.isValidUrl(info.getUrl()) && TextUtils.isEmpty(info.getImg()) && TextUtils.isEmpty(info.getContent())) {
            fail(callback, -2);
            return;
        }
        forward(info, callback, listener);
    }

    /** The app answers when it listens; otherwise the game user the SDK holds. */
    public void getUserMessage(BaseInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // An app listener takes precedence over the SDK's stored user.
        if (listener != null) {
            forward(info, callback, listener);
            return;
        }
        getLoginData(callback);
    }

    public void getLoginData(JsCallback callback) {
        // With no stored game user the page gets -2 and a message instead of empty fields.
        GameUserInfo user = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (user == null) {
            fail(callback, -2, "no game user.");
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("appId", user.getAppId());
            o.put("uid", user.getUid());
            o.put("token", user.getToken());
            // The page's key is "serverId", filled from the user's service id.
            o.put("serverId", user.getServiceId());
            o.put("roleId", user.getRoleId());
            o.put("roleName", user.getRoleName());
        } catch (Exception ignored) {
        }
        // Answers the object even if a put threw part way, so a field may be absent.
        ok(callback, o);
    }

    public void uploadImage(Context context, UploadImgInfo info, final JsCallback callback) {
        // Picking and uploading happen in one step in CosAPI, so the page never sees local paths
        // here.
        Activity act = activity();
        if (act == null) {
            fail(callback, -2);
            return;
        }
        CosAPI.getInstance().chooseImageUpload(act, new ICosSelectImgUploadParamCallback() {
            @Override
            public void onSuccess(List<String> uuids, List<String> urls) {
                JSONObject o = new JSONObject();
                try {
                    // uuids and urls are parallel arrays as CosAPI returned them.
                    o.put("uuids", new JSONArray(uuids));
                    o.put("urls", new JSONArray(urls));
                } catch (Exception ignored) {
                }
                ok(callback, o);
            }

            @Override
            public void onFail(int code, String msg) {
                fail(callback, code, msg);
            }
        });
    }

    /** Picks an image from the album and answers its local path. */
    public void pickImage(Context context, UploadImgInfo info, final JsCallback callback) {
        Activity act = activity();
        if (act == null) {
            fail(callback, -2);
            return;
        }
        // Same picker and answer shape as openImagePicker and showAlbumPicker.
        AlbumAPI.getInstance().openSelectAlbum(act, albumCallback(callback));
    }

    public void openImagePicker(ImagePickerBean bean, JsCallback callback) {
        Activity act = activity();
        // The bean is only checked for null; its fields do not change the picker.
        if (act == null || bean == null) {
            fail(callback, -2);
            return;
        }
        AlbumAPI.getInstance().openSelectAlbum(act, albumCallback(callback));
    }

    /**
     * Shared by every album and camera call so the page always gets type, path and coverPath in
     * one shape, with the picker's own failure code passed through.
     */
    private static AlbumCallback albumCallback(final JsCallback callback) {
        return new AlbumCallback() {
            @Override
            public void onSuccess(int type, String path, String coverPath) {
                JSONObject o = new JSONObject();
                try {
                    o.put("type", type);
                    o.put("path", path);
                    o.put("coverPath", coverPath);
                } catch (Exception ignored) {
                }
                ok(callback, o);
            }

            @Override
            public void onFail(int code, String msg) {
                fail(callback, code, msg);
            }
        };
    }

    public void handleCustom(CustomInfo info, JsCallback callback, ActivitySDK.OnJsActionListener listener) {
        // Custom actions are the app's alone; without a listener this answers -4.
        forward(info, callback, listener);
    }

    public void log(LogInfo info) {
        // Records the page's message under its tag and funcname; there is no answer to the page.
        ActionTracker.getInstance().log(info.getMessage(), info.getTag(), info.getFuncname());
    }

    public void database(DatabaseInfo info, JsCallback callback, WebView webView) {
        // Alias of handleDatabase.
        handleDatabase(info, callback, webView);
    }

    /** A small key/value store of each page host: get, set, remove. */
    public void handleDatabase(DatabaseInfo info, JsCallback callback, WebView webView) {
        // An empty key fails with -2 before the preferences are touched.
        if (TextUtils.isEmpty(info.getKey())) {
            fail(callback, -2);
            return;
        }
        // A page on host h storing key "score" uses "h/score". With no web view or url the key is
        // "/score". A url without a host gives "null" through String.valueOf, so such pages share
        // "null/score".
        String host = "";
        if (webView != null && webView.getUrl() != null) {
            host = String.valueOf(Uri.parse(webView.getUrl()).getHost());
        }
        SharedPreferences sp = context.getSharedPreferences(DB_PREFS, Context.MODE_PRIVATE);
        String key = host + "/" + info.getKey();
        String action = info.getAction();
        if ("set".equals(action)) {
            // apply writes asynchronously, so the page is answered before the value reaches disk,
            // though a later get in this process already sees it.
            sp.edit().putString(key, info.getValue()).apply();
            ok(callback, null);
        } else if ("get".equals(action)) {
            // A missing key answers an empty string, not an error.
            ok(callback, sp.getString(key, ""));
        } else if ("remove".equals(action)) {
            sp.edit().remove(key).apply();
            ok(callback, null);
        } else {
            // Any other action, including null, answers -2 without touching storage.
            fail(callback, -2);
        }
    }

    public void clearCookie(JsCallback callback, WebView webView, String url) {
        // Removes every cookie of every site, not only those of the given url, and flush writes
        // the removal to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        ok(callback, null);
    }

    public void getDeviceInfo(JsCallback callback, WebView webView, String url, String channelId, String mediaId) {
        // Extends the platform's device map with channel, media, SDK version and app id; null
        // channel or media become empty strings.
        HashMap<String, String> info = DfgaPlatform.getInstance().getDeviceInfo(context);
        info.put("channelId", channelId == null ? "" : channelId);
        info.put("mediaId", mediaId == null ? "" : mediaId);
        info.put("sdkVersion", ActivitySDK.getInstance().sdkVersion());
        info.put("appId", String.valueOf(AppIdentityManager.getInstance().getAppId()));
        ok(callback, new JSONObject(info));
    }

    /** The page says whether it shows next time: an activity not to show again counts as seen. */
    public void notifyNextShow(Context context, NextShowInfo info) {
        // The flag is inverted: isShow false stores true (seen). This differs from
        // changeDatabaseActIdStatus, which stores the page's status directly. No answer is sent.
        AppIdentityManager.getInstance().setActivityIdStatus(info.getActId(), !info.isShow());
    }

    public void requestPermission(PermissionInfo info, final JsCallback callback) {
        // The activity is passed even if null. The page gets the type and result the SDK reports,
        // always with code 0.
        ActivitySDK.getInstance().requestPermission(activity(), info.getType(), (type, result) -> {
            JSONObject o = new JSONObject();
            try {
                o.put("type", type);
                o.put("result", result);
            } catch (Exception ignored) {
            }
            ok(callback, o);
        });
    }

    public void renderPageComplete(RenderCompleteInfo info, BaseWebViewBridge.PageEventListener listener) {
        // Tells the owning bridge the page rendered; the page itself gets no answer.
        if (listener != null) {
            listener.onPageFinished();
        }
    }

    public void renderPageTimeout(RenderTimeoutInfo info, BaseWebViewBridge.PageEventListener listener) {
        if (listener != null) {
            // Treated as a load error of the page's url through the same listener.
            listener.onReceivedError(info.getUrl());
        }
    }

    public void canPlayVideo(JsCallback callback) {
        // Always true; live video needs no container.
        ok(callback, true);
    }

    public void canPlayVod(JsCallback callback) {
        // Vod needs a container to host the player, so the answer reflects whether one is present.
        ok(callback, container != null);
    }

    public void setPlayerBackground(JsCallback callback) {
        // Sets a global flag in LiveShowManager that applies to later players too.
        LiveShowManager.setBackgroundTransparent(true);
        ok(callback, null);
    }

    public void createVideoPlayer(VideoPlayerInfo info, JsCallback callback) {
        Activity act = activity();
        // Both an activity and a stream url are required, otherwise -2.
        if (act == null || TextUtils.isEmpty(info.getUrl())) {
            fail(callback, -2);
            return;
        }
        // Half-screen flag and screen percent come straight from the page; the SDK config may be
        // null here.
        LiveShowManager.openLiveShowView(act, new LiveInnerConfig.Builder()
                .setLiveUrl(info.getUrl())
                .setPlayerHalfScreen(info.isHalfScreen())
                .setPlayerScreenPercent(info.getPercent())
                .setActivityConfig(config())
                .build());
        ok(callback, null);
    }

    public void controlVideoPlayer(VideoControlInfo info, JsCallback callback) {
        String action = info.getAction();
        // Five actions are accepted; an unknown one answers -2 without touching the player.
        if ("show".equals(action)) {
            LiveShowManager.showLiveShowView();
        } else if ("hide".equals(action)) {
            LiveShowManager.dismissLiveShowView(false);
        } else if ("mute".equals(action)) {
            LiveShowManager.setMute(true);
        } else if ("unmute".equals(action)) {
            LiveShowManager.setMute(false);
        } else if ("close".equals(action)) {
            LiveShowManager.closeLiveShowView();
        } else {
            fail(callback, -2);
            return;
        }
        ok(callback, null);
    }

    public void screenRotate(ScreenRotateInfo info, JsCallback callback) {
        Activity act = activity();
        int o = info.getOrientation();
        // Only landscape, portrait and sensor are accepted; reverse landscape or any other value
        // answers -2.
        if (act == null || (o != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && o != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && o != ActivityInfo.SCREEN_ORIENTATION_SENSOR)) {
            fail(callback, -2);
            return;
        }
        act.setRequestedOrientation(o);
        ok(callback, null);
    }

    public void openNativeWebView(BaseInfo info, JsCallback callback) {
        String url = info.optString("url");
        // Same checks as openSafari's inner path, but activity() must also be non-null.
        if (!UrlUtils.isValidUrl(url) || activity() == null) {
            fail(callback, -2);
            return;
        }
        ActivitySDK.getInstance().showWebViewWithUrl(activity(), url);
        ok(callback, null);
    }

    /** Saves an image the page gives as base64 "data" or a local "path" into the album. */
    public void savePhoto(BaseInfo info, final JsCallback callback) {
        byte[] bytes = null;
        // Text after the first comma is decoded, so a data URL loses its header. With no comma,
        // indexOf gives -1 and the whole string is decoded. Bad base64 answers -2.
        String data = info.optString("data");
        if (!TextUtils.isEmpty(data)) {
            try {
                bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
            } catch (Exception e) {
                fail(callback, -2);
                return;
            }
        }
        // Bytes stay null when no data was sent; the SDK then works from the path.
        ActivitySDK.getInstance().saveImageToPhotoAlbum(activity(), bytes, info.optString("path"),
                new ActivitySDK.ISaveAlbumPhotoListener() {
                    @Override
                    public void onSuccess() {
                        ok(callback, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        fail(callback, code, msg);
                    }
                });
    }

    /** Draws the screen into a jpg in the cache folder and answers its path. */
    public void screenShots(ScreenShotInfo info, JsCallback callback) {
        Activity act = activity();
        if (act == null) {
            fail(callback, -2);
            return;
        }
        View root = act.getWindow().getDecorView();
        // Clamped to 1 because createBitmap throws for a zero size, as it would before the view is
        // laid out.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The timestamp keeps names distinct between shots; files stay in the cache folder.
        File file = new File(act.getCacheDir(), "wp_shot_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90. A write failure answers -1 and skips saving.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            fail(callback, -1, e.getMessage());
            return;
        }
        if (info.isSave()) {
            // Saved with no listener, so an album failure is not reported; the page still gets the
            // cache path.
            ActivitySDK.getInstance().saveImageToPhotoAlbum(act, null, file.getAbsolutePath(), null);
        }
        ok(callback, file.getAbsolutePath());
    }

    public void getWebViewState(JsCallback callback) {
        JSONObject o = new JSONObject();
        try {
            // Tells the page whether it runs inside a container and which dialog web view is
            // current.
            o.put("inContainer", container != null);
            o.put("webViewId", ActivityDialogHolder.getInstance().getCurrentWebViewId());
        } catch (Exception ignored) {
        }
        ok(callback, o);
    }

    public void closeVideoPlayer(JsCallback callback) {
        LiveShowManager.closeLiveShowView();
        ok(callback, null);
    }

    public void updateWebViewProperty(WebViewPropertyInfo info, JsCallback callback) {
        // Only an ActivityDialog container can change these flags; any other or none answers -4.
        if (!(container instanceof ActivityDialog)) {
            fail(callback, -4);
            return;
        }
        ActivityDialog dialog = (ActivityDialog) container;
        dialog.setFlags(info.isCloseable(), info.isBgTransparent());
        dialog.setHalfScreen(info.isHalfScreen());
        ok(callback, null);
    }

    public void closeVodPlayer(BaseInfo info, JsCallback callback) {
        if (container == null) {
            fail(callback, -4);
            return;
        }
        // The answer is sent right after the close call returns.
        VodPlayerManager.getInstance().closeVodPlayer(container);
        ok(callback, null);
    }

    public void createVodPlayer(VodInfo info, JsCallback callback) {
        // A missing container answers -4 ahead of -2. Short-circuiting means urls is read only
        // when a container exists.
        if (container == null || info.urls.isEmpty()) {
            fail(callback, container == null ? -4 : -2);
            return;
        }
        // VodPlayerManager gets the callback and answers the page itself.
        VodPlayerManager.getInstance().openVodPlayer(container, info, callback);
    }

    public void showAlbumPicker(AlbumPickerInfo info, JsCallback callback) {
        Activity act = activity();
        if (act == null) {
            fail(callback, -2);
            return;
        }
        // Type 3 opens the camera; every other value opens the album.
        if (info.getType() == 3) {
            AlbumAPI.getInstance().openCamera(act, albumCallback(callback));
        } else {
            AlbumAPI.getInstance().openSelectAlbum(act, albumCallback(callback));
        }
    }

    /** The forum page takes the image the caller shared: path, or the bytes as base64. */
    public void sharePageComplete(BaseInfo info, JsCallback callback) {
        SocialForumShareImgInfo img = ImageShareManager.getInstance().getInfo();
        if (img == null) {
            fail(callback, -2, "no shared image.");
            return;
        }
        JSONObject o = new JSONObject();
        try {
            // Non-empty bytes are preferred over the path. NO_WRAP keeps the base64 on one line
            // for the JSON.
            if (img.getFileBytes() != null && img.getFileBytes().length > 0) {
                o.put("data", Base64.encodeToString(img.getFileBytes(), Base64.NO_WRAP));
            } else {
                o.put("path", img.getFilePath());
            }
        } catch (Exception ignored) {
        }
        ok(callback, o);
        // The share is finished only after the page has been answered, passing the page's raw
        // request.
        ImageShareManager.getInstance().finish(info.toString());
    }

    public void editNativeFile(EditFileInfo info, final JsCallback callback) {
        AlbumEditorInfo editorInfo = new AlbumEditorInfo();
        // The page's path goes to the editor as is; the answer is the edited image's path.
        editorInfo.imagePath = info.getPath();
        AlbumAPI.getInstance().openImageEditWithImageData(activity(), editorInfo, new ActivitySDK.IImageEditorListener() {
            @Override
            public void onSuccess(String path) {
                ok(callback, path);
            }

            @Override
            public void onFail(int code, String msg) {
                fail(callback, code, msg);
            }
        });
    }

    /** Uploads a local file as image, video or file of a business type and answers uuid and url. */
    public void uploadNativeFileToCloud(UploadFileInfo info, final JsCallback callback) {
        // The path must name an existing regular file; a directory or missing file answers -2.
        if (TextUtils.isEmpty(info.getPath()) || !new File(info.getPath()).isFile()) {
            fail(callback, -2);
            return;
        }
        CosUploadBean bean = new CosUploadBean.Builder().setFilePath(info.getPath())
                .setBusinessType(info.getBusinessType()).setUuid(String.valueOf(System.currentTimeMillis())).build();
        // "video" and "image" pick their uploads; any other type, null included, goes through the
        // generic file upload.
        String type = info.getFileType();
        if ("video".equals(type)) {
            CosAPI.getInstance().uploadVideo(context, bean, new ICosUploadVideoParamCallback() {
                @Override
                public void onSuccess(String uuid, String coverUrl, String videoUrl, String jsonInfo) {
                    // For video the url is the video and the cover goes into "cover".
                    ok(callback, uploaded(uuid, videoUrl, coverUrl));
                }

                @Override
                public void onFail(String uuid, int code, String msg) {
                    fail(callback, code, msg);
                }
            });
        } else if ("image".equals(type)) {
            CosAPI.getInstance().uploadImage(context, bean, new ICosUploadParamCallback() {
                @Override
                public void onSuccess(String uuid, String url, String jsonInfo) {
                    ok(callback, uploaded(uuid, url, null));
                }

                @Override
                public void onFail(String uuid, int code, String msg) {
                    fail(callback, code, msg);
                }
            });
        } else {
            CosAPI.getInstance().uploadFile(context, bean, new ICosUploadCallback() {
                @Override
                public void onSuccess(String uuid, String url) {
                    ok(callback, uploaded(uuid, url, null));
                }

                @Override
                public void onFail(String uuid, int code, String msg) {
                    fail(callback, code, msg);
                }
            });
        }
    }

    /**
     * putOpt skips a null cover, so image and file answers carry only uuid and url.
     */
    private static JSONObject uploaded(String uuid, String url, String cover) {
        JSONObject o = new JSONObject();
        try {
            o.put("uuid", uuid);
            o.put("url", url);
            o.putOpt("cover", cover);
        } catch (Exception ignored) {
        }
        return o;
    }

    public void actSdkShare(ActSdkShareInfo info, JsCallback callback) {
        ActivityConfig config = config();
        // Uses the config's listener, not one passed by the bridge; with no config, or no listener
        // set, the page gets -4.
        forward(info, callback, config == null ? null : config.mOnJsActionListener);
    }

    public void openImageBrowser(ImageBrowserInfo info, JsCallback callback) {
        JSONArray urls = info.getUrls();
        if (urls == null || urls.length() == 0 || activity() == null) {
            fail(callback, -2);
            return;
        }
        // The index is clamped into range: with 3 urls, index 5 picks the third and -1 the first.
        String url = urls.optString(Math.min(Math.max(info.getIndex(), 0), urls.length() - 1));
        try {
            // Only the chosen url is opened, through whatever app handles ACTION_VIEW; a failure
            // answers -1.
            activity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            ok(callback, null);
        } catch (Exception e) {
            fail(callback, -1, e.getMessage());
        }
    }

    public void downloadKeyboardEmojiData(KeyboardEmojiInfo info, final JsCallback callback) {
        // The url is its own cache key, so asking again for the same url answers the stored copy
        // without a request.
        fetchJson(info.getUrl(), info.getUrl(), callback);
    }

    public void keyboardInputText(JsCallback callback) {
        // Not supported here; always -4.
        fail(callback, -4);
    }

    public void getKeyboardInputHeight(JsCallback callback) {
        // Always 0.
        ok(callback, 0);
    }

    public void cancelClosingNotice() {
        // Turns off delayed dismiss with no delay; only an ActivityDialog has it, and no answer is
        // sent.
        if (container instanceof ActivityDialog) {
            ((ActivityDialog) container).setDelayedDismiss(false, 0L);
        }
    }

    /** The VIP customer service chat is not part of this app: those calls get -4. */
    public void downloadVipCustomerServiceFile(BaseInfo info, JsCallback callback) {
        fail(callback, -4);
    }

    public void getVipCustomerServiceLocalMsg(BaseInfo info, JsCallback callback) {
        fail(callback, -4);
    }

    public void resendVipCustomerServiceMsg(BaseInfo info, JsCallback callback) {
        fail(callback, -4);
    }

    public void getVipCustomerServiceKeFuInfo(JsCallback callback) {
        fail(callback, -4);
    }

    public void evaluateVipCustomerService(BaseInfo info, JsCallback callback) {
        fail(callback, -4);
    }

    public void playAudioFile(PlayAudioInfo info, JsCallback callback) {
        // An empty path is -2, while a path that fails to play is -1.
        if (TextUtils.isEmpty(info.getPath())) {
            fail(callback, -2);
            return;
        }
        if (AudioHolder.play(info.getPath())) {
            ok(callback, null);
        } else {
            fail(callback, -1);
        }
    }

    public void stopPlayAudioFile(JsCallback callback) {
        // Always succeeds, even when nothing is playing.
        AudioHolder.stop();
        ok(callback, null);
    }

    public void renderKefuPageComplete(KefuPageInfo info, JsCallback callback) {
        // Only acknowledges; there is no native side effect.
        ok(callback, null);
    }

    public void changeDatabaseActIdStatus(ActIdStatusInfo info, JsCallback callback) {
        // An empty id answers -2.
        if (TextUtils.isEmpty(info.getActId())) {
            fail(callback, -2);
            return;
        }
        // Status 1 stores true; any other number stores false.
        AppIdentityManager.getInstance().setActivityIdStatus(info.getActId(), info.getStatus() == 1);
        ok(callback, null);
    }

    public void openDeeplink(DeeplinkInfo info, final JsCallback callback) {
        DeeplinkBean bean = new DeeplinkBean();
        bean.deeplink = info.getDeeplink();
        bean.url = info.getUrl();
        // Nothing is checked here; the SDK decides between deeplink and url and reports the
        // outcome.
        ActivitySDK.getInstance().openDeeplinkUrl(activity(), bean, new ActivitySDK.IOpenDeeplinkUrlListener() {
            @Override
            public void onSuccess() {
                ok(callback, null);
            }

            @Override
            public void onFail(int code, String msg) {
                fail(callback, code, msg);
            }
        });
    }

    public void setChatPageLeftPicWidth(ChatPageWidthInfo info, JsCallback callback) {
        // Stored statically, so every helper and page sees the new width.
        chatPageLeftPicWidth = info.getWidth();
        ok(callback, null);
    }

    public void getChatPageLeftPicWidth(JsCallback callback) {
        // Answers 0 until a page sets a width.
        ok(callback, chatPageLeftPicWidth);
    }

    /** GETs a json and keeps it: the kept copy answers first when there is one. */
    public void ajaxJsonCache(AjaxJsonCacheInfo info, JsCallback callback) {
        // An empty key falls back to the url, so two keys for one url fetch and store separately.
        String key = TextUtils.isEmpty(info.getKey()) ? info.getUrl() : info.getKey();
        fetchJson(info.getUrl(), key, callback);
    }

    private static void fetchJson(String url, final String key, final JsCallback callback) {
        // The url is checked before the cache, so an invalid url answers -2 even if something is
        // stored under its key.
        if (!UrlUtils.isValidUrl(url)) {
            fail(callback, -2);
            return;
        }
        String cached;
        // The lock covers only the lookup, not the request.
        synchronized (JSON_CACHE) {
            cached = JSON_CACHE.get(key);
        }
        // A stored copy is answered as is and never refreshed here.
        if (cached != null) {
            ok(callback, cached);
            return;
        }
        // Two misses at once both fetch; the later response overwrites the earlier one.
        new HttpRequest(url, HttpRequest.HttpMethod.GET).enqueue(new HttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                synchronized (JSON_CACHE) {
                    // Only successful responses are stored; errors leave the key empty so the next
                    // call retries.
                    JSON_CACHE.put(key, result);
                }
                ok(callback, result);
            }

            @Override
            public void onError(Throwable throwable) {
                fail(callback, -3, throwable.getMessage());
            }
        });
    }

    /** The one audio clip a page plays. */
    static final class AudioHolder {
        /**
         * One static player for all pages, so starting a clip anywhere ends the one before.
         */
        private static android.media.MediaPlayer player;

        static synchronized boolean play(String path) {
            // Releasing first keeps at most one player alive.
            stop();
            try {
                player = new android.media.MediaPlayer();
                player.setDataSource(path);
                // prepare is synchronous and blocks the calling thread until the source is ready.
                player.prepare();
                player.start();
                return true;
            } catch (Exception e) {
                // Releases a half-built player on failure, so the holder is left empty and the
                // caller gets false.
                stop();
                return false;
            }
        }

        static synchronized void stop() {
            if (player != null) {
                try {
                    // Errors on release are swallowed; the field is cleared in either case.
                    player.release();
                } catch (Exception ignored) {
                }
                player = null;
            }
        }
    }
}
