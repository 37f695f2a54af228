/*
 * Redeems an activation code for a user on one server. create builds a RequestCommon from the app
 * id alone, then adds the user id, token, server id and the code to exchange. The task posts it to
 * a fixed endpoint through a DeviceRequestSender. A reply code of 0 goes to callback.onSuccess,
 * and any other code goes to onFail. Transport errors are logged with their mapped code and passed
 * to callback.onError.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.android.volley.VolleyError;
import com.brimemex.fatigue.api.DeviceRequestSender;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.core.FatiguePlatform;
import com.brimemex.fatigue.util.FatigueLog;

public class ExchangeCodeTask extends ApiTask<BaseResponseCommon> {
    private ApiCallback callback;
    private static String exchangeUrl = "https://apidev.platform.example/newapi/actcode/exchange";
    private RequestCommon request;
    /**
     * Log tag borrowed from FatiguePlatform, so these lines show up under that class's name rather
     * than this task's.
     */
    private static final String TAG = FatiguePlatform.class.getSimpleName();

    private ExchangeCodeTask(Context context, String tag, RequestCommon request, ApiCallback callback) {
        super(context, tag, exchangeUrl, BaseResponseCommon.class);
        this.request = request;
        this.callback = callback;
        // Swapping the sender after the fields are set is harmless, because nothing is sent until
        // start.
        requestClient = new DeviceRequestSender(context);
    }

    public static ExchangeCodeTask create(Context context, int appId, int serverId, String tag, String userId, String token, String exchangeCode, ApiCallback callback) {
        // The single-argument constructor is used, so no channel id is set, unlike the QR bind
        // request.
        RequestCommon request = new RequestCommon(appId);
        request.setUserId(userId);
        request.setToken(token);
        request.setServerId(serverId);
        request.setExchangeCode(exchangeCode);
        return new ExchangeCodeTask(context, tag, request, callback);
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    @Override
    protected void onError(VolleyError volleyError) {
        int errorCode = ErrorCodeMapper.toErrorCode(volleyError);
        // The whole error object is logged here, while the callback gets only its message.
        FatigueLog.logDebug(TAG, "code: " + errorCode + ", result: " + volleyError);
        callback.onError(errorCode, volleyError.getMessage());
    }


    @Override
    protected void onSuccess(BaseResponseCommon queryCdkey) {
        FatigueLog.logDebug(TAG, "code: " + queryCdkey.getCode() + ", message: " + queryCdkey.getMsg());
        // Code 0 is delivered as success without checking the reply for a payload.
        if (queryCdkey.getCode() == 0) {
            callback.onSuccess(queryCdkey, queryCdkey.getMsg());
        } else {
            callback.onFail(queryCdkey.getCode(), queryCdkey.getMsg());
        }
    }
}
