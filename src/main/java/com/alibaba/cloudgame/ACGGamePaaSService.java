/*
 * Serves as a lazily created singleton front end for a cloud-game SDK. Six inner manager objects,
 * reached through static getters, look up service implementations in the CloudGameService registry
 * on each call and forward requests to them; when a service is not registered the call does
 * nothing. Initialization starts in ACGCoreManager.init, which registers global services and
 * starts the plugin manager with a callback. Once all plugins are ready and config data has
 * arrived, innerInit opens the mHasInnerInit gate and announces success to listeners. Most session
 * calls check that gate and plugin readiness first; otherwise they trigger plugin loading and emit
 * a not-finished warning tagged with a timestamp chain ID, which they also return. The JS layer
 * runs in either QuickJS or a WebView and loads an MD5-verified cached hot-fix script when one
 * exists, falling back to the bundled asset otherwise.
 */
package com.alibaba.cloudgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.base.analytics.BaseCGAnalyticsService;
import com.alibaba.cloudgame.base.analytics.CGUTTracker;
import com.alibaba.cloudgame.base.analytics.PaasUTTracker;
import com.alibaba.cloudgame.base.global.CGConfig;
import com.alibaba.cloudgame.base.global.SwitchConfigImpl;
import com.alibaba.cloudgame.base.utils.LogProtocolImpl;
import com.alibaba.cloudgame.base.utils.LogUtil;
import com.alibaba.cloudgame.base.utils.StorageTools;
import com.alibaba.cloudgame.cga.AppInfoUtils;
import com.alibaba.cloudgame.cga.FileUtil;
import com.alibaba.cloudgame.cga.PluginUtils;
import com.alibaba.cloudgame.cga.ThreadPoolInitializer;
import com.alibaba.cloudgame.model.CGGamePrepareObj;
import com.alibaba.cloudgame.model.CGInitObj;
import com.alibaba.cloudgame.paassdk.BooleanFlags;
import com.alibaba.cloudgame.plugin.CGPluginManager;
import com.alibaba.cloudgame.plugin.ReportExtraInfoImpl;
import com.alibaba.cloudgame.service.CloudGameService;
import com.alibaba.cloudgame.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.cloudgame.service.JSRuntime.JSLoadCallBack;
import com.alibaba.cloudgame.service.JSRuntime.JSRuntimeConfig;
import com.alibaba.cloudgame.service.event.CGGameEventReportAdapter;
import com.alibaba.cloudgame.service.event.CGGameEventUtil;
import com.alibaba.cloudgame.service.model.CGCustomGamepadEventObj;
import com.alibaba.cloudgame.service.model.CGGameCorePrepareObj;
import com.alibaba.cloudgame.service.model.CGHid;
import com.alibaba.cloudgame.service.model.CGKeyboardEventObj;
import com.alibaba.cloudgame.service.model.CGMouseEventObj;
import com.alibaba.cloudgame.service.model.CGNotifyActionResultParams;
import com.alibaba.cloudgame.service.model.CGServiceClusterType;
import com.alibaba.cloudgame.service.model.gamepad.CGControlConfig;
import com.alibaba.cloudgame.service.plugin_protocol.CGBizHelperProtocol;
import com.alibaba.cloudgame.service.plugin_protocol.CGImageLoaderProtocol;
import com.alibaba.cloudgame.service.plugin_protocol.CGRemoteBusUserNotifyListener;
import com.alibaba.cloudgame.service.protocol.CGApiConfigProtocol;
import com.alibaba.cloudgame.service.protocol.CGAppContextProtocol;
import com.alibaba.cloudgame.service.protocol.CGControlProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameCoreProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameEventReportProtocol;
import com.alibaba.cloudgame.service.protocol.CGGameInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGGamePadServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGHttpRequestProtocol;
import com.alibaba.cloudgame.service.protocol.CGISVProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeepAliveProtocol;
import com.alibaba.cloudgame.service.protocol.CGKeyboardMouseServerProtocol;
import com.alibaba.cloudgame.service.protocol.CGLogProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaaSListener;
import com.alibaba.cloudgame.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.cloudgame.service.protocol.CGPaasUTProtocol;
import com.alibaba.cloudgame.service.protocol.CGPluginManagerProtocol;
import com.alibaba.cloudgame.service.protocol.CGReportExtraInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGSwitchConfigProtocol;
import com.alibaba.cloudgame.service.protocol.CGSystemInfoProtocol;
import com.alibaba.cloudgame.service.protocol.CGUTProtocol;
import com.alibaba.cloudgame.service.protocol.crash.ICrashReporterProtocol;
import com.alibaba.cloudgame.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.cloudgame.service.utils.DetectExecutor;
import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.util.Md5Util;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 对外接口类--paas核心类
 */
public class ACGGamePaaSService {
    /**
     * Forwards bandwidth settings to the game core protocol. Each method looks the protocol up
     * again on every call, so the calls are silently dropped until the game core plugin has
     * registered it.
     */
    public class ACGBandwithControlManager{
        /**
         * The values are passed through unchanged; no range checks on totalBandwith or A happen
         * here.
         */
        public void updateBandwithConfig(int totalBandwith, double A, boolean bandwithControl) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.updateBandwithConfig(totalBandwith, A, bandwithControl);
            }
        }

        public void enableAdjustBandwithRate(boolean enable) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.enableAdjustBandwithRate(enable);
            }
        }

        public void reportDownloadedBytes(long bytes) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.reportDownloadedBytes(bytes);
            }
        }
    }

    /**
     * Routes local input to the game core, gamepad or keyboard/mouse modules according to HID
     * switches read from the game core. Key and generic motion events are dropped while the shared
     * mPlayerIndex is below zero, which is its starting value and is only raised by
     * setDefaultGamepadIndex.
     */
    public class ACGControllerManager{
        public void setDefaultGamepadIndex(int playerIndex) {
            // A negative index is logged and ignored, so the stored index and the control module
            // both keep their previous value.
            if (playerIndex < 0) {
                LogUtil.e(TAG, "setDefaultGamepadIndex,playerIndex error,value=" + playerIndex);
                return;
            }
            // The index is stored before the control module is told, so later key and motion
            // events use it even when the control module is absent.
            mPlayerIndex = playerIndex;

            final CGControlProtocol cgControlProtocol =
                    CloudGameService.getService(CGControlProtocol.class);
            if (cgControlProtocol != null) {
                cgControlProtocol.setPlayerIndex(mPlayerIndex);
            }

            // The detailed log string is only built when input logging is switched on, because
            // this path runs for every input setup call.
            if (isEnableLog()) {
                LogUtil.e(TAG, "setDefaultGamepadIndex" + ",accessKey" + mAccessKey
                        + ",playerIndex=" + playerIndex + ",CGControlProtocol=" + cgControlProtocol);
            }


        }

        /**
         * Key down and key up share one dispatch path. The KeyEvent carries its own action, and
         * eventName only labels the log lines.
         */
        public void defaultKeyDown(int keyCode, KeyEvent keyEvent) {
            onKeyEvent(keyCode, keyEvent, "defaultKeyDown");
        }

        public void defaultKeyUp(int keyCode, KeyEvent keyEvent) {
            onKeyEvent(keyCode, keyEvent, "defaultKeyUp");
        }

        /**
         * Touch events do not need a player index, unlike key and generic motion events. Routing
         * order is the mouse path first, then the touch HID path, and otherwise the event is
         * dropped.
         */
        public void defaultTouchEvent(MotionEvent event) {
            if (event == null) {
                LogUtil.e(TAG, "defaultTouchEvent" + " event is null" + ",accessKey" + mAccessKey);
                return;
            }

            final CGKeyboardMouseServerProtocol cgKeyboardMouseServerProtocol =
                    CloudGameService.getService(CGKeyboardMouseServerProtocol.class);

            final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            final boolean hidMouse = getHidConfig(CGHid.HID_MOUSE.getDesc());

            //是否启用touch hid
            final boolean hidTouch = getHidConfig(CGHid.HID_TOUCH.getDesc());
            // This is false when the keyboard/mouse module is missing, so the dereference in the
            // mouse branch is only reached when that module exists.
            final boolean isMousePid = (cgKeyboardMouseServerProtocol != null ?
                    cgKeyboardMouseServerProtocol.isMousePid(event) : false);

            // Example: with hidMouse and hidTouch both on and a finger touch, isMousePid is false
            // and the event goes to the game core touch path. A mouse pointer event with hidMouse
            // on goes to the keyboard/mouse module instead.
            if (hidMouse && isMousePid) {
                cgKeyboardMouseServerProtocol.defaultTouchEventMouse(event);
            } else if (hidTouch && cgGameCoreProtocol != null) {
                cgGameCoreProtocol.defaultTouchEvent(event);
            }

            if (isEnableLog()) {
                LogUtil.e(TAG, "defaultTouchEvent,"
                        + "accessKey" + mAccessKey
                        + ",hidMouse=" + hidMouse
                        + ",isMousePid=" + isMousePid
                        + ",hidTouch=" + hidTouch
                        + ",MotionEvent=" + event.toString()
                        + ",CGKeyboardMouseServerProtocol=" + cgKeyboardMouseServerProtocol
                        + ",CGGameCoreProtocol=" + cgGameCoreProtocol);
            }
        }

        /**
         * Mouse events from a pointer device take priority. Anything else goes to the gamepad
         * module with the current player index and the physical-gamepad HID description as its
         * source tag, provided that HID is enabled.
         */
        public void defaultGenericMotionEvent(MotionEvent event) {
            if (event == null) {
                LogUtil.e(TAG, "defaultGenericMotionEvent" + " event is null"
                        + ",accessKey" + mAccessKey);
                return;
            }

            // Without a valid player index the gamepad module would not know which player slot to
            // drive, so the event is refused before any lookup.
            if (mPlayerIndex < 0) {
                LogUtil.e(TAG, "defaultGenericMotionEvent" + ",mPlayerIndex"
                        + " less 0" + ",mPlayerIndex=" + mPlayerIndex + ",accessKey" + mAccessKey);
                return;
            }

            final CGKeyboardMouseServerProtocol cgKeyboardMouseServerProtocol =
                    CloudGameService.getService(CGKeyboardMouseServerProtocol.class);

            final CGGamePadServerProtocol cgGamePadServerProtocol =
                    CloudGameService.getService(CGGamePadServerProtocol.class);

            final boolean hidMouse = getHidConfig(CGHid.HID_MOUSE.getDesc());

            // 游戏手柄是否可用
            final boolean hidPhysical = getHidConfig(CGHid.HID_PHYSICAL.getDesc());

            final boolean isMousePid = (cgKeyboardMouseServerProtocol != null
                    ? cgKeyboardMouseServerProtocol.isMousePid(event) : false);

            if (hidMouse && isMousePid) {
                cgKeyboardMouseServerProtocol.dispatchGenericMotionEventMouse(event);
            } else if (hidPhysical && cgGamePadServerProtocol != null) {
                cgGamePadServerProtocol.dispatchGenericMotionEventGP(event,
                        mPlayerIndex, CGHid.HID_PHYSICAL.getDesc());
            }

            if (isEnableLog()) {
                LogUtil.e(TAG, "defaultGenericMotionEvent"
                        + ",accessKey" + mAccessKey
                        + ",hidMouse=" + hidMouse
                        + ",isMousePid=" + isMousePid
                        + ",hidPhysical=" + hidPhysical
                        + ",playerIndex=" + mPlayerIndex
                        + ",MotionEvent=" + event
                        + ",CGKeyboardMouseServerProtocol=" + cgKeyboardMouseServerProtocol
                        + ",CGGamePadServerProtocol=" + cgGamePadServerProtocol);
            }
        }

        /**
         * Keyboard detection is a name heuristic: true only when the OS resolves the device id and
         * the device name contains "keyboard" in any letter case. Unknown or nameless devices
         * count as non-keyboard.
         */
        private boolean isKeyboardDevice(KeyEvent keyEvent) {
            if (keyEvent == null) {
                LogUtil.e(TAG, "isKeyboardDevice keyEvent is null");
                return false;
            }
            InputDevice inputDevice = InputDevice.getDevice(keyEvent.getDeviceId());
            if (inputDevice != null) {
                String name = inputDevice.getName();
                LogUtil.e(TAG, "isKeyboardDevice,device name=" + name + ",accessKey=" + mAccessKey);
                if (name != null && name.toLowerCase().contains("keyboard")) {
                    return true;
                }
            }
            LogUtil.e(TAG, "isKeyboardDevice,InputDevice=" + inputDevice + ",accessKey=" + mAccessKey);
            return false;
        }

        /**
         * Shared key dispatch. A key goes to the gamepad module when physical HID is on, the code
         * is a gamepad or arrow code, and the device is not a keyboard. Otherwise it goes to the
         * keyboard module when keyboard HID is on and the code is in keyboard range, or whenever
         * mouse HID is on.
         */
        private void onKeyEvent(int keyCode, KeyEvent keyEvent, String eventName) {
            if (keyEvent == null) {
                LogUtil.e(TAG, eventName + " keyEvent is null,accessKey=" + mAccessKey);
                return;
            }

            if (mPlayerIndex < 0) {
                LogUtil.e(TAG, eventName + " mPlayerIndex less 0,mPlayerIndex=" + mPlayerIndex + ",accessKey=" + mAccessKey);
                return;
            }
            final CGGamePadServerProtocol cgGamePadServerProtocol =
                    CloudGameService.getService(CGGamePadServerProtocol.class);

            final CGKeyboardMouseServerProtocol cgKeyboardMouseServerProtocol =
                    CloudGameService.getService(CGKeyboardMouseServerProtocol.class);
            final boolean hidPhysical = getHidConfig(CGHid.HID_PHYSICAL.getDesc());
            final boolean isGamePadKeyCodeRange = isGamePadKeyCodeRange(keyCode);

            //点击了键盘是返回true
            final boolean isKeyboardDevice = isKeyboardDevice(keyEvent);

            //是否启用keyboard hid
            final boolean hidKeyboard = getHidConfig(CGHid.HID_KEYBOARD.getDesc());
            final boolean isKeyboardCodeRange = isKeyboardCodeRange(keyCode);
            final boolean hidMouse = getHidConfig(CGHid.HID_MOUSE.getDesc());
            // Example: KEYCODE_BUTTON_A (96) from a gamepad with physical HID on takes this
            // branch. An arrow key (19) from a device named with "Keyboard" fails the device test
            // and falls to the keyboard branch, because arrow codes are also in keyboard range.
            if (hidPhysical && isGamePadKeyCodeRange && !isKeyboardDevice) {
                if (cgGamePadServerProtocol != null) {
                    cgGamePadServerProtocol.dispatchKeyEventGP(keyEvent,
                            mPlayerIndex, CGHid.HID_PHYSICAL.getDesc());
                }
            } else if ((hidKeyboard && isKeyboardCodeRange) || hidMouse) {
                if (cgKeyboardMouseServerProtocol != null) {
                    cgKeyboardMouseServerProtocol.dispatchKeyEventKeyboard(keyEvent);
                }
            }

            if (isEnableLog()) {
                LogUtil.e(TAG, eventName
                        + ",accessKey=" + mAccessKey
                        + ",hidPhysical=" + hidPhysical
                        + ",isGamePadKeyCodeRange=" + isGamePadKeyCodeRange
                        + ",isKeyboardDevice=" + isKeyboardDevice
                        + ",hidKeyboard=" + hidKeyboard
                        + ",isKeyboardCodeRange=" + isKeyboardCodeRange
                        + ",hidMouse=" + hidMouse
                        + ",keyCode=" + keyCode
                        + ",KeyEvent=" + keyEvent
                        + ",CGGamePadServerProtocol=" + cgGamePadServerProtocol
                        + ",CGKeyboardMouseServerProtocol=" + cgKeyboardMouseServerProtocol);
            }
        }

        /**
         * The caller's object is modified: its eventTimestamp is overwritten with uptime
         * milliseconds, the same time base Android uses for KeyEvent and MotionEvent times.
         */
        public void customKeyboardEvent(CGKeyboardEventObj cgKeyboardEventObj) {
            if (cgKeyboardEventObj == null) {
                LogUtil.e(TAG, "customKeyboardEvent,cgKeyboardEventObj is null");
                return;
            }

            cgKeyboardEventObj.eventTimestamp = SystemClock.uptimeMillis();

            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.customKeyboardEvent(cgKeyboardEventObj);
            }

            if (isEnableLog()) {
                LogUtil.e(TAG, "customKeyboardEvent"
                        + ",accessKey" + mAccessKey
                        + ",obj=" + cgKeyboardEventObj
                        + ",CGGameCoreProtocol=" + cgGameCoreProtocol);
            }
        }

        public void customMouseEvent(CGMouseEventObj cgMouseEventObj) {
            if (cgMouseEventObj == null) {
                LogUtil.e(TAG, "customMouseEvent,cgMouseEventObj is null");
                return;
            }
            cgMouseEventObj.eventTimestamp = SystemClock.uptimeMillis();

            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.customMouseEvent(cgMouseEventObj);
            }

            if (isEnableLog()) {
                LogUtil.e(TAG, "customMouseEvent"
                        + ",accessKey" + mAccessKey
                        + ",obj=" + cgMouseEventObj
                        + ",CGGameCoreProtocol=" + cgGameCoreProtocol);
            }
        }

        /**
         * Both source and timestamp are overwritten on the caller's object, marking the event as
         * custom-generated regardless of what the caller set.
         */
        public void customGamepadEvent(CGCustomGamepadEventObj cgCustomGamepadEventObj) {
            if (cgCustomGamepadEventObj == null) {
                LogUtil.e(TAG, "customGamepadEvent,cgCustomGamepadEventObj is null");
                return;
            }

            cgCustomGamepadEventObj.source = "custom";
            cgCustomGamepadEventObj.eventTimestamp = SystemClock.uptimeMillis();

            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.customGamepadEvent(cgCustomGamepadEventObj);
            }

            if (isEnableLog()) {
                LogUtil.e(TAG, "customGamepadEvent"
                        + ",accessKey" + mAccessKey
                        + ",obj=" + cgCustomGamepadEventObj
                        + ",CGGameCoreProtocol=" + cgGameCoreProtocol);
            }
        }

        /**
         * Looked up on each call. It returns false until a log protocol is registered, which first
         * happens during the first init.
         */
        private boolean isEnableLog() {
            CGLogProtocol cgLogProtocol = CloudGameService.getService(CGLogProtocol.class);
            return (cgLogProtocol != null) && cgLogProtocol.isOpenInputLog();
        }

        /**
         * Returns null when the game info protocol is missing. The protocol's own result may also
         * be null, and that is returned as is.
         */
        public List<CGControlConfig> getControlConfigList() {
            final CGGameInfoProtocol cgGameInfoProtocol = CloudGameService.getService(CGGameInfoProtocol.class);
            if (cgGameInfoProtocol != null) {
                final List<CGControlConfig> list = cgGameInfoProtocol.getControlConfigList();
                LogUtil.e(TAG, "getControlConfigList" + ",accessKey="
                        + mAccessKey + ",list=" + (list != null ? list.size() : "is null"));
                return list;
            }
            LogUtil.e(TAG, "getControlConfigList" + ",accessKey="
                    + mAccessKey + ",CGGameInfoProtocol is null");
            return null;
        }

        /**
         * Forwards teardown to the optional control module; without it only a log line is written.
         */
        public void onDestroy() {
            final CGControlProtocol cgControlProtocol = CloudGameService.getService(CGControlProtocol.class);
            if (cgControlProtocol != null) {
                cgControlProtocol.onDestroy();
                LogUtil.e(TAG, "CGControlProtocol onDestroy,accessKey=" + mAccessKey);
            } else {
                LogUtil.e(TAG, "CGControlProtocol is null, please add control aar,accessKey=" + mAccessKey);
            }
        }

        /**
         * Rounds to one decimal using US symbols so parseFloat can read the text in locales that
         * use a comma separator, then clamps to 0.1..2. Examples: 0.04 formats to "0.0" and is
         * raised to 0.1; 1.26 becomes 1.3; 5 becomes 2.
         */
        public void setMouseSensitivity(float sensitivity) {
            String formatted = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(sensitivity);
            float sen = Float.parseFloat(formatted);
            if (sen < 0.1) {
                sen = 0.1f;
            }
            if (sen > 2) {
                sen = 2f;
            }
            CGISVProtocol cgisvProtocol = CloudGameService.getService(CGISVProtocol.class);
            if (cgisvProtocol != null) {
                cgisvProtocol.setMouseSensitivity(sen);
            }
            if (isEnableLog()) {
                LogUtil.e(TAG, "setMouseSensitivity" + ",accessKey="
                        + mAccessKey + ",mouseSensitivity=" + sensitivity + ",sensitivity=" + sen
                        +",CGISVProtocol=" + cgisvProtocol);
            }
        }

        /**
         * The gamepad overlay view is created by the optional control module; getControlLayout
         * returns null while that module is absent.
         */
        public void initGamePadView(Context context) {
            final CGControlProtocol cgControlProtocol = CloudGameService.getService(CGControlProtocol.class);
            if (cgControlProtocol != null) {
                cgControlProtocol.initGamePadView(context);
                LogUtil.e(TAG, "CGControlProtocol initGamePadView,accessKey=" + mAccessKey);
            } else {
                LogUtil.e(TAG, "CGControlProtocol is null, please add control aar,accessKey=" + mAccessKey);
            }
        }

        public View getControlLayout() {
            final CGControlProtocol cgControlProtocol = CloudGameService.getService(CGControlProtocol.class);
            if (cgControlProtocol != null) {
                View view = cgControlProtocol.getControlLayout();
                LogUtil.e(TAG, "CGControlProtocol getControlLayout,view=" + view + ",accessKey=" + mAccessKey);
                return view;
            } else {
                LogUtil.e(TAG, "CGControlProtocol is null, please add control aar,accessKey=" + mAccessKey);
                return null;
            }
        }

        public void changeControl(int controlId) {
            final CGControlProtocol cgControlProtocol = CloudGameService.getService(CGControlProtocol.class);
            if (cgControlProtocol != null) {
                cgControlProtocol.changeControl(controlId);
                LogUtil.e(TAG, "CGControlProtocol changeControl,controllerId=" + controlId + ",accessKey=" + mAccessKey);
            } else {
                LogUtil.e(TAG, "CGControlProtocol is null, please add control aar,accessKey=" + mAccessKey);
            }
        }

        /**
         * A null loader is refused before registration, so the registry entry is left unchanged in
         * that case.
         */
        public void registerControllerImageLoader(CGImageLoaderProtocol imageLoader) {
            if (imageLoader == null) {
                LogUtil.e(TAG, "registerControllerImageLoader, imageLoader is null");
                return;
            }
            CloudGameService.registerService(CGImageLoaderProtocol.class, imageLoader);
            LogUtil.e(TAG, "registerControllerImageLoader,imageLoader=" + imageLoader + ",accessKey=" + mAccessKey);
        }

        /**
         * Returns false for an empty key or a missing game core; otherwise it returns the game
         * core's own result. Every call is logged, not only when input logging is enabled.
         */
        public boolean setHidConfig(String hidConfig, boolean enable) {
            boolean result = false;
            String log;
            if (TextUtils.isEmpty(hidConfig)) {
                log = "setHidConfig, hidConfig is empty,enable=" + enable;
            } else {
                final CGGameCoreProtocol cgGameCoreProtocol =
                        CloudGameService.getService(CGGameCoreProtocol.class);
                result = (cgGameCoreProtocol != null) && cgGameCoreProtocol.setHidConfig(hidConfig, enable);
                log = "setHidConfig" + ",accessKey=" + mAccessKey + ",hidConfig="
                        + hidConfig + ",enable=" + enable
                        + ",result=" + result + ",CGGameCoreProtocol=" + cgGameCoreProtocol;
            }
            LogUtil.e(TAG, log);
            return result;
        }

        /**
         * Reports false whenever the game core is missing, so before plugins load every HID-gated
         * routing branch above is closed and input is dropped.
         */
        public boolean getHidConfig(String hidConfig) {
            final CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            boolean enable = (cgGameCoreProtocol != null) && cgGameCoreProtocol.getHidConfig(hidConfig);

            if (isEnableLog()) {
                LogUtil.e(TAG, "getHidConfig"
                        + ",accessKey=" + mAccessKey
                        + ",hidConfig=" + hidConfig
                        + ",enable=" + enable
                        + ",CGGameCoreProtocol=" + cgGameCoreProtocol);
            }
            return enable;
        }
    }

    /**
     * Region requests follow the same readiness gate as the core manager's session calls.
     */
    public class ACGRegionManager{
        public String requestRegionList(String region) {
            return requestRegionList(region, false);
        }

        /**
         * Returns the chain ID in every case. If plugins are not ready, loading and the init
         * timeout are started and execution falls through to the not-finished warning. If plugins
         * are ready but inner init has not finished, only the warning is sent.
         */
        public String requestRegionList(String region, boolean forceRefresh) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            if (!isAllPluginReady()) {
                sendPluginLoadingEventAndLoad();
            } else if (mHasInnerInit && (mCGInitObjList == null || isAllInitObjInited())) {
                BaseCGAnalyticsService.getInstance().putChainId("20");
                CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
                if (cgGameCoreProtocol != null) {
                    cgGameCoreProtocol.requestRegionList(chainId, region, forceRefresh);
                }
                return chainId;
            }
            sendInitNotFinish(chainId);
            return chainId;
        }

        /**
         * Returns an empty string rather than null when the game info protocol is missing.
         */
        public String getCurrentRegion() {
            final CGGameInfoProtocol cgGameInfoProtocol =
                    CloudGameService.getService(CGGameInfoProtocol.class);
            return (cgGameInfoProtocol != null ? cgGameInfoProtocol.getRegionCode() : "");
        }

    }

    /**
     * Forwards in-session actions to the game core; most methods silently do nothing while that
     * protocol is not registered.
     */
    public class ACGInteractManager{
        public String getDisplaySize() {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                return cgGameCoreProtocol.getDisplaySize();
            }
            return "";
        }

        public String getGameSession() {
            final CGGameInfoProtocol cgGameInfoProtocol =
                    CloudGameService.getService(CGGameInfoProtocol.class);
            return (cgGameInfoProtocol != null ? cgGameInfoProtocol.getGameSession() : "");
        }

        public void setVideoSize(Context context, int size) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.setVideoSize(context, size);
            }
        }

        public void setAudioMute(Context context, boolean mute) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.setAudioMute(context, mute);
            }

        }

        public void sendDataToGame(byte[] data) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.sendDataToGame(data);
            }
        }

        public void sendDataToGame(byte[] data, HashMap<String, Object> params) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.sendDataToGame(data, params);
            }
        }

        /**
         * Text goes through the game core's command channel rather than the byte channel used by
         * sendDataToGame.
         */
        public void sendTextToGame(String text) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.serviceSendCommand(text);
            }
        }

        /**
         * Only "resetGamePadStatus" is acted on, with extra parsed as a decimal player index; for
         * example ("resetGamePadStatus", "1") resets slot 1. Other commands are ignored. A
         * non-numeric or null extra makes parseInt throw NumberFormatException, which is logged.
         */
        public void sendCmd(String cmd, String extra) {
            if (!TextUtils.isEmpty(cmd) && cmd.equals("resetGamePadStatus")) {
                try {
                    int playerIndex = Integer.parseInt(extra);
                    final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
                    if (cgGameCoreProtocol != null) {
                        cgGameCoreProtocol.resetGamePadInfo(playerIndex);
                    }
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "sendCmd NumberFormatException");
                }
            }
        }

        /**
         * Uses the context stored by init rather than a caller-supplied one; the bitrate constants
         * declared on the outer class describe the accepted special values.
         */
        @Deprecated
        public void setBitrate(int bitrate, int adaptionMode) {
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.setBitrate(mContext, bitrate, adaptionMode);
            }
        }

        /**
         * Unlike requestGameState there is no readiness gate, so the chain ID is returned even if
         * nothing was sent.
         */
        public String setGamingConfig(JSONObject jsonObject) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.setGamingConfig(jsonObject, chainId);
            }
            return chainId;
        }

        /**
         * On the not-ready paths the warning carries the generated chain ID but the method returns
         * "0", so a "0" result tells the caller no request was sent.
         */
        public String requestGameState(String key, String value) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            if (!isAllPluginReady()) {
                sendPluginLoadingEventAndLoad();
            } else if (mHasInnerInit && (mCGInitObjList == null || isAllInitObjInited())) {
                CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
                if (cgGameCoreProtocol != null) {
                    cgGameCoreProtocol.requestGameState(chainId, key, value);
                }
                return chainId;
            }
            sendInitNotFinish(chainId);
            return "0";
        }

        public void retryConnectServer() {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.retryConnectServer();
            }
        }

        /**
         * Configuration, window mode and permission results are passed straight to the game core
         * so it can adapt its view and permission-dependent features.
         */
        public void onConfigurationChanged(Configuration newConfig) {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.onConfigurationChanged(newConfig);
            }
        }

        public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
            }
        }

        public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
            }
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        /**
         * The remote-bus transfer methods below are plain forwards; path and URL arguments are not
         * checked here.
         */
        public void remoteBusDownloadVideo(String notifyUrl, boolean startDownload, String savePath) {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.remoteBusDownloadVideo(notifyUrl, startDownload, savePath);
            }
        }

        public void remoteBusStopDownloadVideo() {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.remoteBusStopDownloadVideo();
            }
        }

        public void remoteBusSetDownloadPicturePath(boolean isAbsolutePath) {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.remoteBusSetDownloadPicturePath(isAbsolutePath);
            }
        }

        public void remoteBusUploadPicture(String picPath, boolean isAbsolutePath) {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.remoteBusUploadPicture(picPath, isAbsolutePath);
            }
        }

        public void remoteBusStopUploadPicture() {
            CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.remoteBusStopUploadPicture();
            }
        }

        public void notifyActionResult(CGNotifyActionResultParams resultParams) {
            final CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.notifyActionResult(resultParams);
            }
        }

        public void setRemoteBusUserAuthorizate(final CGRemoteBusUserNotifyListener listener) {
            final CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.setRemoteBusUserAuthorizate(listener);
            }
        }

        /**
         * passThroughTag is only used when enabling; disabling ignores it.
         */
        public void setRemoteLogEnable(final boolean enable, final String[] passThroughTag) {
            final CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                if (enable) {
                    cgGameCoreProtocol.enableRemoteLog(passThroughTag);
                } else {
                    cgGameCoreProtocol.disableRemoteLog();
                }
            }
        }
    }

    public class ACGUtilManager{
        /**
         * The chain ID is returned even when the game core is missing and no check was started.
         */
        public String checkNetworkSpeed(long timeoutMs) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            final CGGameCoreProtocol cgGameCoreProtocol =
                    CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.checkNetworkSpeed(chainId, timeoutMs);
            }
            return chainId;
        }

        public String getVersion() {
            return PAAS_SDK_VER;
        }

    }

    /**
     * Drives the SDK lifecycle: init, prepare, start, pause, resume, stop and credential or
     * cluster changes. Its state is timing data for init reports plus a flag for the one-time
     * control-module setup.
     */
    public class ACGCoreManager{
        /**
         * Reference to the enclosing singleton for code that only holds this manager.
         */
        final ACGGamePaaSService paaSService = ACGGamePaaSService.this;

        /**
         * After the first init call, later calls skip the reflective control-module lookup.
         */
        private volatile boolean sInitControlAar = false;
        /**
         * Set on the first init only and never reset, so the reported init duration always counts
         * from the first init call.
         */
        long mInitStartTime = 0;
        long mPluginInstallDuration = 0;
        /**
         * The first call, while hasDoInit is false, registers global services, chooses the JS
         * runtime and starts the plugin manager. Later calls overwrite the credentials and then
         * either restart the JS core with a new handler ID, if inner init has completed, or reload
         * missing plugins. The returned handler ID is the one sendInitSuccess reports.
         */
        private String init(Context context, String accessKey, String accessSecret, String pluginVersion, Map<String, String> map) {
            if (mInitStartTime == 0) {
                mInitStartTime = System.currentTimeMillis();
            }

            // The control module is set up first so its protocol is registered before anything
            // reads it.
            initControlAar();

            // Cached hot-fix JS is removed when the SDK version differs from the stored one,
            // before any JS is loaded, so a script cached by a different SDK version is not
            // reused.
            clearCacheJsWhenFirstLoad(context);
            initThreadPref(context, map);

            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
            // Generated once here; only the re-init branch below replaces it.
            if (TextUtils.isEmpty(mInitHandlerId)) {
                mInitHandlerId = AppInfoUtils.getTimeStampFormatTimeString();
            }
            mPluginVersion = pluginVersion;
            mExtendParams = map;
            // Every init sets this cluster type. With it, initHttpAndAccs skips the keep-alive
            // setup and passes an apiToken to the HTTP layer.
            CGConfig.getInstance().setServiceClusterType(CGServiceClusterType.CLUSTER_YUANJING);
            if (!hasDoInit) {
                try{
                    // Any Throwable is caught, including errors from a device-id library version
                    // that lacks this method, so init continues with only a log line.
                    UTDevice.setExtendFactor(getUUIDForUtdid());
                }catch (Throwable e){
                    Log.e(TAG, "请更新utdid版本到2.5.2及以上");
                }
                if (map != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        LogUtil.e(TAG, "entry.getKey():" + entry.getKey() + "  entry.getValue():" + entry.getValue());
                    }
                    // The runtime is chosen only on the first init. QuickJS is used only when the
                    // extend params name it exactly; a missing key, unknown value or null map
                    // selects WebView.
                    if (map.containsKey(CGJSRuntimeType.getJSRuntimeKey())) {
                        String jsRuntimeDesc = map.get(CGJSRuntimeType.getJSRuntimeKey());
                        Log.e(TAG, "jsRuntimeType:" + jsRuntimeDesc);
                        if (CGJSRuntimeType.QUICKJS.getDesc().equals(jsRuntimeDesc)) {
                            CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.QUICKJS);
                        } else if (CGJSRuntimeType.WEBVIEW.getDesc().equals(jsRuntimeDesc)) {
                            CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.WEBVIEW);
                        } else {
                            CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.WEBVIEW);
                        }
                    } else {
                        CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.WEBVIEW);
                    }
                } else {
                    CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.WEBVIEW);
                }
                // The flag is set before services are registered, so a later init takes the update
                // path even if plugin loading is still running.
                hasDoInit = true;
                mContext = context;
                mAccessKey = accessKey;
                mAccessSecret = accessSecret;

                LogUtil.e("ACGGamePaasService", "begin init");
                initAnalyticsService(mAccessKey);
                Log.e("ACGGamePaasService", "begin registerService");
                //注册一些全局service
                CloudGameService.registerService(CGUTProtocol.class, new CGUTTracker());
                CloudGameService.registerService(CGPaasUTProtocol.class, new PaasUTTracker());
                CloudGameService.registerService(CGLogProtocol.class, new LogProtocolImpl());
                CloudGameService.registerService(CGSwitchConfigProtocol.class, SwitchConfigImpl.getInstance());
                CloudGameService.registerService(CGGameEventReportProtocol.class, new CGGameEventReportAdapter());
                ReportExtraInfoImpl cgReportExtraInfo = new ReportExtraInfoImpl();
                // A fixed build identifier is attached to every extra-info report as a global
                // parameter.
                cgReportExtraInfo.addGlobalParam("buildInfo", "064bfb4_20230906113620_release/2.13.4_2.13.23090611_2.13.4.23090521");
                CloudGameService.registerService(CGReportExtraInfoProtocol.class, cgReportExtraInfo);
                LogUtil.e("ACGGamePaasService", "beginLoadPlugin " + AppInfoUtils.getCurrentProcessName(context));
                // Plugin install results come back through mPluginCallBack, tagged with the
                // current handler ID.
                mCGPluginManager = CGPluginManager.init(context, mPluginCallBack, mInitHandlerId);

                // Registered so other modules can reach the plugin manager through the service
                // registry.
                CloudGameService.registerService(CGPluginManagerProtocol.class, mCGPluginManager);
            } else {
                mContext = context;
                mAccessKey = accessKey;
                mAccessSecret = accessSecret;

                /**
                 * 存在已经初始化过，但是配置有更改的case，需要重新配置到各个模块中
                 */
                if (mHasInnerInit) {
                    // changeEnvByParams only swaps the app context when both key and secret are
                    // non-empty, and only re-inits analytics and crash reporting when a cluster
                    // value is present.
                    String serverCluster = null;
                    if (map != null) {
                        serverCluster = map.get(CGServiceClusterType.getServiceCulsterKey());
                    }
                    changeEnvByParams(accessKey, accessSecret, serverCluster);

                    // A new ID is made so the JS core init and its later success callbacks are
                    // tagged with this call, and this call returns the same ID.
                    mInitHandlerId = AppInfoUtils.getTimeStampFormatTimeString();
                    CGJSCoreProtocol jsCoreProtocol = CloudGameService.getService(CGJSCoreProtocol.class);
                    if (jsCoreProtocol != null) {
                        jsCoreProtocol.init(mInitHandlerId, buildInitParam(), new CoreInitCallback(this));
                    }

                } else {
                    // When plugins are ready but inner init is still pending, nothing is done here
                    // and the running init flow is left to finish.
                    if (!isAllPluginReady()) {
                        Log.e("ACGGamePaasService", "isAllPluginReady is false");
                        initAnalyticsService(mAccessKey);
                        loadUnReadyPlugin("type_user");
                    }
                }
            }
            return mInitHandlerId;
        }

        /**
         * Loads the optional control adapter by class name, calls its static getInstance and then
         * its init, which is expected to register CGControlProtocol. Any exception, such as a
         * missing class, is logged and init continues without the control module.
         */
        private void initControlAar() {
            if (!sInitControlAar) {
                sInitControlAar = true;
                try {
                    Class<?> clazz = Class.forName("com.alibaba.cloudgame.extend.control.CGControlAdapter");
                    Method getInstancre = clazz.getDeclaredMethod("getInstance");
                    Object instance = getInstancre.invoke(null);
                    LogUtil.d(TAG, "CGControlProtocol instance=" + instance);

                    Method init = clazz.getMethod("init");
                    init.invoke(clazz.cast(instance));

                    CGControlProtocol controlProtocol = CloudGameService.getService(CGControlProtocol.class);
                    LogUtil.d(TAG, (controlProtocol != null ? "CGControlProtocol implementation, protocol instance="
                            + controlProtocol : "CGControlProtocol not implementation"));
                } catch (Exception e) {
                    LogUtil.d(TAG, "CGControlProtocol not found");
                }
            }
        }

        /**
         * The thread pool is set up unless the extend params contain threadFake = "1" or
         * BooleanFlags.TRUE_VALUE is false. For example, {"threadFake":"1"} skips it.
         */
        private void initThreadPref(Context context, Map<String, String> map) {
            boolean isOpen = true;
            if (map != null) {
                String p = map.get("threadFake");
                if (!TextUtils.isEmpty(p) && "1".equals(p)) {
                    isOpen = false;
                }
            }

            if (isOpen && BooleanFlags.TRUE_VALUE) {
                ThreadPoolInitializer.getInstance().init(context);
            }
            Log.e(TAG, "initThreadPref CGThreadContext " + (isOpen && BooleanFlags.TRUE_VALUE));
        }

        /**
         * Builds the fields for the init success event. actionDuration is milliseconds since the
         * first init, as a string; for example, success 1500 ms after the first init gives "1500".
         */
        private Map<String, Object> getInitExtendParams(int status) {
            Map<String, Object> map = new HashMap<>();
            map.put("actionType", 1);
            map.put("actionName", "init");
            map.put("actionStatus", status);
            map.put("actionDuration", String.valueOf(System.currentTimeMillis() - mInitStartTime));
            map.put("mPluginInstallDuration", mPluginInstallDuration);
            return map;
        }

        /**
         * Instance initializer: the callback exists as soon as the manager is constructed, before
         * any init call uses it.
         */
        CGPluginManager.PluginCallback mPluginCallBack = new PluginInstallCallback(this);

        /**
         * Keeps one random UUID per app install in preferences, creating and saving it on first
         * use so the device-id extension factor stays stable across launches.
         */
        private String getUUIDForUtdid(){
            String uuid = PluginUtils.getPreference(mContext, "UUID_FOR_UTDID");
            if (TextUtils.isEmpty(uuid)){
                uuid= UUID.randomUUID().toString();
                PluginUtils.savePreference(mContext,"UUID_FOR_UTDID",uuid);
            }
            return uuid;
        }

        /**
         * Both short overloads pass an empty plugin version; the three-argument form also passes a
         * null extend-params map.
         */
        public String init(Context context, String accessKey, String accessSecret) {
            return init(context, accessKey, accessSecret, "", null);
        }

        public String init(Context context, String appkey, String appSecret,
                           Map<String, String> extendParams) {
            return init(context, appkey, appSecret, "", extendParams);
        }

        /**
         * List mode. The first call stores the list and initializes its first entry; innerInit
         * then continues with later entries one at a time. Later calls ignore their argument. They
         * report success with "-200" if all entries are done, reload missing plugins, or warn with
         * an empty chain ID, and return "".
         */
        public String init(Context context, List<CGInitObj> cgInitObjList) {
            if (mCGInitObjList != null) {
                LogUtil.e(TAG, "mCGInitObjList != null");
                if (isAllInitObjInited()) {
                    sendInitSuccess("-200");
                } else if (!isAllPluginReady()) {
                    loadUnReadyPlugin("type_user");
                } else {
                    String chainId = "";
                    sendInitNotFinish(chainId);
                }
                return "";
            } else if (cgInitObjList != null && cgInitObjList.size() > 0 && cgInitObjList.get(0) != null) {
                mCGInitObjList = cgInitObjList;
                return init(context, mCGInitObjList.get(0).accessKey,
                        mCGInitObjList.get(0).accessSecret, "", mCGInitObjList.get(0).extendParams);
            } else {
                LogUtil.e(TAG, "cgInitObjList == null" + (cgInitObjList == null));
            }
            return "";
        }

        /**
         * Has no effect; the activity is not used.
         */
        public void initDisplayInfo(Activity activity) {

        }

        /**
         * Returns an empty string when the game core is missing.
         */
        public String getBizDataForServer() {
            final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol == null) {
                return "";
            }
            return cgGameCoreProtocol.getBizDataForServer();
        }

        @Deprecated
        public void loadPlugin() {
            if (isAllPluginReady()) {
                return;
            }
            loadUnReadyPlugin("type_user");
        }

        /**
         * True only when a plugin manager exists, all plugins are ready and the mobile plugin is
         * ready.
         */
        @Deprecated
        public boolean isMobilePluginReady() {
            return validPluginManager() && getCGPluginManager().isAllPluginReady() && getCGPluginManager().isMobilePluginReady();
        }

        /**
         * Uses the caller's "saasHandlerId" from extraParams as the chain ID when present,
         * otherwise a fresh timestamp. A null prepare object after init stops the game core, which
         * is how stopPreparing works.
         */
        public String prepare(CGGamePrepareObj cgGamePrepareObj) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            if (cgGamePrepareObj != null && cgGamePrepareObj.extraParams.containsKey("saasHandlerId")) {
                chainId = (String) cgGamePrepareObj.extraParams.get("saasHandlerId");
            }
            // With plugins still loading, loading and the init timeout are started and a warning
            // is returned at once; no prepare is queued.
            if (!isAllPluginReady()) {
                sendPluginLoadingEventAndLoad();
                sendInitNotFinish(chainId);
                return chainId;
            }
            if (mHasInnerInit && (mCGInitObjList == null || isAllInitObjInited())) {
                loadUnReadyPlugin("type_start");
                mCgGamePrepareObj = cgGamePrepareObj;
                // The stored prepare object is cleared before stopping, so stop(serviceId, region,
                // instId) later reports an empty user ID.
                if (mCgGamePrepareObj == null) {
                    final CGGameCoreProtocol cgGameCoreProtocol =
                            CloudGameService.getService(CGGameCoreProtocol.class);
                    if (cgGameCoreProtocol != null) {
                        cgGameCoreProtocol.stop(chainId);
                    }
                    return chainId;
                }

                boolean bindAppSuccess = true;
                // The caller's "chainId" entry is removed from extraParams, so it is used only for
                // analytics and is not copied into the game core request by prepareAction.
                if (cgGamePrepareObj.extraParams.containsKey("chainId")) {
                    String lastChainId = (String) cgGamePrepareObj.extraParams.remove("chainId");
                    BaseCGAnalyticsService.getInstance().putChainId("10", lastChainId);
                } else {
                    BaseCGAnalyticsService.getInstance().putChainId("10");
                }
                CGGameEventUtil.putCGReportExtraInfo("10", "game_stage", 1);

                // Analytics keeps the caller's game ID even when prepareAction replaces it for the
                // biz helper.
                BaseCGAnalyticsService.getInstance().setGameId(mCgGamePrepareObj.mixGameId);
                CGGameEventUtil.putCGReportExtraInfo("10", "userId", cgGamePrepareObj.userId);
                prepareAction(chainId, cgGamePrepareObj, bindAppSuccess);
            } else {
                sendInitNotFinish(chainId);
            }
            return chainId;
        }

        /**
         * extendParams must be non-null. Credentials are swapped only when both appKey and
         * appSecret turn into non-empty text; values of any type are converted with
         * String.valueOf.
         */
        public String refreshConfig(Map<String, Object> extendParams) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            if (!isAllPluginReady()) {
                sendPluginLoadingEventAndLoad();
                sendInitNotFinish(chainId);
                return chainId;
            }
            if (mHasInnerInit && (mCGInitObjList == null || isAllInitObjInited())) {
                Object appKey = extendParams.get("appKey");
                Object appSecret = extendParams.get("appSecret");
                Object apiToken = extendParams.get("apiToken");
                if (appKey != null && !TextUtils.isEmpty(String.valueOf(appKey)) &&
                        appSecret != null && !TextUtils.isEmpty(String.valueOf(appSecret))) {
                    //替换完成appKey appSecret
                    CGAppContextProtocol appContextProtocol = CloudGameService.getService(CGAppContextProtocol.class);
                    if (appContextProtocol != null) {
                        appContextProtocol.setAppContext(String.valueOf(appKey), String.valueOf(appSecret));
                    }
                    //监听回调的占位appkey也要一起替换掉
                    final CGPaaSListenerProtocol paaSListenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
                    if (paaSListenerProtocol != null) {
                        paaSListenerProtocol.refreshCurrentAppKey(String.valueOf(appKey));
                    }
                }

                CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
                if (cgGameCoreProtocol != null) {
                    // Entries with null keys are dropped, as are "appSecret" and "apiToken", while
                    // null values are kept. Example: {"appKey":"k","appSecret":"s","region":"r"}
                    // becomes {"appKey":"k","region":"r"}.
                    Map<String, Object> filterNullParams = new HashMap<>();
                    for (Map.Entry<String, Object> map : extendParams.entrySet()) {
                        if (map.getKey() != null && !"appSecret".equals(map.getKey()) && !"apiToken".equals(map.getKey())) {
                            filterNullParams.put(map.getKey(), map.getValue());
                        }
                    }
                    cgGameCoreProtocol.refreshConfig(filterNullParams, chainId);
                }

                // The HTTP layer is always updated, with empty strings for missing values, even
                // when the app context above was left unchanged.
                CGHttpRequestProtocol httpRequestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);
                if (httpRequestProtocol != null) {
                    httpRequestProtocol.updateHttpInfo(mContext,
                            (appKey == null ? "" : String.valueOf(appKey)),
                            (appSecret == null ? "" : String.valueOf(appSecret)),
                            (apiToken != null ? String.valueOf(apiToken) : ""));
                }

                //更新商业化sdk的appKey
                if (appKey != null && !TextUtils.isEmpty(String.valueOf(appKey))) {
                    BaseCGAnalyticsService.getInstance().refreshAccessKey(String.valueOf(appKey));
                }
            } else {
                sendInitNotFinish(chainId);
            }
            return chainId;
        }

        /**
         * There is no readiness gate; the chain ID is returned even when no game core exists to
         * start.
         */
        public String start(Context context, FrameLayout gameView) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.start(context, chainId, gameView);
            }
            return chainId;
        }

        public void pause() {
            final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.pause();
            }
        }

        public void resume() {
            final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.resume();
            }
        }

        public String stop(boolean clearScreen) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            // Cancels the init timeout that sendPluginLoadingEventAndLoad may have started, but
            // only when a plugin manager exists.
            if (ACGGamePaaSService.this.validPluginManager()) {
                ACGGamePaaSService.getCGPluginManager().cancelInitTimeout();
            }
            ACGGamePaaSService.getControllerManager().setDefaultGamepadIndex(-1);
            final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.stop(chainId, clearScreen);
            }
            return chainId;
        }

        public String stop() {
            return stop(false);
        }

        public String stop(String serviceId, String region, String instId) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                // The user ID comes from the last prepare object, or is empty if preparing was
                // stopped or never done.
                CGGameEventUtil.putCGReportExtraInfo("10", "userId",
                        mCgGamePrepareObj != null ? mCgGamePrepareObj.userId : "");
                cgGameCoreProtocol.stop(chainId, serviceId, region, instId);
            }
            return chainId;
        }

        /**
         * Applies the new credentials and cluster locally, tells the game core using a map that
         * carries the key and cluster but no secret, then updates the HTTP layer with nulls turned
         * into empty strings.
         */
        public String switchClusterType(String accessKey, String accessSecret, String apiToken, String cluster) {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            if (!isAllPluginReady()) {
                sendPluginLoadingEventAndLoad();
            } else if (mHasInnerInit && (mCGInitObjList == null || isAllInitObjInited())) {
                changeEnvByParams(accessKey, accessSecret, cluster);

                CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
                if (cgGameCoreProtocol != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("appKey", accessKey);
                    map.put(CGServiceClusterType.getServiceCulsterKey(), cluster);
                    cgGameCoreProtocol.switchClusterType(map, chainId);
                }
                CGHttpRequestProtocol cgHttpRequestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);
                if (cgHttpRequestProtocol != null) {
                    cgHttpRequestProtocol.updateHttpInfo(mContext,
                            (accessKey == null ? "" : accessKey),
                            (accessSecret == null ? "" : accessSecret),
                            (apiToken == null ? "" : apiToken));
                }
                return chainId;
            }
            sendInitNotFinish(chainId);
            return chainId;
        }

        /**
         * Clears the placeholder app key that listener callbacks report before asking the game
         * core to drop its cluster setting.
         */
        public String clearUpClusterType() {
            String chainId = AppInfoUtils.getTimeStampFormatTimeString();
            if (!isAllPluginReady()) {
                sendPluginLoadingEventAndLoad();
            } else if (mHasInnerInit && (mCGInitObjList == null || isAllInitObjInited())) {

                //置空占位appKey
                final CGPaaSListenerProtocol paaSListenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
                if (paaSListenerProtocol != null) {
                    paaSListenerProtocol.refreshCurrentAppKey("");
                }

                CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
                if (cgGameCoreProtocol != null) {
                    cgGameCoreProtocol.clearUpClusterType(chainId);
                }
                return chainId;
            }
            sendInitNotFinish(chainId);
            return chainId;
        }
    }

    /**
     * JVM class initialization creates the single instance once, on the first call to any static
     * getter.
     */
    private static class InstanceHolder {
        static ACGGamePaaSService instance = new ACGGamePaaSService();
    }

    /**
     * Also stored in preferences as "paassdk_ver" so that a version change clears cached JS on the
     * next init.
     */
    private static final String PAAS_SDK_VER = "2.13.23090611";

    private static final String TAG = "ACGGamePaaSService";

    private static final String PREPARE_BREAK_FORMAT  = "prepare state break the reason  is  %s ";

    private Handler mMainHandler;

    private CGPluginManager mCGPluginManager;

    /**
     * The last argument given to prepare; null after stopPreparing. prepareAction reads its game
     * ID and region.
     */
    private CGGamePrepareObj mCgGamePrepareObj;

    /**
     * Non-null means list mode. Each entry is marked done through KEY_HAS_INITED in its
     * extendParams.
     */
    List<CGInitObj> mCGInitObjList;

    private String mPluginVersion;
    /**
     * Empty until the first init; identifies the init run in success and failure callbacks.
     */
    private String mInitHandlerId = "";

    /**
     * Named special values callers can pass to setBitrate for adaption mode and bitrate.
     */
    public static final int DEFAULT_BITRATE_ADAPTION = -1;
    public static final int OPEN_BITRATE_ADAPTION = 1;

    public static final int DEFAULT_BITRATE = -1;

    public static final int CLOSE_BITRATE_ADAPTION = 0;

    /**
     * This and the next two flags are copied into the JSRuntimeConfig when QuickJS is initialized.
     */
    private boolean jsRuntimeDebugType = false;

    /**
     * Starts at -1, which blocks key and generic motion routing until setDefaultGamepadIndex
     * stores a valid slot.
     */
    private int mPlayerIndex = -1;

    private boolean readWlm = false;

    private boolean dumpLeaks = false;

    /**
     * Chooses between the first-time and update paths of ACGCoreManager.init.
     */
    private boolean hasDoInit = false;

    Context mContext;

    boolean testJSRuntimeDowngrade = false;

    /**
     * Set once by innerInit; the gate for region, state, prepare, refresh and cluster calls.
     */
    private boolean mHasInnerInit = false;

    String mAccessKey;

    String mAccessSecret;

    /**
     * The core manager is built first, and with it its plugin callback. The listener manager is
     * registered here, so add and remove listener work before any init.
     */
    private ACGGamePaaSService() {
        mACGCoreManager = new ACGCoreManager();
        mACGRegionManager = new ACGRegionManager();
        mACGControllerManager = new ACGControllerManager();
        mACGInteractManager = new ACGInteractManager();
        mACGUtilManager = new ACGUtilManager();
        mACGBandwithControlManager = new ACGBandwithControlManager();
        CloudGameService.registerService(CGPaaSListenerProtocol.class, new PaaSListenerManager());
    }

    //获取configData用的
    String mConfigDataStr = "";
    boolean mHasGetConfig = false;


    /**
     * Returns false if no listener protocol is registered; otherwise it returns whatever that
     * protocol reports.
     */
    public static boolean addListener(final CGPaaSListener cgPaaSListener) {
        return InstanceHolder.instance.addListenerInner(cgPaaSListener);
    }

    public static boolean removeListener(final CGPaaSListener cgPaaSListener) {
        return InstanceHolder.instance.removeListenerInner(cgPaaSListener);
    }

    private boolean addListenerInner(final CGPaaSListener cgPaaSListener) {
        final CGPaaSListenerProtocol paaSListenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
        if (paaSListenerProtocol != null) {
            return paaSListenerProtocol.addListener(cgPaaSListener);
        }
        return false;
    }

    private boolean removeListenerInner(final CGPaaSListener cgPaaSListener) {
        final CGPaaSListenerProtocol paaSListenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
        if (paaSListenerProtocol != null) {
            return paaSListenerProtocol.removeListener(cgPaaSListener);
        }
        return false;
    }

    @Deprecated
    public static ACGGamePaaSService getInstance() {
        return InstanceHolder.instance;
    }

    private ACGCoreManager mACGCoreManager;

    public static ACGCoreManager getCoreManager() {
        return InstanceHolder.instance.mACGCoreManager;
    }

    /**
     * Starts from appKey and appSecret and then copies the map over them, so map entries with the
     * same keys replace those two values.
     */
    private Map<String, Object> buildExtendParams(Map<String, String> map, String appKey, String appSecret) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("appSecret", appSecret);
        Log.e(TAG, "buildExtendParams appKey:" + appKey);
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    /**
     * Builds the JS core init payload. The utdid comes from system info, or from the device-id
     * library when that is empty. The env preference maps 1 to "pre", 2 to no env key at all, and
     * any other value to "prod".
     */
    private JSONObject buildInitParam() {
        final CGSystemInfoProtocol systemInfoProtocol = CloudGameService.getService(CGSystemInfoProtocol.class);
        String utdid;
        if (systemInfoProtocol != null && systemInfoProtocol.getSystemInfoMap() != null) {
            Object utdidValue = systemInfoProtocol.getSystemInfoMap().get("utdid");
            utdid = utdidValue != null ? String.valueOf(utdidValue) : "";
        } else {
            utdid = "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", mAccessKey);
        params.put("utdid", TextUtils.isEmpty(utdid) ? UTDevice.getUtdid(mContext) : utdid);
        LogUtil.e(TAG, "buildInitParam utdid:" + params.get("utdid"));
        params.put("sdkVersion", getUtilManager().getVersion());
        params.put("appVersion", AppInfoUtils.getVersionName(mContext));
        params.put("chainId", BaseCGAnalyticsService.getInstance().getChainId("0"));
        // Extend params are only included when non-empty, so the JS side sees no key at all for a
        // null or empty map.
        if (mExtendParams != null && !mExtendParams.isEmpty()) {
            params.put("extendParams", mExtendParams);
        }
        int env = StorageTools.getPreferenceInt(mContext, "env_android");
        if (env == 1) {
            params.put("env", "pre");
        } else if (env != 2) {
            params.put("env", "prod");
        }
        return new JSONObject(params);
    }

    /**
     * Uses the current handler ID and a ConfigInitCallback, whereas re-init after a credential
     * change uses CoreInitCallback.
     */
    final void callJSInit() {
        CGJSCoreProtocol jsCoreProtocol = CloudGameService.getService(CGJSCoreProtocol.class);
        if (jsCoreProtocol != null) {
            LogUtil.e(TAG, "cgJSCoreProtocol init");
            jsCoreProtocol.init(mInitHandlerId, buildInitParam(), new ConfigInitCallback(this));
        }
    }

    /**
     * The app context and listener key change only when both credentials are non-empty. Analytics
     * and crash reporting are redone whenever cluster is non-empty; a null accessKey then reaches
     * them as the text "null".
     */
    private void changeEnvByParams(String accessKey, String accessSecret, String cluster) {
        if (accessKey != null && !TextUtils.isEmpty(accessKey) && accessSecret != null && !TextUtils.isEmpty(accessSecret)) {
            CGAppContextProtocol appContextProtocol = CloudGameService.getService(CGAppContextProtocol.class);
            if (appContextProtocol != null) {
                appContextProtocol.setAppContext(accessKey, accessSecret);
            }
            final CGPaaSListenerProtocol paaSListenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
            if (paaSListenerProtocol != null) {
                paaSListenerProtocol.refreshCurrentAppKey(accessKey);
            }
        }
        if (!TextUtils.isEmpty(cluster)) {
            changeInstanceByCluster(cluster, String.valueOf(accessKey));
        }
    }

    private void changeInstanceByCluster(String cluster, String accessKey) {
        initAnalyticsService(accessKey);
        BaseCGAnalyticsService.getInstance().refreshAccessKey(String.valueOf(accessKey));
        registerCrashCollection(accessKey);
    }

    /**
     * The pre environment is chosen when either stored channel preference is 1 or 2. For example,
     * analytics 0 and server 2 gives "cloud-game-pre", and 0 and 0 gives "cloud-game".
     */
    private void initAnalyticsService(final String accessKey) {
        int analyticChannel = StorageTools.getPreferenceInt(mContext, "env_analy_paas");
        int cgServerChannel = StorageTools.getPreferenceInt(mContext, "env_android");
        LogUtil.e("ACGGamePaasService", "begin init http");
        String environment = null;
        if (analyticChannel == 1
                || analyticChannel == 2
                || cgServerChannel == 1
                || cgServerChannel == 2) {
            environment = "cloud-game-pre";
        } else {
            environment = "cloud-game";
        }
        Log.e("ACGGamePaasService", "begin aliCA");
        BaseCGAnalyticsService.getInstance().init(mContext, accessKey, environment, getVersion(), mPluginVersion,
                new AnalyticsInitListener(this));
        // Resets the base chain ID and SDK version right after analytics init so later events
        // carry them.
        BaseCGAnalyticsService.getInstance().putChainId("0");
        BaseCGAnalyticsService.getInstance().setSdkVersion(getVersion());
    }

    /**
     * Order matters. The app context and device info are set first, then the listener key, then
     * the game core gets either QuickJS script text or a WebView. jsLoadCallBack learns when the
     * script has loaded.
     */
    final void initGameCore(JSLoadCallBack jsLoadCallBack) {
        initProtocol(mContext, mAccessKey, mAccessSecret);
        final CGPaaSListenerProtocol paaSListenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
        if (paaSListenerProtocol != null) {
            paaSListenerProtocol.refreshCurrentAppKey(mAccessKey);
        }
        final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
        if (cgGameCoreProtocol != null) {
            reportJSRuntimeEnv(CGConfig.getInstance().getJSRuntimeType().getDesc(), "");
            // QuickJS receives the script source itself, while the WebView path loads a page that
            // pulls in its own script.
            if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
                LogUtil.e(TAG, "init JSRuntime");
                JSRuntimeConfig config = new JSRuntimeConfig();
                config.jsRuntimeDebugType = jsRuntimeDebugType;
                config.readWlm = readWlm;
                config.dumpLeaks = dumpLeaks;
                cgGameCoreProtocol.init(mContext, loadJSRuntimeFile(mContext), jsLoadCallBack, config);
            } else {
                LogUtil.e(TAG, "init WebView");
                cgGameCoreProtocol.init(mContext, buildWebView(mContext, jsLoadCallBack));
            }
        }
    }

    private ACGInteractManager mACGInteractManager;

    public static ACGInteractManager getInteractManager() {
        return InstanceHolder.instance.mACGInteractManager;
    }

    private ACGControllerManager mACGControllerManager;

    public static ACGControllerManager getControllerManager() {
        return InstanceHolder.instance.mACGControllerManager;
    }

    private ACGRegionManager mACGRegionManager;

    public static ACGRegionManager getRegionManager() {
        return InstanceHolder.instance.mACGRegionManager;
    }

    /**
     * Both protocols are used without null checks, so the app context and system info services
     * must already be registered by plugins.
     */
    private void initProtocol(Context context, String accessKey, String accessSecret) {
        final CGAppContextProtocol appContextProtocol = CloudGameService.getService(CGAppContextProtocol.class);
        appContextProtocol.setAppContext(accessKey, accessSecret);

        final CGSystemInfoProtocol systemInfoProtocol =
                CloudGameService.getService(CGSystemInfoProtocol.class);

        DeviceInfo info = new DeviceInfo(context);
        systemInfoProtocol.addParams(info.info);
    }

    /**
     * Keep-alive is configured only for clusters other than the one init sets. The HTTP layer gets
     * an apiToken from the extend params for that cluster, which is null when the key is absent.
     * Crash reporting is registered last.
     */
    void initHttpAndAccs() {
        if (CGConfig.getInstance().getServiceClusterType()
                .equals(CGServiceClusterType.CLUSTER_YUANJING) == false) {
            final CGKeepAliveProtocol keepAliveProtocol = CloudGameService.getService(CGKeepAliveProtocol.class);
            if (keepAliveProtocol != null) {
                keepAliveProtocol.initAccsConfig(mContext, mAccessKey, mAccessSecret);
            }
        }

        final CGHttpRequestProtocol httpRequestProtocol = CloudGameService.getService(CGHttpRequestProtocol.class);
        if (httpRequestProtocol != null) {
            if (CGConfig.getInstance().getServiceClusterType()
                    .equals(CGServiceClusterType.CLUSTER_YUANJING)) {
                String apiToken;
                if (mExtendParams == null) {
                    apiToken = "";
                } else {
                    apiToken = mExtendParams.get("apiToken");
                }
                httpRequestProtocol.initHttpRequest(mContext, mAccessKey, mAccessSecret, apiToken);
            } else {
                httpRequestProtocol.initHttpRequest(mContext, mAccessKey, mAccessSecret);
            }
        }

        registerCrashCollection(mAccessKey);
    }

    private void registerCrashCollection(String accessKey) {
        ICrashReporterProtocol crashReporterProtocol = CloudGameService.getService(ICrashReporterProtocol.class);
        LogUtil.e(TAG, "registerService ICrashReporterProtocol");
        if (crashReporterProtocol != null) {
            LogUtil.e(TAG, "ICrashReporterProtocol  initialize");
            crashReporterProtocol.initialize(mContext, getUtilManager().getVersion(), accessKey);
        }
    }

    /**
     * The listener always gets the warning when registered; the monitor event is only sent once a
     * cluster type has been set.
     */
    private void sendInitNotFinish(String chainId) {
        CGPaaSListenerProtocol cgPaaSListenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
        if (cgPaaSListenerProtocol != null) {
            cgPaaSListenerProtocol.onListener(chainId, "onWarning", "10", "103020", "sdk初始化未完成");
        }
        if (CGConfig.getInstance().getServiceClusterType() != null) {
            Map<String, Object> extendParams = new HashMap<>();
            extendParams.put("level", "onWarning");
            CGGameEventUtil.reportMonitorEvent("0", "event", "broadCast",
                    "10", null, "103020",
                    "sdk初始化未完成", extendParams);
        }
    }

    /**
     * 初始化相关操作
     */
    void innerInit(String accessKey) {
        // Runs the post-config setup once. It returns early until plugins are ready and config
        // data has arrived, and does nothing after success, so it can be called from each of those
        // events and only the call that finds both ready does the work.
        LogUtil.e(TAG, "innerInit() called  mHasGetConfig  :::" + mHasGetConfig
                + "    isAllPluginReady()  :::" + isAllPluginReady() + "     mHasInnerInit  :::  " + mHasInnerInit);
        if (!isAllPluginReady() || !mHasGetConfig || mHasInnerInit) {
            return;
        }

        CGApiConfigProtocol apiConfigProtocol = CloudGameService.getService(CGApiConfigProtocol.class);
        // Used without a null check; it needs the API config service registered by a plugin.
        apiConfigProtocol.setConfigData(mContext, mAccessKey, mAccessSecret, mConfigDataStr);

        initHttpAndAccs();

        // The gate opens before success is announced, so listeners reacting to success can call
        // gated methods at once.
        mHasInnerInit = true;
        // In list mode the current key is marked; either everything is done and success is
        // announced, or the next unmarked entry is started. Example: with [A, B] and A finishing
        // here, A is marked, B is not, and initNextObj calls init with B.
        if (mCGInitObjList != null) {
            markInited(accessKey);
            if (isAllInitObjInited()) {
                sendInitSuccess(accessKey);
                reportInit(accessKey);
            } else {
                reportInit(accessKey);
                initNextObj();
            }
        } else {
            sendInitSuccess(accessKey);
            reportInit(accessKey);
        }
    }

    /**
     * The marker lives inside the entry's own extendParams, the same map that is passed into init
     * for that entry.
     */
    private final String KEY_HAS_INITED = "initObjHasInited";

    /**
     * Marks the first non-null entry whose access key matches; accessKey must be non-null. A null
     * or empty extendParams map is replaced with a new HashMap before the marker is added.
     */
    void markInited(String accessKey) {
        if (mCGInitObjList != null && mCGInitObjList.size() > 0) {
            for (CGInitObj initObject : mCGInitObjList) {
                if (initObject == null) {
                    continue;
                }
                if (accessKey.equals(initObject.accessKey)) {
                    if (initObject.extendParams == null || initObject.extendParams.size() <= 0) {
                        initObject.extendParams = new HashMap<>();
                    }
                    initObject.extendParams.put(KEY_HAS_INITED, "1");
                    break;
                }
            }
        }
    }

    /**
     * False for a null or empty list; true only when every entry holds "1" under the marker key.
     */
    boolean isAllInitObjInited() {
        if (mCGInitObjList != null && mCGInitObjList.size() > 0) {
            for (CGInitObj initObject : mCGInitObjList) {
                if (initObject.extendParams == null || initObject.extendParams.size() <= 0) {
                    return false;
                }
                if (!"1".equals(initObject.extendParams.get(KEY_HAS_INITED))) {
                    LogUtil.e(TAG, initObject.accessKey + "not inited");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Starts the first non-null entry without the marker by calling the public four-argument init,
     * which takes the update path because hasDoInit is already true.
     */
    void initNextObj() {
        if (mCGInitObjList != null && mCGInitObjList.size() > 0) {
            for (CGInitObj initObject : mCGInitObjList) {
                if (initObject == null) {
                    continue;
                }
                if (initObject.extendParams != null && initObject.extendParams.size() > 0) {
                    if ("1".equals(initObject.extendParams.get(KEY_HAS_INITED))) {
                        continue;
                    }
                }
                LogUtil.e(TAG, "begin init ak:" + initObject.accessKey);
                getCoreManager().init(mContext, initObject.accessKey, initObject.accessSecret, initObject.extendParams);
                break;
            }
        }
    }

    /**
     * Android gamepad buttons plus the arrow codes, so arrows can drive a gamepad.
     */
    private boolean isGamePadKeyCodeRange(int keyCode) {
        return KeyEvent.isGamepadButton(keyCode) || isKeyboardGpadCodeRange(keyCode);
    }

    /**
     * Works out to codes 1 to 164 that are not gamepad buttons or arrows, plus the arrow codes
     * themselves. For example, 29 (A) is in range and 96 (BUTTON_A) is not.
     */
    private boolean isKeyboardCodeRange(int keyCode) {
        return !isGamePadKeyCodeRange(keyCode) && keyCode > 0 && (keyCode < 95 || keyCode <= 164)
                || isKeyboardGpadCodeRange(keyCode);
    }

    /**
     * 方向键（含斜向）的按键码范围
     */
    private boolean isKeyboardGpadCodeRange(int keyCode) {
        // 19 to 22 are the KeyEvent DPAD up, down, left and right codes, and 268 to 271 are the
        // diagonal DPAD codes.
        return keyCode >= 19 && keyCode <= 22 || keyCode >= 268 && keyCode <= 271;
    }

    /**
     * deviceType must be non-null. "tv" and "mobile" set the system info "from" value, and other
     * types leave it as it was. The system info service is used without a null check.
     */
    private void prepareAction(String chainId, CGGamePrepareObj cgGamePrepareObj, boolean bindAppSuccess) {
        if (cgGamePrepareObj.deviceType.equals("tv")) {
            CloudGameService.getService(CGSystemInfoProtocol.class).addParam("from", "AndroidTv");
        } else if (cgGamePrepareObj.deviceType.equals("mobile")) {
            CloudGameService.getService(CGSystemInfoProtocol.class).addParam("from", "android");
        }
        CGGameCorePrepareObj cgGameCorePrepareObj = new CGGameCorePrepareObj();
        // Game ID and region come from the stored prepare object, which prepare has just set to
        // this same argument.
        cgGameCorePrepareObj.mixGameId = mCgGamePrepareObj.mixGameId;
        cgGameCorePrepareObj.region = mCgGamePrepareObj.region;
        cgGameCorePrepareObj.userId = cgGamePrepareObj.userId;
        cgGameCorePrepareObj.token = cgGamePrepareObj.token;
        cgGameCorePrepareObj.userLevel = cgGamePrepareObj.userLevel;
        cgGameCorePrepareObj.autoReconnect = cgGamePrepareObj.autoReconnect;
        cgGameCorePrepareObj.gameCmdParam = cgGamePrepareObj.gameCmdParam;
        cgGameCorePrepareObj.linkPlay = cgGamePrepareObj.linkPlay;
        cgGameCorePrepareObj.gameSession = cgGamePrepareObj.gameSession;
        cgGameCorePrepareObj.force264 = cgGamePrepareObj.force264;
        cgGameCorePrepareObj.forceStart = cgGamePrepareObj.forceStart;
        cgGameCorePrepareObj.deviceType = cgGamePrepareObj.deviceType;
        cgGameCorePrepareObj.disableAutoAdapterView = cgGamePrepareObj.disableAutoAdapterView;
        cgGameCorePrepareObj.requireControllerData = cgGamePrepareObj.requireControllerData;
        // The caller's extra params are copied first so the fixed bindAppSuccess entry replaces
        // any caller value with that key.
        cgGameCorePrepareObj.extraParams.putAll(cgGamePrepareObj.extraParams);
        cgGameCorePrepareObj.extraParams.put("bindAppSuccess", bindAppSuccess);
        cgGameCorePrepareObj.bitrateSelfAdaption = cgGamePrepareObj.bitrateSelfAdaption;
        cgGameCorePrepareObj.bitrate = cgGamePrepareObj.bitrate;
        cgGameCorePrepareObj.resolution = cgGamePrepareObj.resolution;
        cgGameCorePrepareObj.fps = cgGamePrepareObj.fps;
        cgGameCorePrepareObj.vipLevel = cgGamePrepareObj.vipLevel;
        cgGameCorePrepareObj.controllerIds = cgGamePrepareObj.controllerIds;
        cgGameCorePrepareObj.manualReconnect = cgGamePrepareObj.manualReconnect;
        cgGameCorePrepareObj.connectType = cgGamePrepareObj.connectType;
        final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
        if (cgGameCoreProtocol != null) {
            CGBizHelperProtocol cgBizHelperProtocol = CloudGameService.getService(CGBizHelperProtocol.class);
            // When the biz helper is open, the game core gets a fixed game ID in place of the
            // caller's.
            if (cgBizHelperProtocol != null && cgBizHelperProtocol.isBizHelperOpen()) {
                cgGameCorePrepareObj.mixGameId = "bizHelperGameId";
            }
            cgGameCoreProtocol.prepare(chainId, cgGameCorePrepareObj);
        } else {
            LogUtil.e(TAG, "cgGameCoreProtocol  prepare null ,check gamecoreplugin install success");
        }
    }

    /**
     * Logs readiness only for three known plugin names; any other name is ignored.
     */
    final void printPluginsInstallLog(String pluginName, boolean ready) {
        String prefix;
        if ("emas-plugin".equals(pluginName)) {
            prefix = "mEmasPluginReady = ";
        } else if ("gamecore-plugin".equals(pluginName)) {
            prefix = "mGameCorePluginReady = ";
        } else if ("acgse-plugin".equals(pluginName)) {
            prefix = "mIsvSelfPluginReady = ";
        } else {
            return;
        }
        LogUtil.e("ACGGamePaasService", prefix + ready);
    }

    /**
     * Tells listeners about success using the init handler ID as chain ID, sends a monitor event
     * with the init timing, and reports the hot-fix script load when one was in progress, with its
     * stored version.
     */
    void sendInitSuccess(String accessKey) {
        LogUtil.e(TAG, "sendInitSuccess");

        CGPaaSListenerProtocol cgPaaSListenerProtocol = CloudGameService.getService(CGPaaSListenerProtocol.class);
        if (cgPaaSListenerProtocol != null) {
            cgPaaSListenerProtocol.onListener(mInitHandlerId, "onStateChange",
                    "10",
                    "103010", "sdk初始化成功", accessKey);
        }

        Map<String, Object> extendParams = new HashMap<>();
        extendParams.put("level", "onStateChange");
        extendParams.putAll(getCoreManager().getInitExtendParams(1));
        CGGameEventUtil.reportMonitorEvent("0", "event",
                "broadCast", "10", null, "103010",
                "sdk初始化成功", extendParams);
        if (mIsHotFixJsLoading) {
            final String lastWebViewJsVersion = PluginUtils.getPreference(mContext, "preload_hotfix_js_ver");
            reportHotFixJs(mAccessKey, "load", "1", lastWebViewJsVersion, "");
        }

        // Removing every pending message cancels the load timeout, so success cannot be followed
        // by a downgrade.
        if (mLoadJsHandle != null) {
            mLoadJsHandle.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Deleting these cached copies makes checkCacheHotFixFile fail, so the next load uses the
     * bundled assets.
     */
    void clearCacheJs(Context context) {
        Log.e(TAG, "clearCacheJs");
        FileUtil.deleteFile(context.getCacheDir() + File.separator + "native-es5.html");
        FileUtil.deleteFile(context.getCacheDir() + File.separator + "native-es5.js");
        FileUtil.deleteFile(context.getCacheDir() + File.separator + "native-es5-inline.html");
        FileUtil.deleteFile(context.getCacheDir() + File.separator + "native.html");
        FileUtil.deleteFile(context.getCacheDir() + File.separator + "native.js");
    }


    private void clearCacheJsWhenFirstLoad(Context context) {
        Log.e(TAG, "current ver:" + getVersion() + " last ver:" + PluginUtils.getPreference(context, "paassdk_ver"));
        // The current version is saved before deleting, so the cleanup runs once per version
        // change.
        if (getVersion().equals(PluginUtils.getPreference(context, "paassdk_ver"))) {//与上回版本一致，按理说不用清理缓存js文件，如不一致则清理需重新加载缓存js文件
            return;
        }
        PluginUtils.savePreference(context, "paassdk_ver", getVersion());

        clearCacheJs(context);
    }

    /**
     * A one-element array lets the Runnable pass its result out. Lines are joined with the
     * platform separator, including after the last line, and the default charset is used. The
     * result is null if reading fails.
     */
    private static String loadFileFromUrl(final String fileUrl) {
        final String[] fileStr = new String[1];
        DetectExecutor.synExecute(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    URL url = new URL(fileUrl);
                    reader = new BufferedReader(new InputStreamReader(url.openStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        builder.append(System.lineSeparator());
                    }
                    fileStr[0] = builder.toString();
                    LogUtil.e(TAG, "fileStr length:" + fileStr[0].length());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
        return fileStr[0];
    }

    /**
     * Uses the cached hot-fix script only when its MD5 matches the stored "es5_js_md5". In that
     * case the timeout is armed and the hot-fix flag set before reading; otherwise, or if reading
     * fails, the bundled asset text is returned.
     */
    private String loadJSRuntimeFile(Context context) {
        String path = mContext.getCacheDir() + File.separator + "native-es5" + ".js";
        if (checkCacheHotFixFile(path, PluginUtils.getPreference(mContext, "es5_js_md5"))) {
            InputStream is = null;
            try {
                LogUtil.e(TAG, "jsruntime load cached js file:" + path);
                //开始计时，10秒没有加载成功会失败
                mLoadJsHandle.sendEmptyMessageDelayed(MSG_LOAD_JS_TIME_OUT, 10000);
                mIsHotFixJsLoading = true;
                is = new FileInputStream(path);
                // For a file stream available() gives the remaining length, so the whole script is
                // read in one buffer; the bytes are decoded with the default charset.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                String jsdata = new String(buffer);
                return jsdata;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        LogUtil.e(TAG, "JSRuntime load local js file:" + "native-es5.js");
        return getAssetsFileStr(context, "native-es5.js");
    }

    /**
     * Does nothing if init has not yet created the plugin manager.
     */
    private void loadUnReadyPlugin(String loadScene) {
        if (validPluginManager()) {
            getCGPluginManager().loadUnReadyPlugin(loadScene);
        }
    }

    /**
     * success is sent as the "value" field; the base analytics args are merged in after the
     * event-specific fields.
     */
    void reportHotFixJs(String accessKey, String event, String success, String webViewJsVersion, String msg) {
        Map<String, Object> extendParams = new HashMap<>();
        extendParams.put("event", event);
        extendParams.put("value", success);
        extendParams.put("hotFixJsVer", webViewJsVersion);
        extendParams.put("msg", msg);

        extendParams.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs("0"));
        final CGPaasUTProtocol paasUTProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
        if (paasUTProtocol != null) {
            paasUTProtocol.trackCustomEvent("", 0, "alicgPaaS", "hotFixJs", "paas", extendParams, accessKey);
        }
    }

    void reportInit(String accessKey) {
        Map<String, Object> extendParams = new HashMap<>();
        extendParams.put("action", "initPaaS");

        extendParams.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs("0"));
        final CGPaasUTProtocol paasUTProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
        if (paasUTProtocol != null) {
            paasUTProtocol.trackCustomEvent("", 0, "alicgPaaS", "init", "paas", extendParams, accessKey);
        }
    }


    /**
     * The second argument is sent as the "message" field and no access key is attached to this
     * event.
     */
    void reportJSRuntimeEnv(String jsEnv, String css) {
        Map<String, Object> extendParams = new HashMap<>();
        extendParams.put("env", jsEnv);
        extendParams.put("message", css);

        extendParams.putAll(BaseCGAnalyticsService.getInstance().getNormalArgs("0"));

        final CGPaasUTProtocol paasUTProtocol = CloudGameService.getService(CGPaasUTProtocol.class);
        if (paasUTProtocol != null) {
            paasUTProtocol.trackCustomEvent("", 0, "alicgPaaS", "event",
                    "jsRuntimeInit", extendParams, "");
        }
    }

    private final int MSG_LOAD_JS_TIME_OUT = 200;

    /**
     * The handler receives the enclosing service so a timeout message can trigger the downgrade to
     * default JS.
     */
    @SuppressLint("HandlerLeak")
    Handler mLoadJsHandle = new HotFixTimeoutHandler(this, Looper.getMainLooper());

    /**
     * Falls back when the hot-fix load fails. QuickJS re-runs loadJSRuntimeFile, which returns the
     * bundled asset once the cached file is gone or its MD5 no longer matches; the WebView path
     * builds a WebView and hands it over.
     */
    void loadDefaultJs() {
        LogUtil.e(TAG, "HotfixJs load failed, downgrade to default");
        if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
            final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
            if (cgGameCoreProtocol != null) {
                cgGameCoreProtocol.setJSRuntime(loadJSRuntimeFile(mContext), new DefaultJsLoadListener(this));
            }
        } else {
            loadDefaultWebView();
        }
    }

    /**
     * buildWebView returns the existing WebView while hasWebViewInitSuccess stays true, so a fresh
     * page load here depends on that flag having been cleared.
     */
    void loadDefaultWebView() {
        WebView webView = buildWebView(mContext, new DefaultWebViewLoadListener(this));
        final CGGameCoreProtocol cgGameCoreProtocol = CloudGameService.getService(CGGameCoreProtocol.class);
        if (cgGameCoreProtocol != null) {
            cgGameCoreProtocol.setWebView(webView);
        }
    }

    private WebView mWebView = null;
    /**
     * Set as soon as the WebView is constructed, not after its page has loaded.
     */
    boolean hasWebViewInitSuccess = false;

    /**
     * Loads the MD5-verified cached page when present, arming the timeout. Otherwise it loads the
     * bundled page, inline through loadDataWithBaseURL when jsLoadType is "loadData", or through
     * the asset URL. InitWebViewClient reports the result to jsLoadCallBack.
     */
    final WebView buildWebView(final Context context, final JSLoadCallBack jsLoadCallBack) {
        if (this.mWebView != null && hasWebViewInitSuccess) {
            LogUtil.e("ACGGamePaaSService", "has created webView and return");
            return mWebView;
        }
        mWebView = new WebView(context);
        hasWebViewInitSuccess = true;
        mWebView.setWebViewClient(new InitWebViewClient(this, jsLoadCallBack));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setAllowFileAccess(true);
        String path = mContext.getCacheDir() + File.separator + "native-es5.html";
        if (checkCacheHotFixFile(path, PluginUtils.getPreference(mContext, "es5_html_md5"))) {
            LogUtil.e(TAG, "use cache Js File:" + path);
            //开始计时，10秒没有加载成功会失败
            mLoadJsHandle.sendEmptyMessageDelayed(MSG_LOAD_JS_TIME_OUT, 10000);
            mIsHotFixJsLoading = true;
            mWebView.loadUrl("file://" + path);
        } else {
            LogUtil.e(TAG, "cache Js File is null, use default js");
            String jsLoadType = mExtendParams == null ? "" : mExtendParams.get("jsLoadType");
            if ("loadData".equals(jsLoadType)) {
                LogUtil.e(TAG, "jsLoadType:loadData");
                String data = getAssetsFileStr(mContext, "native-es5-inline.html");
                mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            } else {
                LogUtil.e(TAG, "jsLoadType:loadUrl");
                mWebView.loadUrl("file:///android_asset/native-es5.html");
            }
        }

        // setWebContentsDebuggingEnabled only exists from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        return mWebView;
    }

    /**
     * Set when a cached hot-fix script starts loading; sendInitSuccess reads it to report the
     * load.
     */
    boolean mIsHotFixJsLoading = false;
    private String mWebViewUrl = "";

    /***
     * 检查本地缓存中的热修复js文件是否存在，且md5与记录一致
     */
    private boolean checkCacheHotFixFile(String path, String lastVersionMd5) {
        // True only when the file exists and its MD5 is non-empty and equal to the stored value; a
        // missing stored value fails the check.
        File hotFixFile = new File(path);
        LogUtil.e(TAG, "checkCacheHotFixFile hotFixFile.exists():" + hotFixFile.exists());
        if (!hotFixFile.exists()) {
            return false;
        }
        String newVersionMd5 = Md5Util.computeFileMD5(hotFixFile);
        LogUtil.e(TAG, "checkCacheHotFixFile cacheFileMd5:" + newVersionMd5 + " originMd5:" + lastVersionMd5);
        if (TextUtils.isEmpty(newVersionMd5) || !newVersionMd5.equals(lastVersionMd5)) {
            return false;
        }
        return true;
    }

    /**
     * 获取assets文件夹中的文件内容String
     */
    private static String getAssetsFileStr(Context context, String filename) {
        // Returns an empty string when the asset cannot be opened or read, and decodes the bytes
        // as UTF-8.
        InputStream is = null;
        String jsdata = "";
        try {
            is = context.getAssets().open(filename);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            jsdata = new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsdata;
    }

    /**
     * Starts loading missing plugins with the "type_start" scene and then the init timeout; with
     * no plugin manager, meaning init was never called, neither happens.
     */
    private void sendPluginLoadingEventAndLoad() {
        LogUtil.e(TAG, "远程插件未初始化成功，开始加载");
        if (validPluginManager()) {
            getCGPluginManager().loadUnReadyPlugin("type_start");
        }
        if (!validPluginManager()) {
            return;
        }
        getCGPluginManager().startInitTimeout();
    }

    private ACGUtilManager mACGUtilManager;

    public static ACGUtilManager getUtilManager() {
        return InstanceHolder.instance.mACGUtilManager;
    }

    /**
     * False until the first init creates the plugin manager; each false result is logged.
     */
    boolean validPluginManager() {
        if (getCGPluginManager() == null) {
            LogUtil.e(TAG, "未调用paassdk初始化方法");
            return false;
        }
        return true;
    }

    public static CGPluginManager getCGPluginManager() {
        return InstanceHolder.instance.mCGPluginManager;
    }


    protected boolean isAllPluginReady() {
        return validPluginManager() && getCGPluginManager().isAllPluginReady();
    }

    /**
     * The map given to the latest init call. buildInitParam, initHttpAndAccs (apiToken) and
     * buildWebView (jsLoadType) read it.
     */
    Map<String, String> mExtendParams;

    /**
     * The deprecated instance methods below delegate to the managers and drop any chain ID those
     * return.
     */
    @Deprecated
    public void resume() {
        getCoreManager().resume();
    }

    @Deprecated
    public void stopGaming(String serviceId, String region, String instId) {
        getCoreManager().stop(serviceId, region, instId);
    }

    @Deprecated
    public String getVersion() {
        return getUtilManager().getVersion();
    }

    @Deprecated
    public void loadPlugin() {
        getCoreManager().loadPlugin();
    }

    @Deprecated
    public boolean isMobilePluginReady() {
        return getCoreManager().isMobilePluginReady();
    }

    /**
     * 进行paaSSDK 的初始化。
     *
     * @param context
     * @param accessKey
     * @param accessSecret
     */

    @Deprecated
    public void init(Context context, String accessKey, String accessSecret) {
        // A null extend-params map means a first init through here always chooses the WebView
        // runtime.
        getCoreManager().init(context, accessKey, accessSecret, null);
    }

    @Deprecated
    public void prepare(CGGamePrepareObj cgGamePrepareObj) {
        getCoreManager().prepare(cgGamePrepareObj);
    }

    @Deprecated
    public void setBitrate(final int bitrate, final int adaptionMode) {
        getInteractManager().setBitrate(bitrate, adaptionMode);
    }

    /**
     * 设置输入输出。
     *
     * @param context
     * @param gameView 显示View
     */
    @Deprecated
    public void start(final Context context, final FrameLayout gameView) {
        getCoreManager().start(context, gameView);
    }

    @Deprecated
    public void pause() {
        getCoreManager().pause();
    }

    /**
     * stop 状态
     */
    @Deprecated
    public void stop() {
        getCoreManager().stop();
    }

    /**
     * 获取当前region
     */
    @Deprecated
    public String getCurrentRegion() {
        return getRegionManager().getCurrentRegion();
    }

    @Deprecated
    public String getBizDataForServer() {
        return getCoreManager().getBizDataForServer();
    }

    /**
     * 获取 分辨率
     */
    @Deprecated
    public String getDisplaySize() {
        return getInteractManager().getDisplaySize();
    }

    /**
     * 设置声音开关。
     *
     * @param context
     * @param isMute  是否关闭声音
     */
    @Deprecated
    public void setAudioMute(Context context, boolean isMute) {
        getInteractManager().setAudioMute(context, isMute);
    }

    /**
     * 文本的方式发送数据
     *
     * @param text
     */
    @Deprecated
    public void sendTextToGame(final String text) {
        getInteractManager().sendTextToGame(text);
    }

    /**
     * byte数据的方式发送数据
     *
     * @param data
     */
    @Deprecated
    public void sendDataToGame(final byte[] data) {
        getInteractManager().sendDataToGame(data);
    }

    /**
     * 设置分辨率 setVideoSize
     */
    @Deprecated
    public void setVideoSize(Context context, int size) {
        getInteractManager().setVideoSize(context, size);
    }

    @Deprecated
    public String getGameSession() {
        return getInteractManager().getGameSession();
    }

    /**
     * 请求 游戏状态
     */
    @Deprecated
    public void requestGameState(String serviceId, String memo) {
        getInteractManager().requestGameState(serviceId, memo);
    }

    /**
     * 请求 Region 信息
     */
    @Deprecated
    public void requestRegionList(String memo) {
        getRegionManager().requestRegionList(memo);
    }

    @Deprecated
    public void retryConnectServer() {
        getInteractManager().retryConnectServer();
    }

    /**
     * 游戏手柄按钮事件拦截
     */
    @Deprecated
    public void defaultKeyDown(int keyCode, KeyEvent event) {
        getControllerManager().defaultKeyDown(keyCode, event);
    }

    @Deprecated
    public void defaultKeyUp(int keyCode, KeyEvent event) {
        getControllerManager().defaultKeyUp(keyCode, event);
    }

    /**
     * 游戏手柄动作事件
     */
    @Deprecated
    public void defaultGenericMotionEvent(MotionEvent event) {
        getControllerManager().defaultGenericMotionEvent(event);
    }

    /**
     * 手机触屏事件
     */
    @Deprecated
    public void defaultTouchEvent(MotionEvent event) {
        getControllerManager().defaultTouchEvent(event);
    }

    @Deprecated
    public void setDefaultGamepadIndex(int playerIndex) {
        getControllerManager().setDefaultGamepadIndex(playerIndex);
    }

    @Deprecated
    public void checkNetWorkSpeed(long timeout) {
        getUtilManager().checkNetworkSpeed(timeout);
    }

    @Deprecated
    public void registerControllerImageLoader(CGImageLoaderProtocol cgImageLoaderProt) {
        getControllerManager().registerControllerImageLoader(cgImageLoaderProt);
    }

    @Deprecated
    public boolean setHidConfig(String hidConfig, boolean enable) {
        return getControllerManager().setHidConfig(hidConfig, enable);
    }

    @Deprecated
    public boolean getHidConfig(String hidConfig) {
        return getControllerManager().getHidConfig(hidConfig);
    }

    @Deprecated
    public void customGamepadEvent(CGCustomGamepadEventObj cgCustomGamepadEventObj) {
        getControllerManager().customGamepadEvent(cgCustomGamepadEventObj);
    }

    @Deprecated
    public void customKeyboardEvent(CGKeyboardEventObj cgKeyboardEventObj) {
        getControllerManager().customKeyboardEvent(cgKeyboardEventObj);
    }

    @Deprecated
    public void customMouseEvent(CGMouseEventObj cgMouseEventObj) {
        getControllerManager().customMouseEvent(cgMouseEventObj);
    }

    /**
     * 停止准备
     */
    @Deprecated
    public void stopPreparing() {
        // Passing null makes prepare stop the game core, but only once inner init has finished;
        // before that only the not-finished warning is sent.
        getCoreManager().prepare(null);
    }

    private ACGBandwithControlManager mACGBandwithControlManager;

    public static ACGBandwithControlManager getACGBandwithControlManager() {
        return InstanceHolder.instance.mACGBandwithControlManager;
    }

}
