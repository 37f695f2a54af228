/*
 * Runs a camera barcode scanner and routes each decoded code. startDecoding registers scanCallback
 * for continuous decoding and stateListener for camera errors; every hit beeps and pauses the
 * camera. Text containing a fixed check URL is checked through ChargeQrTask, and a successful
 * result moves to PcLoginConfirmFragment; anything else gets an error dialog whose button resumes
 * the camera. The camera pauses in onPause and before a configuration change and resumes in
 * onResume and after one, while an error raised during saved state waits in pendingErrorMessage
 * for onResume.
 */
package com.evdavan.sdk.ui.scanCode;

import android.os.Bundle;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.QrCodeInfo;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.scanCode.charge.ChargeQrTask;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ViewInjector;
import com.evdavan.sdk.util.permission.PermissionRequester;

import java.util.List;

public class ScanCodeFragment extends BaseFragment {
    @ViewMapping(str_ID = "barcode_scanner", type = "id")
    private DecoratedBarcodeView barcodeView;

    private BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            beepManager.playBeepSoundAndVibrate();
            // Pausing right after a hit keeps continuous decoding from handling the same code
            // again; the camera runs again only when the error dialog is confirmed or the fragment
            // resumes.
            barcodeView.pause();
            final String resultText = result.getText();
            // A plain substring check: any text containing the fixed URL goes to ChargeQrTask, and
            // all other text is rejected at once.
            if (resultText.contains("https://user.portal.example/qr/qrCheck")) {
                new ChargeQrTask(mContext, resultText, new ChargeQrTask.ChargeQrCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        showErrorDialog(msg);
                    }

                    @Override
                    public void onSuccess(QrCodeInfo qrCodeInfo) {
                        // The bundle keys match the ones PcLoginConfirmFragment reads, and the raw
                        // scanned text, not a parsed part, becomes the QR value.
                        if (qrCodeInfo.isSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("scan_code_gamename", qrCodeInfo.getGameName());
                            bundle.putString("scan_code_qrvalue", resultText);
                            bundle.putString("scan_code_pcappid", qrCodeInfo.getAppId());
                            switchFragment(PcLoginConfirmFragment.class, bundle);
                        } else if (!qrCodeInfo.hasError()) {
                            // A charge code (hasError) has already started payment in ChargeQrTask.
                            showErrorDialog(getResString("lib_scan_invalid_code"));
                        }
                    }
                }).executeSerial();
            } else {
                showErrorDialog(getResString("lib_scan_invalid_code"));
            }
            Logger.logDebug("code", resultText);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    /**
     * Only cameraError acts: it shows a non-cancelable dialog with the scan-failed title and a
     * no-permission message, and its button leaves the screen.
     */
    private final CameraPreview.StateListener stateListener = new CameraPreview.StateListener() {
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
            SingleButtonDialog tipsDialog = SingleButtonDialog.newInstance(
                    mContext, CommonHelper.getStringValue(mContext, "lib_scan_failed"),
                    CommonHelper.getStringValue(mContext, "lib_has_no_permissions"),
                    CommonHelper.getStringValue(mContext, "zxing_button_ok"));
            tipsDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            tipsDialog.setCancelable(false);
            tipsDialog.show(getActivity().getSupportFragmentManager(), "tipsDialog");
        }
    };
    private BeepManager beepManager;
    /**
     * Dialog text held back while the state is saved; shown again in onResume.
     */
    private String pendingErrorMessage;

    /**
     * Unlike the confirm screen's dialog, this one has a title, and its button resumes the camera
     * and reports a rescan click instead of leaving. While state is saved the message is kept for
     * onResume, and a later message before then replaces it.
     */
    private void showErrorDialog(String message) {
        if (getActivity().getSupportFragmentManager().isStateSaved()) {
            pendingErrorMessage = message;
            return;
        }
        String title = CommonHelper.getStringValue(mContext, "lib_scan_failed");
        String btnName = CommonHelper.getStringValue(mContext, "lib_rescan");
        SingleButtonDialog tipsDialog = SingleButtonDialog.newInstance(mContext, title, message, btnName);
        tipsDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.resume();
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickRescanButtonOnMobileClient", PlatformParams.buildEmptyParams());
            }
        });
        tipsDialog.setCancelable(false);
        tipsDialog.show(getActivity().getSupportFragmentManager(), "tipsDialog");
    }

    private void setupFullScreen() {
        setSupportFullScreenStatusBar();
        // The immersive status bar is applied here only when not in full-screen mode.
        if (!ConfigManager.getInstance().isFullScreen(mActivity)) {
            PermissionRequester.applyImmersiveStatusBar(mActivity);
        }
    }

    /**
     * The scanning wrappers map straight onto resume and pause of the barcode view.
     */
    private void resumeScanning() {
        resumeCamera();
    }

    private void resumeCamera() {
        barcodeView.resume();
    }

    private void pauseScanning() {
        pauseAndRelease();
    }

    private void pauseAndRelease() {
        barcodeView.pause();
    }

    /**
     * Creates beepManager, which plays the beep of a scan. It is reached from
     * onInitView, which runs before the first onResume.
     */
    public void startDecoding() {
        EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openScanViewOnMobileClient", PlatformParams.buildEmptyParams());
        barcodeView.decodeContinuous(scanCallback);
        barcodeView.getBarcodeView().addStateListener(stateListener);
        beepManager = new BeepManager(mActivity);
    }

    @Override
    protected void onInitData() {
        // Landscape and portrait share one layout.
        setIsSameLayoutBetweenLandAndPort(true);
        setFragmentSize(2);
    }

    @Override
    protected void onInitTitle(boolean hasLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_scan_code_title"));
        mTitleLayout.setTitleMaxWidth(ScreenUtils.dp2px(mContext, 240));
    }

    @Override
    protected View onInitView(View savedInstanceState) {
        setupFullScreen();
        // injectViews must fill barcodeView before startDecoding uses it.
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_scan_code", "layout"), null);
        ViewInjector.injectViews(this, view);
        startDecoding();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the fragment leaves the foreground.
        pauseScanning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera resumes before any pending dialog shows; confirming that dialog calls resume
        // again.
        resumeScanning();
        if (pendingErrorMessage != null) {
            String message = pendingErrorMessage;
            pendingErrorMessage = null;
            showErrorDialog(message);
        }
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        // Restarts the preview paused in saveDataBeforeConfigurationChanged.
        resumeCamera();
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        pauseAndRelease();
    }
}
