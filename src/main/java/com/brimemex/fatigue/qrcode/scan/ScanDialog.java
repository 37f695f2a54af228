/*
 * Full-screen camera dialog that keeps decoding QR codes and checks each one with the server
 * before it opens a login-confirmation dialog. newInstance puts appId and appKey into the fragment
 * arguments. onCreateView then inflates the layout by resource name and binds the views, and init
 * reads those arguments and starts continuous decoding. onResume and onPause resume and pause the
 * camera. Each decoded result pauses the camera, so every path afterwards either resumes it (the
 * tips dialog confirm button, the offline check) or dismisses this dialog. A validated login code
 * passes appId, appKey, uuid and the scanned text to QrCodeDialog, and this dialog then closes.
 */
package com.brimemex.fatigue.qrcode.scan;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.certify.verify.ToastHelper;
import com.brimemex.fatigue.login.QrCodeChecker;
import com.brimemex.fatigue.qrcode.TipsDialog;
import com.brimemex.fatigue.qrcode.ScanReporter;
import com.brimemex.fatigue.qrcode.model.response.QrCodeResponse;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.DeviceUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil;
import com.brimemex.fatigue.util.NetworkUtil;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.UiUtil;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;

import java.util.List;

/**
 * 二维码扫描对话框
 */
public class ScanDialog extends DialogFragment {

    private static final String TAG = "FatiguePlatform";

    /**
     * Argument keys written by newInstance and read back in init; both sides must use the same
     * constants.
     */
    private static final String KEY_APP_ID = "KEY_APP_ID";

    private static final String KEY_APP_KEY = "KEY_APP_KEY";

    /**
     * Application context, taken in onCreate and again in onCreateView. It is used for resource
     * lookups, toasts, network checks and reporting. When it is null, showTipsDialog and
     * cameraError dismiss the dialog instead of showing anything.
     */
    private Context appContext;

    private DecoratedBarcodeView barcodeView;

    private TextView backButton;

    private FrameLayout titleLayout;

    private BeepManager beepManager;

    /**
     * Text of the latest scan, set in barcodeResult. doValidateQrCode sends it to the server and
     * showQrCodeDialog hands it to QrCodeDialog.
     */
    private String qrValue;

    /**
     * 游戏ID
     */
    private int appId;

    /**
     * 游戏Key
     */
    private String appKey;

    /**
     * 设备唯一标识uuid
     */
    private String uuid;

    /**
     * 登录二维码回调结果监听
     */
    private IScanLoginCallback loginCallback;

    /**
     * Fragment arguments survive re-creation, so appId and appKey travel in the Bundle. The fields
     * themselves are only filled when init reads it back.
     */
    public static ScanDialog newInstance(int appId, String appKey) {
        ScanDialog fragment = new ScanDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_APP_ID, appId);
        bundle.putString(KEY_APP_KEY, appKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after the views are bound because it may pad titleLayout. On cutout devices the
     * window is let into the short-edge cutout area, and that field exists only from API 28, hence
     * the version check.
     */
    private void setupWindow() {
        boolean isCutoutModeEdges = UiUtil.hasDisplayCutout(getActivity());
        FatigueLog.logDebug(TAG, "isCutoutModeEdges=" + isCutoutModeEdges);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            //去掉Activity顶部的状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (UiUtil.hasDisplayCutout(getActivity())) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                }
                window.setAttributes(layoutParams);
                // In landscape the title layout is left without the status-bar padding.
                if (DeviceInfo.isPortrait(getActivity())) {
                    //适应刘海屏布局向下调整
                    UiUtil.applyStatusBarPadding(titleLayout);
                }
            }
            View decorView = window.getDecorView();
            // Lays content out as though the status bar were hidden, with stable insets, so the
            // preview can fill the whole window.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * A null bundle leaves appId at 0 and appKey null, and those values then go unchanged into the
     * validation request. beepManager is created here, before onResume starts the camera, so
     * barcodeResult can use it.
     */
    private void init(Bundle bundle) {
        if (bundle != null) {
            appId = bundle.getInt(KEY_APP_ID);
            appKey = bundle.getString(KEY_APP_KEY);
        }

        barcodeView.decodeContinuous(barcodeCallback);
        beepManager = new BeepManager(getActivity());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Runs for each decoded result. Pausing at once stops further results while the code is
     * checked. Only text starting with one_ goes to the server: one_abc is validated, while a
     * plain web link gets the unsupported-code tip.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if(result != null) {
                qrValue = result.getText();
                FatigueLog.logDebug(TAG, "QRCodeScanDialog qrValue=" + qrValue);
                beepManager.playBeepSoundAndVibrate();
                barcodeView.pause();

                if (!TextUtils.isEmpty(qrValue) && qrValue.startsWith("one_")) {
                    //校验二维码
                    doValidateQrCode();
                } else {
                    //无效扫码提示对话框
                    showTipsDialog("客户端不支持扫描此二维码，请下载正确的PC端或移动端进行扫码");
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Only cameraError acts; the other callbacks are empty. onResumeScan registers this listener.
     */
    private final CameraPreview.StateListener cameraStateListener = new CameraPreview.StateListener() {
        @Override
        public void previewSized() {

        }

        @Override
        public void previewStarted() {

        }

        @Override
        public void previewStopped() {

        }

        @Override
        public void cameraClosed() {
        }

        @Override
        public void cameraError(Exception error) {
            // With no activity there is nothing to host a dialog, so the scanner just closes.
            if (getActivity() == null || null == appContext) {
                FatigueLog.logError(TAG, "cameraError null content");
                dismissDialog();
                return;
            }

            try {
                TipsDialog dialog = TipsDialog.newInstance(getActivity(), "扫描失败", "拍照功能启动失败，请您在系统设置中配置当前游戏的拍照权限为“可用”", "确定");
                // Here confirm closes the scanner instead of resuming it, because the camera never
                // started.
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                });
                dialog.setCancelable(false);
                dialog.show(getFragmentManager(), "tipsDialog");
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showErrorToast(getActivity(), "拍照功能启动失败，请您在系统设置中配置当前游戏的拍照权限为“可用”");
                dismissDialog();
            }
        }
    };

    //二维码扫描结果有效性校验
    private void doValidateQrCode() {
        // A network type of -1 is treated as offline. The request is skipped and decoding resumes,
        // so the user can scan again once connected.
        if (NetworkUtil.getInstance(appContext).getNetworkType() == -1) {
            FatigueLog.logDebug(TAG, "doValidateQrCode Network error");
            ToastHelper.showErrorToast(appContext, "网络连接不可用，请检查您当前的网络连接是否正常.");
            //恢复二维码扫描
            if (barcodeView != null) {
                barcodeView.resume();
            }
            return;
        }
        // User id and token come from OneUtil's current session, not from this dialog's arguments.
        // Fail and error both report to ScanReporter with the returned code.
        QrCodeChecker.create(appContext,
                appId,
                OneUtil.getChannelId(),
                appKey,
                OneUtil.getUserId(),
                OneUtil.getToken(),
                qrValue, new ApiCallback<QrCodeResponse>() {
                    @Override
                    public void onFail(int code, String msg) {
                        FatigueLog.logDebug(TAG, "doValidateQrCode onFail code=" + code + " msg=" + msg);
                        // onFail prefers the server's message and uses the default text only when
                        // that message is empty. onError always uses the default.
                        if (TextUtils.isEmpty(msg)) {
                            msg = "二维码扫描失败，请扫描游戏PC客户端中出现的二维码！";
                        }
                        showTipsDialog(msg);
                        ScanReporter.INSTANCE.reportScanFail(appContext, code);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        FatigueLog.logDebug(TAG, "doValidateQrCode onError code=" + code + " msg=" + msg);
                        showTipsDialog("二维码扫描失败，请扫描游戏PC客户端中出现的二维码！");
                        ScanReporter.INSTANCE.reportScanFail(appContext, code);
                    }

                    @Override
                    public void onSuccess(QrCodeResponse response, String msg) {
                        FatigueLog.logDebug(TAG, "doValidateQrCode onSuccess result=" + JsonUtil.toJson(response) + " msg=" + msg);
                        // Only a login code opens QrCodeDialog; any other valid code shows a
                        // toast. In every case, a null response included, the scanner is then
                        // dismissed and a success is reported.
                        if (null != response && null != response.getData()) {
                            if (response.getData().isLogin()) {
                                uuid = response.getData().getUuid();
                                showQrCodeDialog();
                            } else {
                                ToastHelper.showToast(appContext, "请扫描登录二维码！");
                            }
                        }
                        dismissDialog();
                        ScanReporter.INSTANCE.reportScanSuccess(appContext, OneUtil.getUserId());
                    }
                }).start();
    }

    /**
     * 无效二维码提示对话框
     *
     * @param msgContent 无效二维码提示对话框内容
     */
    private void showTipsDialog(String msgContent) {
        // Confirm resumes the decoding that barcodeResult paused. The dialog is not cancelable, so
        // this button is the way back to scanning.
        if (getActivity() == null || null == appContext) {
            FatigueLog.logError(TAG, "showTipsDialog null content=" + msgContent);
            dismissDialog();
            return;
        }

        try {
            // If showing throws, the message falls back to a toast and the scanner closes.
            TipsDialog dialog = TipsDialog.newInstance(getActivity(), "扫描失败", msgContent, "重新扫描");
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //恢复二维码扫描
                    barcodeView.resume();
                }
            });
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "tipsDialog");
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showErrorToast(getActivity(), msgContent);
            dismissDialog();
        }
    }

    /**
     * Exceptions from dismiss are caught and printed, so this can be called from several paths.
     * That includes the delayed call in showQrCodeDialog after the success handler has already
     * dismissed.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 二维码扫描服务启动
     */
    private void onResumeScan() {
        // Resumes the camera, then attaches the state listener so that a failed camera open
        // reaches cameraError.
        startScanner();
        barcodeView.getBarcodeView().addStateListener(cameraStateListener);
    }

    private void startScanner() {
        barcodeView.resume();
        beepManager.setBeepEnabled(true);
    }

    /**
     * 二维码扫描服务暂停
     */
    private void onPauseScan() {
        stopScanner();
    }

    private void stopScanner() {
        barcodeView.pause();
    }

    /**
     * 显示登录二维码对话框
     */
    private void showQrCodeDialog() {
        try {
            // Falls back to a device uuid when the server returned none.
            if (TextUtils.isEmpty(uuid)) {
                uuid = DeviceUtil.getUuid(getActivity());
            }

            QrCodeDialog dlg = QrCodeDialog.newInstance(appId, appKey, uuid, qrValue);
            dlg.setScanLoginCallback(loginCallback);
            // Uses the activity's fragment manager, so QrCodeDialog is not a child of this dialog
            // and can outlive it.
            dlg.show(getActivity().getFragmentManager(), "QR");
            // Schedules a second dismiss one second later. doValidateQrCode also dismisses as soon
            // as this method returns.
            barcodeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 1 * 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stored and forwarded to QrCodeDialog. If it is not set before a login code is validated,
     * null is forwarded.
     */
    public void setScanLoginCallback(IScanLoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        // The dialog style is looked up by name through UiUtil.
        int dialogStyle = UiUtil.getStyleId(appContext, "LibZxingScanDialog");
        setStyle(STYLE_NO_FRAME, dialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        // Layout and view ids are resolved by name through UiUtil, not through R constants.
        View view = inflater.inflate(UiUtil.getLayoutId(appContext, "lib_zxing_qr_code_scan"), null);
        //初始化视图
        barcodeView = view.findViewById(UiUtil.getViewId(appContext, "barcode_scanner"));
        backButton = (TextView) view.findViewById(UiUtil.getViewId(appContext, "lib_zxing_scan_goback"));
        titleLayout = view.findViewById(UiUtil.getViewId(appContext, "lib_zxing_title_layout"));

        // init needs barcodeView and backButton, and setupWindow pads titleLayout, so both calls
        // come after the findViewById calls.
        init(getArguments());
        //全屏及刘海屏适配
        setupWindow();

        // An open is reported each time the view is created.
        ScanReporter.INSTANCE.reportScanOpen(appContext);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the barcode view closes the camera while the host is in the background.
        onPauseScan();
        FatigueLog.logDebug(TAG, "QRCodeScanFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeScan();
        FatigueLog.logDebug(TAG, "QRCodeScanFragment onResume");
    }
}
