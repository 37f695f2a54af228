/*
 * Shows the QR code for a WeChat or Alipay order and polls the order status until it is paid or
 * the code times out. initTitle picks the channel by order type. Type 9 fetches a string with
 * fetchQrCode and decodes it into a bitmap, and type 1022 loads the order's code URL as an image
 * through ImageLoader. Once the code is shown, onQrCodeShown records the time and scheduleTimeout
 * posts message 1000 after 5 seconds. TimeoutHandler then queries the order, and every failed
 * query reschedules, so queries repeat about every 5 seconds until three minutes have passed and
 * showOvertime takes over. A paid order sets request code 2 and result OK and goes back. The
 * refresh link queries at once, and onDestroyView drops any pending message.
 */
package com.evdavan.pay.ui.paymethod;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.bean.QRCodeOrder;
import com.evdavan.pay.net.ImageLoader;
import com.evdavan.pay.net.PayApi;
import com.evdavan.pay.net.Request;
import com.evdavan.pay.net.RequestRunner;
import com.evdavan.pay.ui.BaseFragment;
import com.evdavan.pay.util.LoadingDialog;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

public class QRCodeDisplayFragment extends BaseFragment {

    @ViewMapping(str_ID = "lib_pay_qr_code")
    private ImageView qrCodeImage;

    @ViewMapping(str_ID = "lib_pay_qr_code_invalid")
    private ViewGroup invalidLayout;

    @ViewMapping(str_ID = "lib_pay_qr_code_tips_1")
    private TextView tipsText;

    @ViewMapping(str_ID = "lib_pay_qr_code_tips_no_jump")
    private TextView noJumpTipsText;

    private Dialog loadingDialog;
    private QRCodeOrder order;

    private PayListener listener;

    /**
     * Stays 0 until a code is shown. It marks the start of the three-minute window.
     */
    private long lastRefreshTime = 0;

    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    private static final int DELAY_EXPIRED_TO_REFRESH = 3 * 60 * 1000; // 3min

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may update views.
     */
    private final TimeoutHandler timeoutHandler = new TimeoutHandler(Looper.getMainLooper());

    private void queryOrderStatus(long orderId) {
        Request request2 = new Request.Builder()
                .setCallback(new RequestRunner.RequestProvider<Void>() {
                    @Override
                    public ApiResponse<Void> createRequest() {
                        return new PayApi(context).queryOrder(orderId);
                    }
                })
                .setMode(new RequestRunner.DefaultResultCallback<Void>() {
                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        super.onSuccess(response);
                        // The request code is set even when the fragment is no longer attached to
                        // an activity. The result and goBack happen only while it is.
                        listener.setRequestCode(2);
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            goBack();
                        }
                    }

                    @Override
                    public boolean shouldShowErrorToast() {
                        return false;
                    }

                    @Override
                    public void onFailed(ApiResponse<Void> response) {
                        super.onFailed(response);
                        // Rescheduling only while attached ends the polling loop once the fragment
                        // leaves its activity.
                        if (getActivity() != null) {
                            scheduleTimeout();
                        }
                    }
                }).build();
        RequestRunner.getInstance().execute(context, request2);
    }

    private void loadQrCode(final String codeUrl, final long orderId,
                            final int height, final int width) {
        Request request2 = new Request.Builder()
                .setCallback(new RequestRunner.RequestProvider<String>() {
                    @Override
                    public ApiResponse<String> createRequest() {
                        return new PayApi(context).fetchQrCode(codeUrl, orderId, height, width);
                    }
                }).setMode(new RequestRunner.DefaultResultCallback<String>() {
                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        super.onSuccess(response);
                        // The response carries the image as a string. If it does not decode, the
                        // loading dialog stays up and polling never starts.
                        Bitmap qrBitmap = BitmapUtil.decodeBitmap(response.getData());
                        if (qrBitmap != null) {
                            qrCodeImage.setImageBitmap(qrBitmap);
                            hideLoading();
                            onQrCodeShown();
                        }
                    }
         }).build();
        RequestRunner.getInstance().execute(context, request2);
    }

    private void initTitle() {
        String tipFormat = ResourceUtil.getStringOrThrow(context, "lib_pay_simulator_qr_code_tips_1");
        String channelName = "";
        // A null order returns before the tips and the refresh link are set.
        if (order == null) {
            Log.e("QRCodeDisplayFragment", "QRCode Order is null!!!");
            return;
        }
        switch (order.getType()) {
            case 9:
                channelName = ResourceUtil.getStringOrThrow(context, "lib_pay_wechat");
                showLoading();
                loadQrCode(order.getCodeUrl(), order.getOrderId(),
                        qrCodeImage.getMeasuredHeight(), qrCodeImage.getMeasuredWidth());
                break;
            case 1022:
                channelName = ResourceUtil.getStringOrThrow(context, "lib_pay_alipay");
                showLoading();
                // The image callback has only onLoaded, so a failed load leaves the dialog showing
                // and starts no polling.
                ImageLoader.getInstance().init(context).display(qrCodeImage, order.getCodeUrl(),
                        false, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded() {
                        hideLoading();
                        onQrCodeShown();
                    }
                });
                break;
            default:
                // An unsupported type still gets the tips, with an empty channel name.
                Log.w("QRCodeDisplayFragment", "Unsupported pay type: " + order.getType());
                break;
        }
        tipsText.setText(String.format(tipFormat, channelName));

        // The whole refresh text is coloured, underlined and made clickable over its full length.
        String clickRefreshText = getResString("lib_pay_click_refresh");
        SpannableString spannableString = new SpannableString(clickRefreshText);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9700")),
                0, clickRefreshText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, clickRefreshText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The pending timer is dropped first, so the tap replaces the next scheduled query
                // instead of adding one.
                timeoutHandler.removeMessages(1000);
                queryOrderStatus(order.getOrderId());
            }
        };
        spannableString.setSpan(clickableSpan, 0, clickRefreshText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link is appended after the text the layout already holds. The movement method is
        // needed for the span to receive taps.
        noJumpTipsText.append(spannableString);
        noJumpTipsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showLoading() {
        // The dialog is built once and reused. Tapping it only hides it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createLoadingDialog(context, getResString("lib_pay_loading"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideLoading();
                        }
                    });
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing when the dialog was never created or is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示了二维码，记录时间
     */
    private void onQrCodeShown() {
        lastRefreshTime = System.currentTimeMillis();
        // The first status query runs 5 seconds after the code appears.
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        // Removing before sending keeps at most one message 1000 pending.
        timeoutHandler.removeMessages(1000);
        timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(1000), 5000);
    }

    private void showOvertime() {
        // Nothing reschedules after this, so polling stops. Clearing the no-jump text also removes
        // the refresh link.
        invalidLayout.setVisibility(View.VISIBLE);
        tipsText.setText(getResString("lib_pay_payment_overtime_tips"));
        noJumpTipsText.setText("");
    }

    @Override
    protected View createContentView(View content) {
        content = LayoutInflater.from(context).inflate(getLayoutId("pay_fragment_qr_code_display"), null);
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

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a pending message could run a query or update views after the view is
        // gone.
        timeoutHandler.removeMessages(1000);
    }

    /**
     * An inner, non-static class, so it reads the fragment's lastRefreshTime and order.
     */
    private final class TimeoutHandler extends Handler {

        private TimeoutHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                // 如果三分钟还没有支付成功，就展示二维码过期的界面
                if (System.currentTimeMillis() - lastRefreshTime > DELAY_EXPIRED_TO_REFRESH) {
                    showOvertime();
                } else {
                    // For example, a message that fires 182 s after display gives 182000 > 180000
                    // and shows overtime. One at 175 s queries instead, and a failed query sets up
                    // the next check about 5 s later.
                    queryOrderStatus(order.getOrderId());
                }
            }
        }
    }
}
