/*
 * Polls the server about a QR code and reports its progress as QrState changes. startLogin sends
 * one check through RequestRunner. Its callbacks map the answer to a state, and for pending
 * answers they post message 1 to ScanHandler, which calls startLogin again with the same token
 * after 3000 ms. Each request captures pollGeneration, so cancelPolling makes late answers
 * harmless, and updateState tells the single listener only when the state really changes. The
 * handler is built in the constructor with no explicit Looper, so the manager must be created on a
 * thread that has one.
 */
package com.evdavan.pay.qrlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.bean.QrCheckResult;
import com.evdavan.pay.c.PayUtils;
import com.evdavan.pay.net.PayApi;
import com.evdavan.pay.net.Request;
import com.evdavan.pay.net.RequestRunner;
import com.evdavan.pay.util.EvdavanDfgaPlatform;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class QrScanManager {

    private ScanHandler handler;
    private QrState state = QrState.INIT;
    private StateListener listener = null;
    /**
     * Changed only by cancelPolling; each request compares its captured copy with this value to
     * decide whether its answer still counts.
     */
    private int pollGeneration = 0;
    /**
     * Chooses the analytics event for unexpected codes: 0 and 1 each log their own event name, and
     * other values log nothing.
     */
    private final int qrType;

    public QrScanManager(Context context, int qrType) {
        handler = new ScanHandler(context);
        this.qrType = qrType;
    }

    /**
     * Message 1 carries the token as obj; after 3000 ms ScanHandler passes it back into
     * startLogin, so checks run about every three seconds plus the request time.
     */
    private void scheduleRefresh(String token) {
        Message msg = handler.obtainMessage(1, token);
        handler.sendMessageDelayed(msg, 3000L);
    }

    /**
     * Messages 1 and 2 are removed, and the answer of a request already in flight is ignored.
     */
    public void cancelPolling() {
        // Example: a request started at generation 3 compares against 4 after this call and drops
        // its answer in every callback.
        pollGeneration++;
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    public void startLogin(final Context context, final String token) {
        // Captured when the request is sent; each callback compares it with pollGeneration before
        // acting.
        final int generation = pollGeneration;
        Request request = new Request.Builder().setCallback(new RequestRunner
                .RequestProvider() {
            @Override
            public ApiResponse<QrCheckResult> createRequest() {
                PayApi api = new PayApi(context);
                return api.checkQrCode(token);
            }
        }).setResultCallback(new RequestRunner.DefaultResultCallback<QrCheckResult>() {
            @Override
            public void onSuccess(ApiResponse<QrCheckResult> apiResponse) {
                super.onSuccess(apiResponse);
                if (generation != pollGeneration) {
                    return;
                }
                QrCheckResult result = apiResponse.getData();
                // Only status 0 counts as login success; any other status, or a null result,
                // changes nothing and schedules no further poll, so polling stops.
                if (result != null && result.getStatus() == 0) {
                    updateState(QrState.LOGIN_SUCCESS, result);
                }
            }

            @Override
            public void onFailed(ApiResponse<QrCheckResult> apiResponse) {
                super.onFailed(apiResponse);
                if (generation != pollGeneration) {
                    return;
                }
                HashMap<String, String> map = PayUtils.newParams();
                // RequestRunner sends these codes to onFailed because none is 0, -1 or 10004. 101
                // keeps polling, 102 ends it, 100 depends on the data's status, and any other code
                // retries and logs an event.
                switch (apiResponse.getCode()) {
                    case 100:
                        updateState(QrState.SCANNED, apiResponse.getData());
                        // Status 0 keeps polling, and repeated SCANNED answers notify the listener
                        // only once. Status 1 ends polling and reports PAY_COMPLETE 3000 ms later
                        // through message 2. Any other status stops without scheduling anything.
                        if (apiResponse.getData().getStatus() == 0) {
                            scheduleRefresh(token);
                        } else if (apiResponse.getData().getStatus() == 1) {
                            handler.sendEmptyMessageDelayed(2, 3000L);
                        }
                        return;
                    case 101:
                        updateState(QrState.WAITING, apiResponse.getData());
                        scheduleRefresh(token);
                        return;
                    case 102:
                        updateState(QrState.EXPIRED, apiResponse.getData());
                        return;
                    default:
                        scheduleRefresh(token);
                        if (qrType == 0) {
                            map.put("errorCode", Integer.toString(apiResponse.getCode()));
                            EvdavanDfgaPlatform.getInstance().onEvent(context, "scanLoginQRCodeFail", map);
                        } else if (qrType == 1) {
                            map.put("errorCode", Integer.toString(apiResponse.getCode()));
                            EvdavanDfgaPlatform.getInstance().onEvent(context, "scanIAPQRCodeFail", map);
                        }
                }
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                if (generation != pollGeneration) {
                    return;
                }
                // A -1 code or null response retries after 3000 ms. Having no network at send time
                // reaches onNoNetwork instead, which this callback leaves empty, so polling stops
                // there.
                scheduleRefresh(token);
            }

            @Override
            public boolean shouldShowErrorToast() {
                // Suppresses failure toasts for codes such as 100 and 101 while polling; the
                // network-error toast is not governed by this flag.
                return false;
            }
        }).build();
        RequestRunner.getInstance().execute(context, request);
    }

    public void updateState(QrState qrState, QrCheckResult info) {
        // Uses equals on the enum, so the same state twice sends one notification, and the info
        // from the repeat is not delivered.
        if (!this.state.equals(qrState)) {
            this.state = qrState;
            if (this.listener != null) {
                this.listener.onStateChanged(qrState, info);
            }
        }
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public enum QrState {
        INIT, WAITING, EXPIRED, SCANNED, LOGIN_SUCCESS, PAY_COMPLETE;
    }

    public interface StateListener {
        void onStateChanged(QrState qrState, QrCheckResult info);
    }

    private class ScanHandler extends Handler {
        private WeakReference<Context> contextRef;

        ScanHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the context has been collected, both message kinds are dropped, which ends
            // polling with no state change.
            if (contextRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    startLogin(this.contextRef.get(), (String) msg.obj);
                    return;
                case 2:
                    updateState(QrState.PAY_COMPLETE, null);
                    return;
                default:
                    return;
            }
        }
    }
}
