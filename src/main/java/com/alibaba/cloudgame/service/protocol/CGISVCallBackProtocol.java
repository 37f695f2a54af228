/*
 * Declares callbacks carrying statistics, game data and its acknowledgements or timeouts, remote
 * logs, start errors and info, cursor position and images, and gamepad vibration. Further
 * callbacks cover codec errors, tlog entries and frames delivered as Bitmaps. The interface also
 * includes config lookups by group and key, and data collection by event name.
 */
package com.alibaba.cloudgame.service.protocol;

import android.graphics.Bitmap;

import java.util.Map;

public interface CGISVCallBackProtocol {
    void showGameStatisticsData(String json);
    void onGameData(byte[] data);
    void onSendGameDataAck(Object object);
    void onSendGameDataAckTimeout(Object object);
    void sendRemoteLog(String json);
    void startGameError(int reason,String errorMsg);
    void showConfigView();
    void onCursorPos(int displayId, int x, int y);
    void onCursorData(int type, String iconBase64, int cursorId, int hotSpotX, int hotSpotY, int displayId);
    /**
     * Short form of onCursorData without the hotspot coordinates and display ID.
     */
    void onCursorData(int type, String iconBase64, int cursorId);
    void onGamePadVibration(int gamePadIndex,int lightMotor,int strongMotor);
    void resetGamePadInfo(int vgCommand);
    void startGameInfo(int type,String value);
    @Deprecated
    void startGameScreen();
    void videoCodecError(String osType);
    void onTlog(String key,String value,String backupValue);
    void onFrameIntervalAvailable(Bitmap bitmap);
    /**
     * The single-key lookup takes a default value. getOrangeConfigs returns a whole group as a
     * String map.
     */
    String getOrangeConfig(String orangeGroup,String key,String defValue);
    Map<String,String> getOrangeConfigs(String orangeGroup);
    Map<String,String> dataCollection(String eventName);
}
