/*
 * Declares the per-game session contract. It covers the start, connect, retry, stop and clear
 * calls, and input from keyboard, mouse, touch, gamepad and sensors. It also forwards Android
 * permission, window-mode and configuration callbacks, tunes audio, frame interval, screen and
 * receive time, sends data and messages to the game, and drives remote-bus picture and video
 * transfers. clear and onStop are separate methods, so each must be called on its own.
 */
package com.alibaba.cloudgame.service.protocol;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameStartObj;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.model.CGNotifyActionResultParams;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusUserNotifyListener;

import java.util.HashMap;

public interface CGISVProtocol {

    void clear();
    /**
     * Takes a start object and a timeout. connectServer and retryConnect share a different shape:
     * the start object plus width and height.
     */
    void onStart(Context context,CGGameStartObj gameStartObj, int timeout);
    void connectServer(CGGameStartObj gameStartObj, int width, int height);
    void onStop();
    void onKeyBoardEvent(CGKeyboardEventObj keyboardEvent);
    void onMouseEvent(CGMouseEventObj cgMouseEventObj);
    void onTouchEvent(MotionEvent motionEvent);
    void onGamePadAxis(CGCustomGamepadEventObj gamepadEvent);
    void onGamepadEvent(CGCustomGamepadEventObj gamepadEvent);
    void resetGamePadInfo(int vgCommand);
    void onRequestPermissionsResult(int requestCod,String[] permissions,int[] grantResults);
    void setMouseSensitivity(float rate);
    void onMultiWindowModeChanged(boolean isInMultiWindowMode,Configuration config);
    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,Configuration config);
    void onConfigurationChanged(Configuration config);
    void retryConnect(CGGameStartObj gameStartObj, int width, int height);
    void onResume();
    void onPause();
    void enableRemoteLog(String[] address);
    void notifyActionResult(CGNotifyActionResultParams cgNotifyActionResultParams);
    void sendSensorData(int leftRight,int upDown,int front,int sensorType);
    void setAudioMute(Context context,boolean mute);
    void setFrameInterval(long interval);
    /**
     * Overloaded by the HashMap form at the end: this one sends a timestamp with the bytes, that
     * one a map of service parameters.
     */
    void sendDataToGame(byte[] data, long timeStamp);
    void setVideoScreen(Context context, int screen);
    void sendMSGToGame(String msg,long timestamp);
    void setReceiveDateTime(Context context, int value);
    void disableRemoteLog();
    void setRemoteBusUserAuthorizate(CGRemoteBusUserNotifyListener cgRemoteBusUserNotifyListener);
    void remoteBusUploadPicture(final String path, boolean isSingle);
    void remoteBusStopUploadPicture();
    void remoteBusDownloadVideo(final String path, boolean isFromCamera,String fromAlbum);
    void remoteBusStopDownloadVideo();
    void remoteBusSetInput(String text);
    void remoteBusSetDownloadPicturePath(boolean isSingle);
    void onceKeepAlive();
    void onCustomMouseEvent(CGMouseEventObj cgMouseEventObj);
    /**
     * Unlike the other input methods, this takes key code, action and timestamp as separate
     * primitives rather than an event object.
     */
    void onCustomKeyBoardEvent(int keyCode, int action, long timestamp);
    void sendDataToGame(byte[] data, HashMap<String,Object> serviceParams);
}
