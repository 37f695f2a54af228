/*
 * Declares the core game-session service. It initialises a JavaScript runtime, starts a game into
 * a frame layout with an optional render target, and stops it. It also routes default and custom
 * input, forwards Android activity callbacks, checks bandwidth and network speed, and handles
 * cluster-type and region requests, remote-bus transfers and JS log posting. Several operations
 * come as overloads that differ by extra arguments, so callers pick the form by what they hold.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;
import com.alibaba.cloudgame.service.JSRuntime.JSRuntimeConfig;
import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameCorePrepareObj;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.model.CGNotifyActionResultParams;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusUserNotifyListener;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public interface CGGameCoreProtocol {
    /**
     * There are two initialisation forms. One takes a WebView for local JavaScript; the other
     * takes configuration JSON with a load callback and a runtime config. setJSRuntime accepts the
     * same JSON and callback pair.
     */
    void init(Context context,WebView localJSWebView);
    void init(Context context,String configJson, JSLoadCallBack jsLoadCallBack, JSRuntimeConfig runtimeConfig);
    void updateBandwithConfig(int curMode,double lossRate,boolean force);
    void checkNetworkSpeed(String json,long timestamp);
    void setJSRuntime(String configJson, JSLoadCallBack jsRuntimeLoadCallBack);
    void clearUpClusterType(String type);
    /**
     * All start overloads share the context, game ID and frame layout. They differ only in the
     * render target: none, SurfaceTexture, TextureView or Surface.
     */
    void start(Context context, String gamID,FrameLayout frameLayout);
    void start(Context context, String gamID,FrameLayout frameLayout,SurfaceTexture surfaceTexture);
    void start(Context context,String gamID,FrameLayout frameLayout, TextureView textureView);
    void start(Context context,String gamID,FrameLayout frameLayout, Surface surface);
    /**
     * stop has three forms: by game type; by game type with session, URL and cluster type; and,
     * further down, by session with a preemptive flag.
     */
    void stop(String gameType);
    void stop(String gameType, String session, String url, String clusterType);
    void enableRemoteLog(String[] address);
    void disableRemoteLog();
    void onRequestPermissionsResult(int requestCod,String[] permissions,int[] grantResults);
    void setWebView(WebView webView);
    void onMultiWindowModeChanged(boolean isInMultiWindowMode,Configuration config);
    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,Configuration config);
    void onConfigurationChanged(Configuration config);
    void defaultKeyboardEvent(CGKeyboardEventObj keyboardEvent);
    void defaultMouseEvent(CGMouseEventObj cgMouseEventObj);
    void defaultTouchEvent(MotionEvent motionEvent);
    void customGamepadEvent(CGCustomGamepadEventObj gamepadEvent);
    void customKeyboardEvent(CGKeyboardEventObj keyboardEvent);
    void customMouseEvent(CGMouseEventObj customMouseEventObj);
    void notifyActionResult(CGNotifyActionResultParams cgNotifyActionResultParams);
    void retryConnectServer();
    void onceKeepAlive();
    void sendDataToGame(byte[] data);
    void serviceSendCommand(String json);
    void prepare(String type, CGGameCorePrepareObj serviceParams);
    /**
     * switchClusterType and refreshConfig each take a data map and a callBackJSMethod name.
     * requestRegionList below also takes such a name, with a region and a force-refresh flag.
     */
    void switchClusterType(Map<String, Object> data, String callBackJSMethod);
    void refreshConfig(Map<String, Object> data, String callBackJSMethod);
    void requestGameState(String session, String url, String clusterType);
    void requestRegionList(String region, String callBackJSMethod, boolean forceRefresh);
    void stop(String session, boolean withPreemptive);
    void releaseJSRuntime();
    void pause();
    void resume();
    void resetGamePadInfo(int vgCommand);
    void sendSensorData(int leftRight,int upDown,int front,int sensorType);
    /**
     * Pairs with getCurrentDownloadedBytes: one passes a byte count in, the other reads a count
     * back as a long.
     */
    void reportDownloadedBytes(long bytes);
    long getCurrentDownloadedBytes();
    String getDisplaySize();
    void sendDataToGame(byte[] data, HashMap<String,Object> serviceParams);
    void setAudioMute(Context context,boolean mute);
    void setFrameInterval(long interval);
    /**
     * Deprecated, so callers get compiler warnings. Besides the bitrate it takes a reason code.
     */
    @Deprecated
    void setBitrate(Context context,int bitrate,int reason);
    void setVideoSize(Context context, int size);
    void setReceiveDateTime(Context context, int interval);
    void setGamingConfig(JSONObject config, String sessionId);
    void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener cgRemoteBusUserNotifyListener);
    void remoteBusUploadPicture(final String path, boolean isSingle);
    void remoteBusStopUploadPicture();
    void remoteBusDownloadVideo(final String path, boolean isFromCamera,String fromAlbum);
    void remoteBusStopDownloadVideo();
    void remoteBusSetDownloadPicturePath(boolean isSingle);
    String getBizDataForServer();
    void postJsLogToJS(String url, String level, Map<String, Object> jsKeyValueData);
    void postJsLogToJS(String url, String level, Map<String, Object> jsKeyValueData,String backupData);
    /**
     * setHidConfig and getHidConfig form a pair keyed by a HID string with a boolean on/off value.
     * The setter also returns a boolean.
     */
    boolean setHidConfig(String hid, boolean on);
    boolean getHidConfig(String hid);
    void enableAdjustBandwithRate(boolean enable);
}
