/*
 * Binds a scanned login QR value to a signed-in user. create packs the app and channel ids, user
 * id, token and QR value into a RequestCommon, and the task posts it to a fixed endpoint through a
 * DeviceRequestSender. A reply code of 0 goes to callback.onSuccess and any other code goes to
 * onFail, both with the server message. A transport error is turned into a numeric code by
 * ErrorCodeMapper before callback.onError.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.api.DeviceRequestSender;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.FatigueLog;

public class BindQrCodeTask extends ApiTask<BaseResponseCommon> {
    private ApiCallback callback;
    private static String bindUrl = "https://apidev.platform.example/newapi/qr/sdkBindLoginQR";
    private RequestCommon request;

    private BindQrCodeTask(Context context, String tag, RequestCommon request, ApiCallback callback) {
        super(context, tag, bindUrl, BaseResponseCommon.class);
        // Replaces the plain RequestSender the super constructor built, so every send from this
        // task uses the device sender.
        requestClient = new DeviceRequestSender(context);
        this.request = request;
        this.callback = callback;
    }

    public static BindQrCodeTask create(Context context, int appId, int channelId, String tag, String userId, String token, String qrValue, ApiCallback callback) {
        RequestCommon request = new RequestCommon(appId, channelId);
        request.setUserId(userId);
        request.setToken(token);
        request.setQrValue(qrValue);
        return new BindQrCodeTask(context, tag, request, callback);
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    @Override
    protected void onSuccess(BaseResponseCommon bindQrCode) {
        FatigueLog.logDebug("FatiguePlatform", "BindQrCodeTask code: " + bindQrCode.getCode() + ", message: " + bindQrCode.getMsg());
        // Only code 0 counts as success; for example, code 1 with a message reaches onFail with
        // that same code and message.
        if (bindQrCode.getCode() == 0) {
            callback.onSuccess(bindQrCode, bindQrCode.getMsg());
        } else {
            callback.onFail(bindQrCode.getCode(), bindQrCode.getMsg());
        }
    }

    @Override
    protected void onError(VolleyError volleyError) {
        // The mapped code, not the raw HTTP status, is what the caller sees; the error's message
        // goes with it.
        int errorCode = ErrorCodeMapper.toErrorCode(volleyError);
        callback.onError(errorCode, volleyError.getMessage());
    }

}
