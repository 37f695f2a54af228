/*
 * Shows an in-app-purchase QR code and follows its scan state until payment completes.
 * createContentView inflates and binds the views, then initTitle reports an open event, fills the
 * tips from the order and calls requestQrCode. requestQrCode fetches the image at the frame's size
 * and creates the QrScanManager. When the returned bytes decode, showQrCode registers this
 * fragment as the manager's StateListener and startLogin begins polling. From then on
 * onStateChanged switches between the expired, scanned and completed views, and onDestroyView
 * cancels the polling.
 */
package com.evdavan.pay.ui.paymethod;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.bean.QRCodeOrder;
import com.evdavan.pay.bean.QrCheckResult;
import com.evdavan.pay.c.PayUtils;
import com.evdavan.pay.net.PayApi;
import com.evdavan.pay.net.Request;
import com.evdavan.pay.net.RequestRunner;
import com.evdavan.pay.qrlogin.QrScanManager;
import com.evdavan.pay.ui.BaseFragment;
import com.evdavan.pay.util.EventReporter;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;

public class IapQrCodeFragment extends BaseFragment implements  QrScanManager.StateListener {

    @ViewMapping(str_ID = "lib_pay_qr_code")
    ImageView qrCodeImage;

    @ViewMapping(str_ID = "lib_pay_qr_code_layout")
    ViewGroup qrCodeLayout;

    @ViewMapping(str_ID = "lib_pay_qr_code_invalid")
    ViewGroup invalidLayout;

    @ViewMapping(str_ID = "lib_pay_qr_code_tip1")
    TextView tip1Text;

    @ViewMapping(str_ID = "lib_pay_qr_code_tip2")
    TextView tip2Text;

    @ViewMapping(str_ID = "lib_pay_qr_code_invalid_tips")
    TextView invalidTipsText;

    @ViewMapping(str_ID = "lib_pay_qr_code_scanned_layout")
    ViewGroup scannedLayout;

    private QRCodeOrder order;
    private PayListener listener;
    private QrScanManager scanPoller;

    /**
     * Hiding the overlay clears an earlier failure view. The listener is registered before the
     * caller invokes startLogin, so the first state change already reaches onStateChanged.
     */
    private void showQrCode(Bitmap bitmap) {
        invalidLayout.setVisibility(View.GONE);
        qrCodeImage.setImageBitmap(bitmap);
        scanPoller.setListener(this);
    }

    private void loadQrCode(final String qrUrl, final int width, final int height) {
        Request request = new Request.Builder()
                .setCallback(new RequestRunner.RequestProvider() {
                    @Override
                    public ApiResponse createRequest() {
                        // generateQrImage takes height before width, the reverse of this method's
                        // own parameter order.
                        return new PayApi(context).generateQrImage(qrUrl, height, width);
                    }
                })
                .setMode(new RequestRunner.DefaultResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(ApiResponse<byte[]> response) {
                        super.onSuccess(response);
                        byte[] data = response.getData();
                        // When the bytes do not decode to a bitmap, or the view is already
                        // destroyed, polling is never started.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null && getView() != null) {
                            showQrCode(bitmap);
                            scanPoller.startLogin(context, qrUrl);
                        }
                    }

                    @Override
                    public void onFailed(ApiResponse<byte[]> response) {
                        super.onFailed(response);
                        // Failure and network error end the same way: the fail icon and message
                        // are shown and polling is not started.
                        showLoadFailed();
                    }

                    @Override
                    public void onNetworkError() {
                        super.onNetworkError();
                        showLoadFailed();
                    }
                })
                .setUrl(getResString("lib_pay_loading"))
                .build();
        RequestRunner.getInstance().execute(context, request);
    }

    private void initTitle() {
        HashMap<String, String> params = PayUtils.newParams();
        // The open event carries the scan app id, the product id and the uid on top of the base
        // parameters.
        params.put("scanappid", String.valueOf(AccountManager.getInstance(context).getScanAppId()));
        params.put("productid", AccountManager.getInstance(context).getProductId());
        params.put("uid", String.valueOf(AccountManager.getInstance(context).getUid()));
        EventReporter.getInstance().reportDefaultEvent(context, "openScanIAPView", params);

        String qrCodeText = order.getQrText();
        // The order's QR text is put into the tip format and the result is rendered as HTML, so
        // the format string may carry markup.
        String tip1 = String.format(getResString("lib_pay_qr_code_tip1"), qrCodeText);
        tip1Text.setText(Html.fromHtml(tip1));

        tip2Text.setText(Html.fromHtml(getResString("lib_pay_qr_code_tip2")));
        requestQrCode();
    }

    private void requestQrCode() {
        final String qrCodeUrl = order.getQrCode();
        // The image view is not laid out yet, so the size comes from its fixed-size frame.
        int width = qrCodeLayout.getLayoutParams().width;
        int height = qrCodeLayout.getLayoutParams().height;
        loadQrCode(qrCodeUrl, width, height);
        // The success callback in loadQrCode uses scanPoller, so it must be assigned before that
        // callback runs. onDestroyView also needs it.
        scanPoller = new QrScanManager(context, 1);
    }

    private void showLoadFailed() {
        // A load failure replaces the image with the fail icon. An expiry, below, keeps the image
        // and only shows the overlay with a different text.
        qrCodeImage.setImageResource(getDrawableId("lib_icon_qr_code_fail"));
        invalidTipsText.setText(getResString("lib_qr_code_fail"));
        invalidLayout.setVisibility(View.VISIBLE);
    }

    private void showExpired() {
        invalidTipsText.setText(getResString("lib_qr_code_invalid"));
        invalidLayout.setVisibility(View.VISIBLE);
    }

    private void showScanned() {
        // The QR frame and both tips are hidden. Nothing in this fragment shows them again.
        qrCodeLayout.setVisibility(View.GONE);
        tip1Text.setVisibility(View.GONE);
        tip2Text.setVisibility(View.GONE);
        scannedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected View createContentView(View content) {
        setTransparentBackground();
        content = activity.getLayoutInflater().inflate(getLayoutId("pay_fragment_iap_qr_code"), contentLayout, false);
        ViewInjector.injectViews(this, content);
        initTitle();
        return content;
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (getArguments() != null) {
            order = getArguments().getParcelable("qr_code_order");
        }
    }

    @Override
    public void onStateChanged(QrScanManager.QrState state, QrCheckResult result) {
        // Each state change is logged at error level under the tag QRCodeLoginFragment.
        Logger.logError("QRCodeLoginFragment", "current state = " + state);
        // WAITING hides the overlay again, undoing an earlier expired or load-failure view.
        // PAY_COMPLETE reports the order paid and closes the cashier.
        // Any other state is ignored.
        switch (state) {
            case EXPIRED:
                showExpired();
                break;
            case SCANNED:
                showScanned();
                HashMap<String, String> params = PayUtils.newParams();
                // The scan-success event carries only the uid on top of the base parameters.
                params.put("uid", String.valueOf(AccountManager.getInstance(context).getUid()));
                EventReporter.getInstance().reportDefaultEvent(context, "scanIAPQRCodeSuccess", params);
                break;
            case PAY_COMPLETE:
                // setListener must have been called before this point. The code 2 reaches
                // PaySimulatorFragment, which stores it on destroy.
                listener.setRequestCode(2);
                goBack();
                break;
            case WAITING:
                invalidLayout.setVisibility(View.GONE);
                break;
        }
    }


    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops state callbacks that would touch views that no longer exist.
        scanPoller.cancelPolling();
    }
}
