/*
 * Sends one redeem-code check for a role. create packs app, channel, user, token, role id, level
 * and VIP, server, the code and optional extras into a RequestCommon and returns a task. The task
 * sorts the answer onto the ApiCallback: code 0 goes to onSuccess, other server codes to onFail,
 * and network or parse errors to onError with an ErrorCodeMapper code.
 */
package com.brimemex.fatigue.redeem.net;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.api.DeviceRequestSender;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.login.ApiTask;
import com.brimemex.fatigue.util.JsonUtil;

import java.util.HashMap;

/**
 * 兑换码验证请求
 */
public class RedeemRequestAction extends ApiTask<BaseResponseCommon> {
    private static final String redeemUrl = "https://apidev.platform.example/newapi/redeem/verify";
    private final RequestCommon request;
    private final ApiCallback<BaseResponseCommon> callback;

    /**
     * Private, so create is the only way to build one; the app key goes in as the second super
     * argument, and the device request client is set here.
     */
    private RedeemRequestAction(Context context, String tag, RequestCommon request, ApiCallback<BaseResponseCommon> callback) {
        super(context, tag, redeemUrl, BaseResponseCommon.class);
        requestClient = new DeviceRequestSender(context);
        this.request = request;
        this.callback = callback;
    }

    public static RedeemRequestAction create(Context context, int appId, String appKey, int channelId, String roleId,
                                             String roleLevel, String roleVip, int serverId, String uid, String token,
                                             String code, HashMap<String, String> extra,
                                             ApiCallback<BaseResponseCommon> callback) {
        RequestCommon request = new RequestCommon(appId, channelId);
        request.setUserId(uid);
        request.setToken(token);
        request.setRoleId(roleId);
        request.setRoleLevel(roleLevel);
        request.setRoleVipLevel(roleVip);
        request.setServerId(serverId);
        request.setRedeemCode(code);
        // Extras are sent as one JSON string; null leaves the field unset.
        if (extra != null) {
            request.setRedeemExtra(JsonUtil.toJson(extra));
        }
        return new RedeemRequestAction(context, appKey, request, callback);
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    @Override
    protected void onError(VolleyError error) {
        // A null error gives a null message and code -1, because none of the mapper's type checks
        // match.
        callback.onError(ErrorCodeMapper.toErrorCode(error), error == null ? null : error.getMessage());
    }

    @Override
    protected void onSuccess(BaseResponseCommon response) {
        if (response == null) {
            // A missing body is treated as a ParseError and reaches the callback as onError with
            // -7.
            onError(new ParseError());
        } else if (response.getCode() == 0) {
            callback.onSuccess(response, response.getMsg());
        } else {
            callback.onFail(response.getCode(), response.getMsg());
        }
    }
}
