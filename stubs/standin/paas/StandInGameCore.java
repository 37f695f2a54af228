/*
 * Stand-in for the cloud game core, JS core and PaaS HTTP layer that the real PaaS ships as
 * remote plugins (gamecore-plugin): not the real engine, a plain in-process core that lets the
 * PaaS shell run. It asks the stand-in PaaS server (standin.PaasStandIn) for the game's config and
 * the SLS settings, keeps the session it is given and raises the PaaS events from its inputs:
 * region list from the config with each region's measured rtt, queue and start states for the chain id
 * passed in (start only for a session the server dispatched, else its slot and a server stop), and, while
 * a session plays, statistics each second from a speed probe of the server and the bitrate and fps the
 * app set; the server hears when a session stops. Its stream view hands touch, key and generic motion
 * events to the PaaS controller manager, as a render view does. The game in the cloud is played by the
 * test: what the client sends it is kept (sentToGame), and what the test has the game send (sendToClient)
 * is raised as 403010 with its bytes.
 */
package standin.paas;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.ACGGamePaaSService;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;
import com.alibaba.cloudgame.service.JSRuntime.JSRuntimeConfig;
import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.service.model.gamepad.CGControlConfig;
import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameCorePrepareObj;
import com.alibaba.cloudgame.service.model.CGHttpCallBack;
import com.alibaba.cloudgame.service.model.CGHttpRequest;
import com.alibaba.cloudgame.service.model.CGHttpResponse;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.model.CGNotifyActionResultParams;
import com.alibaba.cloudgame.service.model.CGSlotObj;
import com.alibaba.cloudgame.service.model.gamepad.CGControlData;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusUserNotifyListener;
import com.alibaba.cloudgame.service.protocol.CGApiConfigProtocol;
import com.alibaba.cloudgame.service.protocol.CGAppContextProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.cloudgame.service.protocol.CGSystemInfoProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSInitCallBack;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSRuntimeEnvProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class StandInGameCore implements CGGameCoreProtocol, CGJSCoreProtocol, CGJSRuntimeEnvProtocol,
        CGAppContextProtocol, CGSystemInfoProtocol, CGApiConfigProtocol, CGGameInfoProtocol, CGHttpRequestProtocol {

    /** The stand-in PaaS server (stubs/hosts points it at this machine). */
    public static final String SERVER = "https://paas.cloudgame.example";

    /** How long a speed probe may take before it counts as lost. */
    private static final int PROBE_TIMEOUT_MS = 1000;

    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in game core");
        t.setDaemon(true);
        return t;
    });
    /** Pings the regions, apart from the worker, so that a caller asking often holds nothing else up. */
    private final ExecutorService mPinger = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in region ping");
        t.setDaemon(true);
        return t;
    });
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mAppContext = new ConcurrentHashMap<>();
    private final Map<String, Object> mSystemInfo = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mHid = new ConcurrentHashMap<>();
    /** What reached the core, in order: "method:detail". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** The data the client sent to the game, in order. */
    public final List<byte[]> sentToGame = Collections.synchronizedList(new ArrayList<byte[]>());
    private volatile String mConfig = "{}";
    private volatile String mApiToken = "";
    private volatile CGGameCorePrepareObj mSession;
    private volatile String mRegion = "";
    private View mGameView;
    private boolean mPaused;
    private volatile ScheduledFuture<?> mStatistics;
    private volatile int mBitrate;
    private volatile int mFps;
    /** Whether each of the last speed probes was lost, oldest first. */
    private final List<Boolean> mProbes = new ArrayList<>();

    // ---- events ----

    private void emit(String chainId, String level, String code, Object msg) {
        CGPaaSListenerProtocol listener = CloudGameService.getService(CGPaaSListenerProtocol.class);
        if (listener != null) {
            listener.onListener(chainId, level, code.startsWith("4") ? "20" : "10", code, msg);
        }
    }

    private String post(String path, Map<String, Object> params) throws Exception {
        return post(path, params, 5000);
    }

    private String post(String path, Map<String, Object> params, int timeoutMs) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setConnectTimeout(timeoutMs);
        c.setReadTimeout(timeoutMs);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("x-app-key", String.valueOf(mAppContext.get("accessKey")));
        try (OutputStream out = c.getOutputStream()) {
            out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
            in.close();
        }
        if (code != 200) {
            throw new IllegalStateException("http " + code + " " + body);
        }
        return body.toString("UTF-8");
    }

    // ---- JS runtime and JS core ----

    @Override
    public void initContext(Context context) {
        received.add("initContext");
    }

    @Override
    public void refreshJSRuntimeEnv() {
        // The stand-in core runs no script engine; the QuickJS path needs no WebView page.
        CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.QUICKJS);
    }

    @Override
    public void init(Context context, String configJson, final JSLoadCallBack jsLoadCallBack, JSRuntimeConfig runtimeConfig) {
        received.add("init:js");
        mMain.post(jsLoadCallBack::onLoadSuccess);
    }

    @Override
    public void init(Context context, final WebView localJSWebView) {
        received.add("init:webView");
        // The page has nothing to run here: report it finished to the PaaS's own client.
        mMain.post(() -> {
            WebViewClient client = localJSWebView.getWebViewClient();
            client.onPageFinished(localJSWebView, localJSWebView.getUrl());
        });
    }

    @Override
    public void setJSRuntime(String configJson, JSLoadCallBack callBack) {
        mMain.post(callBack::onLoadSuccess);
    }

    @Override
    public void setWebView(WebView webView) {
        received.add("setWebView");
    }

    /** Fetches the game's config for the access key and answers with it, the key as type. */
    @Override
    public void init(final String handlerId, final com.alibaba.fastjson.JSONObject params, final CGJSInitCallBack callBack) {
        final String appKey = params.getString("appKey");
        mWorker.execute(() -> {
            String config;
            try {
                Map<String, Object> req = new HashMap<>(params);
                config = post("/config", req);
            } catch (Exception e) {
                config = "{}";
            }
            final String answer = config;
            mMain.post(() -> callBack.callBack(appKey, answer));
        });
    }

    @Override
    public void publicEvent(String code, String msg) {
        received.add("publicEvent:" + code);
    }

    // ---- app context, system info, config, game info ----

    @Override
    public void setAppContext(String accessKey, String accessSecret) {
        mAppContext.put("accessKey", accessKey);
        mAppContext.put("accessSecret", accessSecret);
    }

    @Override
    public Map<String, Object> getAppContextMap() {
        return mAppContext;
    }

    @Override
    public Map<String, Object> getSystemInfoMap() {
        return mSystemInfo;
    }

    @Override
    public void addParams(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    mSystemInfo.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    @Override
    public void addParam(String key, Object value) {
        if (key != null && value != null) {
            mSystemInfo.put(key, value);
        }
    }

    @Override
    public void setConfigData(Context context, String accessKey, String accessSecret, String config) {
        mConfig = config == null ? "{}" : config;
    }

    @Override
    public List<CGControlConfig> getControlConfigList() {
        return new ArrayList<>();
    }

    @Override
    public List<CGControlData> getControlDataList() {
        return new ArrayList<>();
    }

    @Override
    public String getGameSession() {
        CGGameCorePrepareObj session = mSession;
        return session == null || session.gameSession == null ? "" : session.gameSession;
    }

    @Override
    public String getPingHost() {
        // the address of the stand-in servers; ping does not read the JVM's hosts file
        return "127.0.0.1";
    }

    @Override
    public String getRegionCode() {
        return mRegion;
    }

    // ---- HTTP layer ----

    @Override
    public void initHttpRequest(Context context, String reqAddr, String appId) {
        initHttpRequest(context, reqAddr, appId, "");
    }

    @Override
    public void initHttpRequest(Context context, String accessKey, String accessSecret, String apiToken) {
        mApiToken = apiToken == null ? "" : apiToken;
        received.add("initHttpRequest:" + accessKey);
    }

    @Override
    public void updateHttpInfo(Context context, String accessKey, String accessSecret, String apiToken) {
        mAppContext.put("accessKey", accessKey);
        mApiToken = apiToken;
        received.add("updateHttpInfo:" + accessKey);
    }

    @Override
    public void updateHttpDnsAccount(Context context, String account) {
    }

    @Override
    public Context getHttpContext() {
        return null;
    }

    @Override
    public void updateEnableHttpDns(boolean isEnable) {
    }

    @Override
    public CGHttpResponse syncRequest(CGHttpRequest request) {
        CGHttpResponse response = new CGHttpResponse();
        try {
            Map<String, Object> params = request.parameters == null ? new HashMap<>() : new HashMap<>(request.parameters);
            params.put("version", request.version);
            params.put("apiToken", mApiToken);
            JSONObject answer = JSON.parseObject(post("/api/" + request.apiName, params));
            response.httpResponseCode = 200;
            response.retCode = answer.getString("retCode");
            response.headerStr = answer.getString("header");
            response.dataJson = answer.getString("data");
        } catch (Exception e) {
            response.httpResponseCode = -1;
            response.retMsg = String.valueOf(e);
            response.headerStr = "{}";
        }
        return response;
    }

    @Override
    public void asyncRequest(final CGHttpRequest request, final CGHttpCallBack callBack) {
        mWorker.execute(() -> {
            CGHttpResponse response = syncRequest(request);
            if (callBack != null) {
                callBack.callBack(response);
            }
        });
    }

    @Override
    public void setGloabalHttpDegrade(boolean isDegrade) {
    }

    @Override
    public long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }

    // ---- game core: regions, queue, start ----

    /** The config's regions that answer a ping, each with the round trip it took. */
    @Override
    public void requestRegionList(final String chainId, String region, boolean forceRefresh) {
        mPinger.execute(() -> {
            JSONArray regions = JSON.parseObject(mConfig).getJSONArray("regions");
            JSONArray reached = new JSONArray();
            for (int i = 0; regions != null && i < regions.size(); i++) {
                JSONObject r = regions.getJSONObject(i);
                long begin = System.currentTimeMillis();
                try {
                    post("/ping", r);
                    r.put("rtt", Math.max(1, System.currentTimeMillis() - begin));
                    reached.add(r);
                } catch (Exception e) {
                    // a region that does not answer is left out
                }
            }
            emit(chainId, "onInfo", "401010", reached.toJSONString());
        });
    }

    /**
     * Asks the stand-in server to dispatch the session, then reports prepared, queue and start, or, for a slot that
     * is not dispatched, the slot and a server stop.
     */
    @Override
    public void prepare(final String chainId, final CGGameCorePrepareObj obj) {
        mSession = obj;
        mRegion = obj.region == null ? "" : obj.region;
        received.add("prepare:" + obj.mixGameId);
        mWorker.execute(() -> {
            try {
                Map<String, Object> req = new HashMap<>();
                req.put("mixGameId", obj.mixGameId);
                req.put("userId", obj.userId);
                req.put("token", obj.token);
                req.put("gameSession", obj.gameSession);
                req.put("region", obj.region);
                JSONObject slot = JSON.parseObject(post("/dispatch", req));
                if (slot.getIntValue("slotstate") != CGSlotObj.STATE_DISPATCHEDG) {
                    emit(chainId, "onInfo", "401020", slot.toJSONString());
                    JSONObject stop = new JSONObject();
                    stop.put("reason", String.valueOf(slot.getIntValue("slotstate")));
                    stop.put("msg", slot.getString("msg"));
                    emit(chainId, "onError", "701098", stop.toJSONString());
                    return;
                }
                emit(chainId, "onStateChange", "2701010", "prepared");
                emit(chainId, "onInfo", "401020", slot.toJSONString());
                emit(chainId, "onStateChange", "201010", "start");
            } catch (Exception e) {
                emit(chainId, "onError", "2501010", String.valueOf(e));
            }
        });
    }

    @Override
    public void start(Context context, final String chainId, FrameLayout frameLayout) {
        stopView();
        mGameView = new StreamView(context);
        mGameView.setContentDescription("cloud game stream");
        frameLayout.addView(mGameView, new FrameLayout.LayoutParams(-1, -1));
        mPaused = false;
        received.add("start");
        emit(chainId, "onStateChange", "2701040", "game ready");
        mStatistics = mWorker.scheduleAtFixedRate(() -> emit(chainId, "onInfo", "2809000",
                statistics(PROBE_TIMEOUT_MS).toJSONString()), 1, 1, TimeUnit.SECONDS);
    }

    /** The stream's render view: the player's touches, keys and generic motions go to the controller manager. */
    private static final class StreamView extends View {
        StreamView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            ACGGamePaaSService.getControllerManager().defaultTouchEvent(event);
            return true;
        }

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
            ACGGamePaaSService.getControllerManager().defaultGenericMotionEvent(event);
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            ACGGamePaaSService.getControllerManager().defaultKeyDown(keyCode, event);
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            ACGGamePaaSService.getControllerManager().defaultKeyUp(keyCode, event);
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void start(Context context, String chainId, FrameLayout frameLayout, SurfaceTexture surfaceTexture) {
        start(context, chainId, frameLayout);
    }

    @Override
    public void start(Context context, String chainId, FrameLayout frameLayout, TextureView textureView) {
        start(context, chainId, frameLayout);
    }

    @Override
    public void start(Context context, String chainId, FrameLayout frameLayout, Surface surface) {
        start(context, chainId, frameLayout);
    }

    private void stopView() {
        if (mStatistics != null) {
            mStatistics.cancel(false);
        }
        if (mGameView != null && mGameView.getParent() instanceof FrameLayout) {
            ((FrameLayout) mGameView.getParent()).removeView(mGameView);
        }
        mGameView = null;
    }

    /** Ends the stream and tells the server the session stopped. */
    @Override
    public void stop(String chainId) {
        received.add("stop");
        stopView();
        final CGGameCorePrepareObj session = mSession;
        mSession = null;
        if (session != null) {
            mWorker.execute(() -> {
                Map<String, Object> req = new HashMap<>();
                req.put("gameSession", session.gameSession);
                req.put("userId", session.userId);
                try {
                    post("/stop", req);
                } catch (Exception e) {
                    // the server ends only what it hears of
                }
            });
        }
    }

    @Override
    public void stop(String chainId, String serviceId, String region, String instId) {
        stop(chainId);
    }

    @Override
    public void stop(String chainId, boolean clearScreen) {
        stop(chainId);
    }

    @Override
    public void pause() {
        mPaused = true;
        received.add("pause");
    }

    @Override
    public void resume() {
        mPaused = false;
        received.add("resume");
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public String getBizDataForServer() {
        JSONObject biz = new JSONObject();
        biz.put("appKey", mAppContext.get("accessKey"));
        biz.put("utdid", mSystemInfo.get("utdid"));
        biz.put("from", mSystemInfo.get("from"));
        return biz.toJSONString();
    }

    // ---- in game ----

    @Override
    public void setGamingConfig(JSONObject config, String chainId) {
        received.add("setGamingConfig:" + config.toJSONString());
        if (config.containsKey("bitrate")) {
            mBitrate = config.getIntValue("bitrate");
        }
        if (config.containsKey("fps")) {
            mFps = config.getIntValue("fps");
        }
    }

    @Override
    public void notifyActionResult(CGNotifyActionResultParams params) {
        received.add("notifyActionResult:" + JSON.toJSONString(params));
    }

    @Override
    public void retryConnectServer() {
        received.add("retryConnectServer");
        emit("", "onWarning", "2201010", "reconnecting");
        emit("", "onWarning", "2301010", "reconnected");
    }

    /** The stand-in game keeps what it is sent; it answers only what a test has it send. */
    @Override
    public void sendDataToGame(byte[] data) {
        received.add("sendDataToGame");
        sentToGame.add(data);
    }

    /** The game in the cloud sends the client data: raised as 403010 with the bytes, as a player reads them. */
    public void sendToClient(byte[] data) {
        emit("", "onInfo", "403010", data);
    }

    @Override
    public void sendDataToGame(byte[] data, HashMap<String, Object> params) {
        sendDataToGame(data);
    }

    @Override
    public void serviceSendCommand(String text) {
        received.add("sendText:" + text);
    }

    @Override
    public void requestGameState(String chainId, String key, String value) {
        JSONObject state = new JSONObject();
        state.put("key", key);
        state.put("value", value);
        state.put("gameSession", getGameSession());
        emit(chainId, "onInfo", "401040", state.toJSONString());
    }

    /** Times a request to the stand-in server and reports the speed as statistics. */
    @Override
    public void checkNetworkSpeed(final String chainId, final long timeoutMs) {
        mWorker.execute(() -> emit(chainId, "onInfo", "2809000", statistics((int) timeoutMs).toJSONString()));
    }

    /**
     * One speed probe of the stand-in server as statistics: its round trip (ms), the bandwidth it gave (bytes/s),
     * the share (%) of the last 10 probes lost (no answer in time), and the bitrate and fps the app set.
     */
    private JSONObject statistics(int timeoutMs) {
        long begin = System.currentTimeMillis();
        long bytes = -1;
        try {
            bytes = post("/speed", new HashMap<>(), timeoutMs).length();
        } catch (Exception e) {
            // lost
        }
        long ms = Math.max(1, System.currentTimeMillis() - begin);
        int lost = 0;
        float lossRate;
        synchronized (mProbes) {
            mProbes.add(bytes < 0);
            if (mProbes.size() > 10) {
                mProbes.remove(0);
            }
            for (boolean probeLost : mProbes) {
                lost += probeLost ? 1 : 0;
            }
            lossRate = lost * 100f / mProbes.size();
        }
        JSONObject stats = new JSONObject();
        stats.put("netWorkDelay", ms);
        stats.put("bandWidth", Math.max(0, bytes) * 1000 / ms);
        stats.put("packetLossRate", lossRate);
        stats.put("bitrate", mBitrate);
        stats.put("renderFps", mFps);
        return stats;
    }

    @Override
    public void refreshConfig(Map<String, Object> data, String chainId) {
        received.add("refreshConfig:" + JSON.toJSONString(data));
    }

    @Override
    public void switchClusterType(Map<String, Object> data, String chainId) {
        received.add("switchClusterType:" + JSON.toJSONString(data));
    }

    @Override
    public void clearUpClusterType(String chainId) {
        received.add("clearUpClusterType");
    }

    // ---- input ----

    @Override
    public boolean setHidConfig(String hid, boolean on) {
        mHid.put(hid, on);
        return true;
    }

    @Override
    public boolean getHidConfig(String hid) {
        Boolean on = mHid.get(hid);
        return on != null && on;
    }

    @Override
    public void defaultTouchEvent(MotionEvent motionEvent) {
        received.add("touch:" + motionEvent.getActionMasked());
    }

    @Override
    public void defaultKeyboardEvent(CGKeyboardEventObj keyboardEvent) {
        received.add("keyboard");
    }

    @Override
    public void defaultMouseEvent(CGMouseEventObj mouseEvent) {
        received.add("mouse");
    }

    @Override
    public void customGamepadEvent(CGCustomGamepadEventObj gamepadEvent) {
        received.add("customGamepad:" + gamepadEvent.source);
    }

    @Override
    public void customKeyboardEvent(CGKeyboardEventObj keyboardEvent) {
        received.add("customKeyboard");
    }

    @Override
    public void customMouseEvent(CGMouseEventObj mouseEvent) {
        received.add("customMouse");
    }

    @Override
    public void resetGamePadInfo(int playerIndex) {
        received.add("resetGamePad:" + playerIndex);
    }

    // ---- the rest is recorded only ----

    @Override
    public void updateBandwithConfig(int curMode, double lossRate, boolean force) {
        received.add("bandwidth");
    }

    @Override
    public void enableAdjustBandwithRate(boolean enable) {
    }

    @Override
    public void reportDownloadedBytes(long bytes) {
    }

    @Override
    public long getCurrentDownloadedBytes() {
        return 0;
    }

    @Override
    public void enableRemoteLog(String[] address) {
    }

    @Override
    public void disableRemoteLog() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration config) {
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration config) {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public void onceKeepAlive() {
    }

    @Override
    public void releaseJSRuntime() {
    }

    @Override
    public void sendSensorData(int leftRight, int upDown, int front, int sensorType) {
    }

    @Override
    public String getDisplaySize() {
        return mGameView == null ? "" : mGameView.getWidth() + "x" + mGameView.getHeight();
    }

    @Override
    public void setAudioMute(Context context, boolean mute) {
        received.add("mute:" + mute);
    }

    @Override
    public void setFrameInterval(long interval) {
    }

    @Override
    public void setBitrate(Context context, int bitrate, int reason) {
        received.add("bitrate:" + bitrate);
        mBitrate = bitrate;
    }

    @Override
    public void setVideoSize(Context context, int size) {
        received.add("videoSize:" + size);
    }

    @Override
    public void setReceiveDateTime(Context context, int interval) {
    }

    @Override
    public void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener listener) {
    }

    @Override
    public void remoteBusUploadPicture(String path, boolean isSingle) {
    }

    @Override
    public void remoteBusStopUploadPicture() {
    }

    @Override
    public void remoteBusDownloadVideo(String path, boolean isFromCamera, String fromAlbum) {
    }

    @Override
    public void remoteBusStopDownloadVideo() {
    }

    @Override
    public void remoteBusSetDownloadPicturePath(boolean isSingle) {
    }

    @Override
    public void postJsLogToJS(String url, String level, Map<String, Object> data) {
    }

    @Override
    public void postJsLogToJS(String url, String level, Map<String, Object> data, String backupData) {
    }
}
