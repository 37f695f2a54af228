/*
 * Looks up activation codes for a user on one server. create builds a RequestCommon from the app
 * id, user id, token and server id, and the task posts it to a fixed endpoint through a
 * DeviceRequestSender, parsing the reply as QueryCdkey. A reply with code 0 and a result goes to
 * callback.onSuccess. Code 0 with no result is treated as a ParseError and reaches
 * callback.onError. Any other code goes to onFail.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.api.DeviceRequestSender;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.cdkey.net.bean.QueryCdkey;
import com.brimemex.fatigue.core.FatiguePlatform;
import com.brimemex.fatigue.util.FatigueLog;

public class QueryCdkeyTask extends ApiTask<QueryCdkey> {
    private ApiCallback callback;
    private static String url3 = "https://apidev.platform.example/newapi/actcode/query";
    private RequestCommon request;
    /**
     * Log tag borrowed from FatiguePlatform, the same one ExchangeCodeTask uses.
     */
    private static final String TAG = FatiguePlatform.class.getSimpleName();


    private QueryCdkeyTask(Context context, String tag, RequestCommon request, ApiCallback callback) {
        super(context, tag, url3, QueryCdkey.class);
        requestClient = new DeviceRequestSender(context);
        this.request = request;
        this.callback = callback;
    }

    public static QueryCdkeyTask create(Context context, int appId, int serverId, String tag, String userId, String token, ApiCallback callback) {
        // The single-argument constructor is used, so no channel id is sent.
        RequestCommon request = new RequestCommon(appId);
        request.setUserId(userId);
        request.setToken(token);
        request.setServerId(serverId);
        return new QueryCdkeyTask(context, tag, request, callback);
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    @Override
    protected void onError(VolleyError volleyError) {
        // Transport errors reach the caller only as a mapped code plus the error message; unlike
        // ExchangeCodeTask, nothing is logged here.
        int errorCode = ErrorCodeMapper.toErrorCode(volleyError);
        callback.onError(errorCode, volleyError.getMessage());
    }

    @Override
    protected void onSuccess(QueryCdkey queryCdkey) {
        FatigueLog.logDebug(TAG, "code: " + queryCdkey.getCode() + ", message: " + queryCdkey.getMsg());
        if (queryCdkey.getCode() == 0) {
            if (queryCdkey.getResult() != null) {
                callback.onSuccess(queryCdkey, queryCdkey.getMsg());
            } else {
                // A reply with code 0 but no result is turned into an error through onError, so
                // callers never see success without a result.
                onError(new ParseError());
            }
        } else {
            // Example: code 2 with a message goes to onFail as (2, message), whether or not a
            // result is present.
            callback.onFail(queryCdkey.getCode(), queryCdkey.getMsg());
        }
    }

}
