/*
 * Sends a QR-code check request and turns the typed reply into one of three callback outcomes. The
 * create factory fills a RequestCommon with app, channel, user, token and the scanned value.
 * getRequest hands that RequestCommon to the ApiTask base, which is built with the fixed check
 * address. Replies arrive through onSuccess or onError. A zero code with data succeeds, a zero
 * code without data is routed to onError as a parse error, and any other code is reported to the
 * callback as a failure.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.api.DeviceRequestSender;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.qrcode.model.response.QrCodeResponse;
import com.brimemex.fatigue.util.FatigueLog;

public class QrCodeChecker extends ApiTask<QrCodeResponse> {
    private ApiCallback callback;
    private RequestCommon common;

    /**
     * The address is static and is read in the constructor, so a change to it affects only
     * instances created afterwards.
     */
    private static String qrCheckUrl = "https://apidev.fatigue.example/newapi/qr/sdkCheckQR";

    private QrCodeChecker(final Context context, String tag, RequestCommon mRequestCommon, final ApiCallback callback) {
        super(context, tag, qrCheckUrl, QrCodeResponse.class);
        // requestClient is assigned after the base constructor returns, so this task uses a
        // DeviceRequestSender built from the same context.
        requestClient = new DeviceRequestSender(context);
        common = mRequestCommon;
        this.callback = callback;
    }

    public static QrCodeChecker create(Context context, int appId, int channelId, String tag,
                                       String userId, String token, String qrValue, ApiCallback callback) {
        RequestCommon requestCommon = new RequestCommon(appId, channelId);
        requestCommon.setUserId(userId);
        requestCommon.setToken(token);
        requestCommon.setQrValue(qrValue);
        return new QrCodeChecker(context, tag, requestCommon, callback);
    }

    @Override
    public RequestCommon getRequest() {
        return common;
    }

    @Override
    protected void onError(VolleyError error) {
       // The Volley error becomes an integer code through ErrorCodeMapper, and its message is
       // passed through as is; that message is null for the no-argument ParseError raised below.
       int code = ErrorCodeMapper.toErrorCode(error);
        callback.onError(code, error.getMessage());
    }

    @Override
    protected void onSuccess(QrCodeResponse response) {
        FatigueLog.logDebug("FatiguePlatform", "code: " + response.getCode() + ", message: " + response.getMsg());
        if (response.getCode() == 0) {
            if (response.getData() != null) {
                callback.onSuccess(response, response.getMsg());
            } else {
                // A zero code with no data counts as a malformed reply, so the callback's
                // onSuccess is reached only with non-null data.
                onError(new ParseError());
            }
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }
}
