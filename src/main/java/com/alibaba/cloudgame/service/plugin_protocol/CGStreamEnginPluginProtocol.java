/*
 * Declares the contract a streaming-engine plugin must meet: connecting and reconnecting to a game
 * session, attaching the game view to an activity, and forwarding keyboard, mouse, touch and
 * gamepad input. It also relays Android activity lifecycle and configuration callbacks, tunes
 * audio, frame interval, bitrate and video screen, and sends data or messages to the game.
 * Remote-bus picture upload and video download go through it too. Adding a method here forces
 * every implementing class to add it.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.model.CGNotifyActionResultParams;

import java.util.HashMap;

public interface CGStreamEnginPluginProtocol {
    void enableRemoteLog(String[] address);
    void disableRemoteLog();
    /**
     * Takes the session, the video and audio receive ports, the engine configuration, a token, and
     * the requested width and height. reconnect below has the same shape, with a servers string in
     * place of the configuration, and returns a boolean.
     */
    void connectServer(final  String gameSession, final int videoRecvPort, final int audioRecvPort,final String enginConfig,final String token,final int width,final int height);
    void exitGame();
    void onPause();
    void onResume();
    void initGameView(Activity activity, ViewGroup parent, boolean singleSurfaceView,int flags,String orientationMode);
    void onKeyBoardEvent(CGKeyboardEventObj keyboardEvent);
    void onCustomMouseEvent(CGMouseEventObj customMouseEventObj);
    void onCustomTouchEvent(MotionEvent motionEvent);
    void onGamePadButton(CGCustomGamepadEventObj gamepadEvent);
    void onGamePadAxis(CGCustomGamepadEventObj gamepadEvent);
    void resetGamePadInfo(int vgCommand);
    void onRequestPermissionsResult(int requestCod,String[] permissions,int[] grantResults);
    void onMultiWindowModeChanged(boolean isInMultiWindowMode,Configuration config);
    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,Configuration config);
    void onConfigurationChanged(Configuration config);
    void openDebug(boolean open);
    void notifyActionResult(CGNotifyActionResultParams cgNotifyActionResultParams);
    void timeFlow(boolean start, String name, String value);
    void setAudioMute(Context context,boolean mute);
    void setFrameInterval(long interval);
    /**
     * Overloaded by the HashMap form at the end of the interface: this one sends a timestamp with
     * the bytes, that one a map of service parameters.
     */
    void sendDataToGame(byte[] data, long timeStamp);
    void setBitrate(Context context,int bitrate);
    int getActualVideoWidth();
    int getActualVideoHeight();
    void setVideoScreen(Context context, int screen);
    void sendMSGToGame(String msg,long timestamp);
    void setReceiveDateTime(Context context, int value);
    void reportOnlyStatisticsData(Context context,String json);
    boolean reconnect(final  String gameSession, final int videoRecvPort, final int audioRecvPort,final String servers,final String token,final int width,final int height);
    boolean isReconnectUnify();
    /**
     * Registers the listener for remote-bus user notifications. The upload, download and input
     * methods that follow take paths, text, or single-versus-multiple flags.
     */
    void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener remoteBusUserNotifyListener);
    void remoteBusUploadPicture(final String path, boolean isSingle);
    void remoteBusStopUploadPicture();
    void remoteBusDownloadVideo(final String path, boolean isFromCamera,String fromAlbum);
    void remoteBusStopDownloadVideo();
    void remoteBusSetInput(String text);
    void remoteBusSetDownloadPicturePath(boolean isSingle);
    void onceKeepAlive();
    void sendDataToGame(byte[] data, HashMap<String,Object> serviceParams);
    boolean sendCommonCmd(String cmdName, String cmdParams);
}
