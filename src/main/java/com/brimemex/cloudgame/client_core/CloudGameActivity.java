/*
 * Runs the cloud-gaming session screen on top of CloudPlayerActivity. onCreate builds a
 * ClientConfig from the OneSDK id and key resources, then wires the data bridge and login
 * listeners and starts the player; the player's callbacks then drive the loading UI, quality
 * settings, status bar and settings drawer. Data from the cloud is decrypted with the app key and
 * either answered here (keyboard text, safe-zone insets) or handed to BridgeManager; every reply
 * built here is encrypted with the same key before sendClientDataToCloud. Lifecycle callbacks are
 * forwarded to BridgeManager, and a connectivity receiver prompts when the network becomes mobile
 * data. Most exits go through exitGame, which stops the player and finishes.
 */
package com.brimemex.cloudgame.client_core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.cloudgame.ACGGamePaaSService;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.brimemex.cloudgame.client_bridge.BridgeManager;
import com.brimemex.cloudgame.client_bridge.LoginCallback;
import com.brimemex.cloudgame.client_bridge.LogoutCallback;
import com.brimemex.cloudgame.client_bridge.Sender;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestCommon;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultCommon;
import com.brimemex.cloudgame.client_bridge.core.bean.ResultOneSDKLogin;
import com.brimemex.cloudgame.client_bridge.activity.LoginEventDispatcher;
import com.brimemex.cloudgame.client_core.bean.RequestCommonInputEventKeyboard;
import com.brimemex.cloudgame.client_core.bean.ResultCommonGetSafeZoneInfo;
import com.brimemex.cloudgame.client_core.bean.ResultCommonInputEventKeyboard;
import com.brimemex.cloudgame.client_core.biz.StreamStatusNotifier;
import com.brimemex.cloudgame.client_core.biz.NetworkModelListener;
import com.brimemex.cloudgame.client_core.constant.SettingType;
import com.brimemex.cloudgame.client_core.util.ConfigPrefs;
import com.brimemex.cloudgame.client_core.ui.HomeActivity;
import com.brimemex.cloudgame.client_core.ui.MobileDataDialog;
import com.brimemex.cloudgame.client_core.widget.DialogLifecycleListener;
import com.brimemex.cloudgame.client_core.widget.NetworkStatusBar;
import com.brimemex.cloudgame.client_core.widget.SettingDrawerLayout;
import com.brimemex.cloudgame.client_core.widget.floatwindow.FloatController;
import com.brimemex.cloudgame.client_player.CloudPlayerActivity;
import com.brimemex.cloudgame.client_player.event.NotifyCallback;
import com.brimemex.cloudgame.client_player.model.GameStatisticBean;
import com.brimemex.cloudgame.common.analytics.EventReporter;
import com.brimemex.cloudgame.common.util.CryptoUtil;
import com.brimemex.cloudgame.common.util.JsonUtils;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.brimemex.cloudgame.common.widget.CheckPromptDialog;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

import org.json.JSONObject;

import popup.listener.PopupListenerAdapter;

public class CloudGameActivity extends CloudPlayerActivity {

    private NetworkStatusBar networkStatusBar;
    private NetReceiver netReceiver;
    /**
     * Points at the settings drawer itself; the float button toggles it and the back dialog's
     * continue button dismisses it.
     */
    private BasePopupView popupView;
    private SettingDrawerLayout settingDrawer;
    private TextView loadingText;

    private ViewGroup loadingLayout;

    /**
     * Built in onCreate before initBridge; its app key encrypts every outgoing reply and decrypts
     * incoming data, so it must exist before any remote data arrives.
     */
    private ClientConfig gameConfig;

    /**
     * Non-null only while the no-duration dialog is counting down; cancelCountDown cancels it and
     * sets it back to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created with the current account's user id; login success enables it, and every statistics
     * update is passed to it.
     */
    private StreamStatusNotifier gameSession;

    /**
     * Relies on loadingLayout having been looked up in onInitViews.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Sends whatever CloudGameManager.getNetworkType returns, unchanged, as the "fps" entry of the
     * gaming config.
     */
    public void applyFpsSetting() {
        int fps = CloudGameManager.getInstance().getNetworkType();
        LogUtil.debug("CloudGameActivity","setFpsAction: fps = " + fps);
        com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
        jsonObj.put("fps", fps);
        ACGGamePaaSService.getInteractManager().setGamingConfig(jsonObj);
    }

    /**
     * Searches the Resolution values linearly for a matching id, sends that entry's definition as
     * "bitrate" and stops at the first match; an id that matches no entry sends nothing.
     */
    public void applyResolution(int bitrateId) {
        for (SettingType.Resolution resolution : SettingType.Resolution.values()) {
            if (bitrateId == resolution.id) {
                LogUtil.debug("CloudGameActivity","setResolutionAction: definition = " + resolution.definition);
                com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
                jsonObj.put("bitrate", resolution.definition);
                ACGGamePaaSService.getInteractManager().setGamingConfig(jsonObj);
                return;
            }
        }
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLoadingWithText(String str) {
        super.showLoadingWithText(str);
        showLoading();
        loadingText.setText(str);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.activity_cloud_game;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BridgeManager.onAttachedToWindow();
    }

    /**
     * Back never leaves directly and super is not called; the user must confirm in the dialog.
     */
    @Override
    public void onBackPressed() {
        showBackConfirmDialog();
    }

    /**
     * Order matters: gameConfig must be built before initBridge, because initBridge passes the id
     * and key to BridgeManager and may start the player. Integer.parseInt throws if the app-id
     * resource is not numeric.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudGameConfig config = CloudGameManager.getInstance().loadCloudConfig(this);
        if (config != null && config.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        gameConfig = new ClientConfig.Builder()
                .setOneAppInfo(Integer.parseInt(getString(ResourceIds2.one_sdk_app_id)), getString(ResourceIds2.one_sdk_app_appkey))
                .build();

        initBridge();

        EvdavanPlatform evdavanPlatform = EvdavanPlatform.getInstance();
        getActivity();
        // The current account's user id, turned into a string, becomes the identifier for the
        // stream-status notifier.
        String openId = String.valueOf(evdavanPlatform.getCurrentAccount(this).getUserId());
        gameSession = new StreamStatusNotifier(this, openId);
        EventReporter.uploadEventWithoutHint(this, "startCloudGamingBegin");
        BridgeManager.onCreate(savedInstanceState);
    }

    /**
     * Routes bridge output to the cloud channel. onPlayerStart installs an equivalent Sender, so
     * whichever runs later simply replaces it.
     */
    @Override
    public void onDataChannelReady() {
        super.onDataChannelReady();
        BridgeManager.setSender(new Sender() {
            @Override
            public void sendClientData(byte[] bytes) {
                sendClientDataToCloud(bytes);
            }
        });
    }

    /**
     * Removes the listeners under the same simple-class-name key that initBridge registered them
     * with.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterNetReceiver();
        cancelCountDown();
        BridgeManager.onDestroy();
        FloatController.getInstance().release();
        LoginEventDispatcher.getInstance().removeLoginListener(getClass().getSimpleName());
        LoginEventDispatcher.getInstance().removeLogoutListener(getClass().getSimpleName());
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        networkStatusBar = findViewById(ViewIds.network_status_bar);
        loadingLayout = findViewById(ViewIds.ll_start_loading);

        settingDrawer = new SettingDrawerLayout(this);
        loadingText = findViewById(ViewIds.tvLoadingText);
        getActivity();
        // Maps the stored net-type preference onto the status bar: 10, 11 and 12 select NONE,
        // SIMPLE and DETAIL; any other value leaves the bar unchanged.
        switch (ConfigPrefs.getNetType(this)) {
            case 10:
                networkStatusBar.setNetModel(NetworkStatusBar.NetModel.NONE);
                break;
            case 11:
                networkStatusBar.setNetModel(NetworkStatusBar.NetModel.SIMPLE);
                break;
            case 12:
                networkStatusBar.setNetModel(NetworkStatusBar.NetModel.DETAIL);
                break;
            default:
                break;
        }

        if (getIntent() != null) {
            // Null when the intent has no "node_name" extra.
            String nodeName = getIntent().getStringExtra("node_name");
            settingDrawer.setNodeName(nodeName);
        }

        // When the user changes the display mode in the drawer, the status bar follows at once.
        settingDrawer.setNetworkModelListener(new NetworkModelListener() {
            @Override
            public void onNetModelChanged(NetworkStatusBar.NetModel netModel) {
                networkStatusBar.setNetModel(netModel);
            }
        });

        getActivity();
        // The builder gets a dismiss callback that refreshes the float window and closes on
        // outside touch. The drawer instance itself is kept as popupView, so toggling and
        // dismissing act on it directly.
        XPopup.Builder popupWindowBuilder = new XPopup.Builder(this);
        popupWindowBuilder.setPopupCallback(new PopupListenerAdapter() {
            @Override
            public void onDismiss(BasePopupView view) {
                super.onDismiss(view);
                FloatController.getInstance().refresh();
            }
        });
        popupWindowBuilder.dismissOnTouchOutside(true);
        popupWindowBuilder.asCustom(settingDrawer);
        popupView = settingDrawer;
        // The float button opens or closes the settings drawer.
        FloatController.getInstance().setCallback(new FloatController.Callback() {
            @Override
            public void onAction() {
                popupView.toggle();
            }
        });

        settingDrawer.setOnClickBackListener(new SettingDrawerLayout.OnBackClickListener() {
            @Override
            public void onClick(View view) {
                showBackConfirmDialog();
            }
        });

        // Returns OPEN_CLOUD_PAY as the SUB_ACTION result to the activity that started this one,
        // then leaves the game.
        settingDrawer.setOnClickPayMonthlyListener(new SettingDrawerLayout.OnPayMonthlyClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(HomeActivity.SUB_ACTION, HomeActivity.OPEN_CLOUD_PAY);
                setResult(Activity.RESULT_OK, intent);
                exitGame();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        BridgeManager.onPause();
    }

    @Override
    public void onPlayerDestroy() {
        finish();
    }

    /**
     * Runs when the stream is ready: hides loading, then applies the bitrate stored for the
     * current user and the fps setting. It records the start time in the drawer, shows the float
     * button and status bar, initialises the activity SDK, sends the safe-zone info, and registers
     * the network receiver. The receiver's null check makes repeated ready callbacks harmless.
     */
    @Override
    public void onPlayerReady() {
        hideLoading();

        EvdavanPlatform evdavanPlatform = EvdavanPlatform.getInstance();
        getActivity();
        Account account = evdavanPlatform.getCurrentAccount(this);
        getActivity();
        //根据本地设置通讯等级设置
        applyResolution(ConfigPrefs.getBitrateId(this, account.getUserId()));
        applyFpsSetting();

        LogUtil.debug("CloudGameActivity","onGameReady:" + System.currentTimeMillis());
        settingDrawer.setStartTime(System.currentTimeMillis());
        FloatController floatController = FloatController.getInstance();
        getActivity();
        floatController.init(this);
        networkStatusBar.setVisibility(View.VISIBLE);
        BridgeManager.initActivitySDK(this, gameConfig.getOneAppId(), gameConfig.getOneAppKey(), true);
        requestSafeZoneInfo();
        getActivity();
        registerNetReceiver(this);
    }

    @Override
    public void onPlayerStart() {
        showLoading();
        BridgeManager.setSender(new Sender() {
            @Override
            public void sendClientData(byte[] bytes) {
                sendClientDataToCloud(bytes);
            }
        });
    }

    /**
     * Incoming bytes are decrypted with the OneSDK app key, and every reply below is encrypted
     * with the same key. Only keyboard input and safe-zone requests are handled here; every other
     * type goes to BridgeManager. A payload that yields a null request or no type is dropped.
     */
    @Override
    public void onReceiveRemoteData(byte[] data) {
        super.onReceiveRemoteData(data);
        String jsonData = CryptoUtil.bytesToJson(gameConfig.getOneAppKey(), data);
        LogUtil.debug("CloudGameActivity", "onReceiveRemoteData: " + jsonData);
        RequestCommon request = JsonUtils.fromJson(jsonData, RequestCommon.class);
        if (request == null || request.getType() == null) {
            return;
        }
        final String type = request.getType();
        // Type strings must match exactly; comparison is case-sensitive.
        if (type.equals("commonInputEventKeyboard")) {
            handleInputKeyboard(jsonData);
        } else if (type.equals("commonGetSafeZoneInfo")) {
            requestSafeZoneInfo();
        } else {
            BridgeManager.notifyRemoteData(jsonData);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BridgeManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BridgeManager.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BridgeManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BridgeManager.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A second call while a receiver is registered does nothing. The receiver records the current
     * network type, so the immediate broadcast for the existing network matches and is ignored.
     */
    private void registerNetReceiver(Context context) {
        if (netReceiver != null) {
            return;
        }
        netReceiver = new NetReceiver(context);
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netReceiver, netFilter);
    }

    /**
     * Does anything only on API 28 or later; on older devices no safe-zone reply is sent. It sends
     * the current insets if they are available yet, then installs a listener that resends on later
     * inset changes. The listener sends only while the window has focus, and each call replaces
     * the previous listener.
     */
    private void requestSafeZoneInfo() {
        LogUtil.debug("CloudGameActivity", "commonGetSafeZoneInfo: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (getWindow().getDecorView().getRootWindowInsets() != null) {
                sendSafeZoneInfo(getWindow().getDecorView().getRootWindowInsets());
            }
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                    if (hasWindowFocus()) {
                        sendSafeZoneInfo(insets);
                    }
                    return insets;
                }
            });
        }
    }

    /**
     * Sends nothing when the window has no display cutout. Orientation is 0 when the real width
     * exceeds the height, otherwise 1. Rotation 0, 1, 2 and 3 maps to direction 1, 3, 2 and 4. For
     * example, a 2400x1080 real size at rotation 1 gives orientation 0 and direction 3.
     */
    private void sendSafeZoneInfo(@NonNull WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                Display display = getWindowManager().getDefaultDisplay();
                Point outSize = new Point();
                // getRealSize reports the full display size, including the area taken by system
                // bars.
                display.getRealSize(outSize);

                int dir;
                int rotation = display.getRotation();
                Log.e("CloudGameActivity", "sendCommonGetSafeZoneInfo: " + rotation);
                switch (rotation) {
                    case 0:
                        dir = 1;
                        break;
                    case 1:
                        dir = 3;
                        break;
                    case 2:
                        dir = 2;
                        break;
                    case 3:
                        dir = 4;
                        break;
                    default:
                        dir = 1;
                        break;
                }

                ResultCommonGetSafeZoneInfo safeZoneInfo = new ResultCommonGetSafeZoneInfo(
                        outSize.x,
                        outSize.y,
                        outSize.x > outSize.y ? 0 : 1,
                        dir,
                        displayCutout.getSafeInsetLeft(),
                        displayCutout.getSafeInsetTop(),
                        displayCutout.getSafeInsetRight(),
                        displayCutout.getSafeInsetBottom()
                );

                ResultCommon commonResponse = new ResultCommon<ResultCommonGetSafeZoneInfo>("commonGetSafeZoneInfo", safeZoneInfo);
                String commonResponseJson = JsonUtils.toJson(commonResponse, ResultCommon.class);
                sendClientDataToCloud(CryptoUtil.encrypt(gameConfig.getOneAppKey(), commonResponseJson));
            }
        }
    }

    /**
     * Nulling the field makes later calls no-ops; this is also called when the mobile-data dialog
     * appears.
     */
    private void unregisterNetReceiver() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /**
     * Only the "params" object is re-serialised and parsed into the keyboard request. If the
     * request can't be built, it is logged and no reply is sent. Any JSON exception is printed and
     * swallowed, also without a reply.
     */
    private void handleInputKeyboard(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String params = jsonObject.has("params") ? jsonObject.getJSONObject("params").toString() : null;
            RequestCommonInputEventKeyboard request = JsonUtils.fromJson(params, RequestCommonInputEventKeyboard.class);
            if (request == null) {
                Log.e("CloudGameActivity", "onReceiveRemoteData: request is null");
                return;
            }
            // sendInputText runs on the UI thread. Its callback replies with the error message and
            // the request's contextId, which ties the reply to its request.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null text is sent as an empty string, so a text entry always happens.
                    String text = request.getText() == null ? "" : request.getText();
                    sendInputText(text, new NotifyCallback() {
                        @Override
                        public void onNotify(String errMsg) {
                            ResultCommonInputEventKeyboard response = new ResultCommonInputEventKeyboard(
                                    errMsg,
                                    request.getContextId()
                            );
                            ResultCommon commonResponse = new ResultCommon<ResultCommonInputEventKeyboard>(
                                    "commonInputEventKeyboard",
                                    response
                            );
                            String commonResponseJson = JsonUtils.toJson(commonResponse, ResultCommon.class);
                            sendClientDataToCloud(CryptoUtil.encrypt(gameConfig.getOneAppKey(), commonResponseJson));
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the login and logout listeners under the activity's simple class name, the key
     * onDestroy uses to remove them. The player starts only when an intent is present.
     */
    private void initBridge() {
        BridgeManager.initDateBridge(this, gameConfig.getOneAppId(), gameConfig.getOneAppKey());

        if (getIntent() != null) {
            startPlayer();
        }

        LoginEventDispatcher.getInstance().addLoginListener(getClass().getSimpleName(), new LoginCallback() {
            @Override
            public void onLoginCancelled() {

            }

            @Override
            public void onLoginFailed(String failedCode) {
                String ip = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getUserIP();
                ResultOneSDKLogin response = new ResultOneSDKLogin("fail", null, null, failedCode, ip);
                ResultCommon commonResponse = new ResultCommon<ResultOneSDKLogin>("onesdkLogin", response);
                String commonResponseJson = JsonUtils.toJson(commonResponse, ResultCommon.class);
                sendClientDataToCloud(CryptoUtil.encrypt(gameConfig.getOneAppKey(), commonResponseJson));
            }

            @Override
            public void onLoginSucceed(String uid, String token) {
                String ip = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().getUserIP();
                ResultOneSDKLogin response = new ResultOneSDKLogin("success", uid, token, null, ip);
                ResultCommon commonResponse = new ResultCommon<ResultOneSDKLogin>("onesdkLogin", response);
                String commonResponseJson = JsonUtils.toJson(commonResponse, ResultCommon.class);
                sendClientDataToCloud(CryptoUtil.encrypt(gameConfig.getOneAppKey(), commonResponseJson));

                gameSession.setEnabled(true);
            }
        });
        LoginEventDispatcher.getInstance().addLogoutListener(getClass().getSimpleName(), new LogoutCallback() {
            @Override
            public void onLogoutFailed(String s) {

            }

            @Override
            public void onLogoutSucceed() {
                stopPlayer();
                finish();
            }
        });
    }

    /**
     * Continue only closes the settings drawer if it is showing; the negative button stops the
     * player and finishes.
     */
    private void showBackConfirmDialog() {
        getActivity();
        CheckPromptDialog.DialogBuilder builder = new CheckPromptDialog.DialogBuilder(this);
        builder.setTitle(getString(ResourceIds2.cg_dialog_prompt_title));
        builder.setContent(getString(ResourceIds2.cg_dialog_back_message));
        builder.setPositiveButton(getString(ResourceIds2.cg_dialog_continue_game), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (popupView.isShow()) {
                    popupView.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(ResourceIds2.cg_dialog_back_to_main), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitGame();
            }
        });

        builder.build().show();
    }

    /**
     * The dialog can't be cancelled, so the user must choose to exit or recharge, or wait for the
     * countdown. The exit label is first formatted with 30, then updated each tick. Dismissing the
     * dialog stops the countdown.
     */
    private void showNoDurationDialog(String message) {
        getActivity();
        CheckPromptDialog.DialogBuilder builder = new CheckPromptDialog.DialogBuilder(this);
        builder.setTitle(getString(ResourceIds2.cg_dialog_no_duration_title));
        builder.setContent(message);
        builder.setNegativeButton(
                String.format(getString(ResourceIds2.cg_dialog_before_enter_game_negative), 30),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                }
        );
        // Recharge returns OPEN_CLOUD_PAY to the caller, the same way the drawer's pay-monthly
        // button does, then exits.
        builder.setPositiveButton(getString(ResourceIds2.cg_dialog_to_recharge), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra(HomeActivity.SUB_ACTION, HomeActivity.OPEN_CLOUD_PAY);
                setResult(Activity.RESULT_OK, intent);
                exitGame();
            }
        });
        builder.setCancelable(false);
        CheckPromptDialog dialog = builder.build();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelCountDown();
            }
        });
        startEnterCountDown(dialog);
    }

    /**
     * Cancels any earlier timer first, so only one countdown runs. It lasts 30 000 ms with 1 000
     * ms ticks. Each tick shows the remaining milliseconds divided by 1000 and truncated, so 29
     * 999 ms shows 29. At the end it dismisses the dialog, which also cancels the timer through
     * the dismiss listener, and exits.
     */
    private void startEnterCountDown(final CheckPromptDialog dialog) {
        cancelCountDown();
        countDownTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                dialog.setNegativeText(
                        String.format(
                                getString(ResourceIds2.cg_dialog_before_enter_game_negative),
                                l / 1000
                        )
                );
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                exitGame();
            }
        }.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stops the stream before closing the activity.
     */
    private void exitGame() {
        stopPlayer();
        finish();
    }

    @Override
    protected void onGameStatistic(GameStatisticBean gameStatisticBean) {
        networkStatusBar.setNetworkInfo(gameStatisticBean.netWorkDelay);
        networkStatusBar.setFps(String.valueOf(gameStatisticBean.fps));
        networkStatusBar.setBandWidth(gameStatisticBean.bandWidth);
        networkStatusBar.setPacketLoss(gameStatisticBean.packetLossRate);
        networkStatusBar.setBitrate(gameStatisticBean.bitrate);
        settingDrawer.updateDelayView(gameStatisticBean.netWorkDelay);
        gameSession.checkStreamStatus(gameStatisticBean);
    }

    @Override
    protected void onPlayerNotice(String message) {
        super.onPlayerNotice(message);
        showNoDurationDialog(message);
    }

    @Override
    protected void onPlayerStatusChanged(String code) {
        super.onPlayerStatusChanged(code);
        hideLoading();
    }

    /**
     * Inner receiver that remembers the last active network type and prompts only when the type
     * changes to a connected mobile network.
     */
    public class NetReceiver extends BroadcastReceiver {

        /**
         * -1 means no active network was seen when the receiver was created.
         */
        private int networkType = -1;
        private MobileDataDialog mobileDataDialog;

        public NetReceiver(Context context) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                networkType = activeNetworkInfo.getType();
            }
        }

        /**
         * The dialog is created once and reused, and it is not shown again while already added or
         * visible. Showing it unregisters this receiver, so no further prompts come. Any hide of
         * the dialog ends the game.
         */
        private void showMobileDataDialog() {
            if (mobileDataDialog == null) {
                mobileDataDialog = new MobileDataDialog();
                mobileDataDialog.setListener(new DialogLifecycleListener() {
                    @Override
                    public void onDialogShow(DialogFragment dialog) {
                        unregisterNetReceiver();
                    }

                    @Override
                    public void onDialogHide(DialogFragment dialog) {
                        exitGame();
                    }
                });
                mobileDataDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CloudGame_Full_DialogFragment_Dimen_Style);
            }

            if (!mobileDataDialog.isAdded() && !mobileDataDialog.isVisible()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                mobileDataDialog.showDialog(fragmentManager, "mobile_data");
            }
        }

        /**
         * A broadcast with no active network keeps the old type. Otherwise a repeat of the same
         * type is ignored, so moving from Wi-Fi to mobile prompts once, while a later mobile
         * broadcast does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 网络变化时，如果变为移动网络就弹出弹窗
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    if (networkType == activeNetworkInfo.getType()) {
                        return;
                    }
                    networkType = activeNetworkInfo.getType();
                    if (activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        showMobileDataDialog();
                    }
                }
            }
        }
    }
}
