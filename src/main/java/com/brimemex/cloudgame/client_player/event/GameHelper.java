/*
 * Static helpers that push HID input settings and the game preparation request to the cloud-game
 * SDK, plus two static mode flags. CloudEventHandler reads touchMode when a reconnect fails and
 * calls applyTouchConfig right after starting the core.
 */
package com.brimemex.cloudgame.client_player.event;

import com.alibaba.cloudgame.ACGGamePaaSService;
import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.service.model.CGHid;

/**
 * 游戏相关逻辑管理
 */
public class GameHelper {
    /**
     * Read by CloudEventHandler: when true, a failed reconnect offers a reconnect button as well
     * as exit. Defaults to false.
     */
    public static boolean touchMode;
    public static boolean virtualMode;

    /**
     * 应用触屏相关配置：开启触屏和鼠标，关闭其它
     */
    public static void applyTouchConfig() {
        // Every HID kind is set explicitly, so the result does not depend on earlier settings:
        // touch and mouse on; virtual, physical and keyboard off.
        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_VIRTUAL.getDesc(), false);

        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_TOUCH.getDesc(), true);
        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_PHYSICAL.getDesc(), false);

        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_MOUSE.getDesc(), true);
        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_KEYBOARD.getDesc(), false);

    }

    /**
     * 关闭全部 HID 输入
     */
    public static void applyVirtualConfig() {
        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_VIRTUAL.getDesc(), false);
        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_TOUCH.getDesc(), false);
        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_PHYSICAL.getDesc(), false);
        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_MOUSE.getDesc(), false);
        ACGGamePaaSService.getControllerManager().setHidConfig(CGHid.HID_KEYBOARD.getDesc(), false);
    }

    /**
     * 游戏准备，需要设置游戏Session和用户信息
     */
    public static void prepareGame(String userId, String mixGameId, String session) {
        CGGamePrepareObj gamePrepareObj = new CGGamePrepareObj();
        gamePrepareObj.userId = userId;
        gamePrepareObj.token = userId;
        gamePrepareObj.mixGameId = mixGameId;
        gamePrepareObj.gameSession = session;
        // The code writes straight into extraParams, so it relies on the SDK object supplying a
        // non-null map.
        gamePrepareObj.extraParams.put("skipDispatch", true);
        ACGGamePaaSService.getCoreManager().prepare(gamePrepareObj);
    }
}
