/*
 * Resolves a scanned QR string into a QrCodeInfo and hands the outcome to a ChargeQrCallback.
 * doInBackground2 delegates to requestQrInfo, which asks ApiClient for the scan result using the
 * current account. The onSuccess override then branches on the returned info, and
 * onResponseFinished turns finished responses into failure callbacks with fixed error codes. One
 * success branch also starts checkChargeQr, a second request that loads an order detail and passes
 * it to the payment AccountManager. The context is held weakly, so onSuccess, onResponseFinished,
 * checkChargeQr and reportScanFail return early once it has been collected.
 */
package com.evdavan.sdk.ui.scanCode.charge;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.BasePayUser;
import com.evdavan.pay.PayListener;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.OrderDetail;
import com.evdavan.sdk.bean.QrCodeInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Extends BaseRequestCallback and gives it a loading message; the background work and the result
 * hooks are overridden below.
 */
public class ChargeQrTask extends BaseRequestCallback {
    private final ChargeQrCallback callback;
    /**
     * A weak reference to the same context given to super, so a pending request does not keep the
     * context alive and the handlers can tell when it is gone.
     */
    private final WeakReference<Context> contextRef2;
    private final String qrCode;

    public ChargeQrTask(Context context, String qr, ChargeQrCallback callback) {
        super(context, ResourceUtil.getStringOrThrow(context, "lib_loading_wait_msg"));
        contextRef2 = new WeakReference<>(context);
        qrCode = qr;
        this.callback = callback;
    }

    /**
     * Sends a scanFailOnMobileClient event whose errorcode entry is the given number as text;
     * callers pass result.getCode(), so a response code of 102 is sent as "102". Nothing is sent
     * once the context is collected.
     */
    private void reportScanFail(int i) {
        Context context = contextRef2.get();
        if (null == context) {
            return;
        }
        HashMap<String, String> map = PlatformParams.buildEmptyParams();
        map.put("errorcode", String.valueOf(i));
        EvdavanDfgaPlatform.getInstance().reportEvent(context, "scanFailOnMobileClient", map);
    }

    /**
     * Loads the order detail for orderId through NetworkDispatcher and, on success, pays that
     * order for the current account. Its only caller passes QrCodeInfo.getErrorCode() as orderId.
     */
    private void checkChargeQr(final long orderId) {
        final Context context = contextRef2.get();
        if (null == context) {
            return;
        }
        ExecutableRequest runner = new ExecutableRequest.Builder().setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
            @Override
            public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                ApiClient apiClient = new ApiClient(context);
                return apiClient.getOrderDetail(orderId);
            }
        }).setResultCallback(new NetworkDispatcher.DefaultListener() {
            @Override
            public void onSuccess(StandardBaseResult result) {
                super.onSuccess(result);
                // The cast assumes the getOrderDetail response carries an OrderDetail as its
                // result.
                OrderDetail orderInfo = (OrderDetail) result.getResult();
                Account account = CorePlatform.getInstance().getAccount(context);
                // Without a logged-in account no payment is started and only an error is logged.
                if (account != null) {
                    // The pay user carries just the user id and token copied from the current
                    // account.
                    BasePayUser basePayUser = new BasePayUser();
                    basePayUser.setUserId(account.getUserId());
                    basePayUser.setToken(account.getToken());
                    AccountManager.getInstance(context).pay(context, orderInfo.getOrderId(), basePayUser, new PayListener.PaySuccessListener() {
                        @Override
                        public void onPaySuccess() {
                            // After a successful payment the current account is logged out.
                            CorePlatform.getInstance().logoutAccount(context);
                        }
                    }, new PayListener.PayResultListener() {
                        @Override
                        public void onPayResult(int code) {
                            // Pay result codes are only logged; neither this task nor its callback
                            // reacts to them.
                            Logger.logWarning(BaseRequestCallback.TAG, "onPayOrderResult: code = " + code);
                        }
                    });
                } else {
                    Logger.logError(BaseRequestCallback.TAG, "checkChargeQR: current account is null");
                }
            }
        }).setUrl(ResourceUtil.getStringOrThrow(context, "lib_evdavan_loading")).build();
        // The request is only built above; it starts here.
        NetworkDispatcher.getInstance().startRequest(context, runner);
    }

    /**
     * Called from doInBackground2; sends qrCode together with the current account to
     * getQrScanResult. The arguments passed in are not used.
     */
    protected StandardBaseResult<?> requestQrInfo(Object... paramVarArgs) {
        return new ApiClient(contextRef2.get()).getQrScanResult(CorePlatform.getInstance().getAccount(contextRef2.get()), qrCode);
    }

    @Override
    protected void onSuccess(StandardBaseResult<?> result) {
        super.onSuccess(result);
        Context context = contextRef2.get();
        if (null == context) {
            return;
        }
        QrCodeInfo qrCodeInfo = (QrCodeInfo) result.getResult();
        if (qrCodeInfo.isSuccess()) {
            // The success event carries the uid params plus type "0".
            HashMap<String, String> map = PlatformParams.buildUidParamsFromContext(context);
            map.put("type", Integer.toString(0));
            EvdavanDfgaPlatform.getInstance().reportEvent(context, "scanSuccessOnMobileClient", map);
            if (null != callback) {
                callback.onSuccess(qrCodeInfo);
            }
        } else if (qrCodeInfo.hasError()) {
            // Besides delivering the info, an error result starts the order lookup and payment
            // flow, with the error code used as the order id.
            checkChargeQr(qrCodeInfo.getErrorCode());
            if (null != callback) {
                callback.onSuccess(qrCodeInfo);
            }
        } else if (!qrCodeInfo.isQrCodeType()) {
            if (null != callback) {
                callback.onFailure(20001, ResourceUtil.getStringOrThrow(context, "lib_only_support_type_qrcode"));
            }
            // The reported code is the response code of the whole result, not one taken from the
            // QR info.
            reportScanFail(result.getCode());
        } else if (null != callback) {
            callback.onSuccess(qrCodeInfo);
        }
    }

    @Override
    protected Object doInBackground2(Object[] paramArrayOfObject) {
        return requestQrInfo(paramArrayOfObject);
    }

    @Override
    protected void showErrorToast(StandardBaseResult<?> result) {
    }

    @Override
    protected void onResponseFinished(StandardBaseResult<?> result) {
        super.onResponseFinished(result);
        Context context = contextRef2.get();
        if (null == context) {
            return;
        }
        // Both non-102 branches use -1; only the message differs. For example, code 500 with
        // message "x" gives onFailure(-1, "x"), and code 500 with an empty message gives
        // onFailure(-1) with the invalid-code text. Code 102 gives onFailure(20002) with the
        // refresh-and-rescan text.
        if (result.getCode() != 102) {
            int errno;
            String message;
            if (TextUtils.isEmpty(result.getMessage())) {
                errno = -1;
                message = ResourceUtil.getStringOrThrow(context, "lib_scan_invalid_code");
            } else {
                errno = -1;
                message = result.getMessage();
            }
            if (null != callback) {
                callback.onFailure(errno, message);
            }
        } else if (null != callback) {
            callback.onFailure(20002, ResourceUtil.getStringOrThrow(context, "lib_refresh_and_rescan"));
        }
        reportScanFail(result.getCode());
    }

    @Override
    protected void onInvalidToken(StandardBaseResult result) {
        reportScanFail(result.getCode());
    }

    /**
     * onSuccess receives the parsed info. onFailure receives 20001 for an unsupported code type,
     * 20002 for response code 102, and -1 for other finished responses.
     */
    public interface ChargeQrCallback {

        void onSuccess(QrCodeInfo qrCodeInfo);

        void onFailure(int errorCode, String reason);
    }
}
