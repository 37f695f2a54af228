/*
 * Shared network layer for the heartbeat and pre-login checks. It turns a ResponseCommon into
 * FatigueCallback events: onSuccess with the result and a timer-close flag for code 0,
 * onServerFailure for other codes, and onFailure for transport errors. Transport errors are also
 * reported through DfgaEventReporter with the user, server, role, status code and URL. Error codes
 * -7 through -2 then toggle FatigueDomain. The static requestIp is shared by every instance, and
 * subclasses read it to fill in their fallback results.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.api.FatigueDomain;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.bean.ResponseCommon;
import com.brimemex.fatigue.core.DfgaEventReporter;
import com.brimemex.fatigue.util.FatigueLog;

public class HeartbeatBaseTask extends ApiTask<ResponseCommon> {
    private FatigueCallback callback;
    private RequestCommon request;
    /**
     * Static, so it holds the IP from the most recent non-null response of any heartbeat or
     * pre-login task; it is null until the first one arrives.
     */
    protected static String requestIp;
    /**
     * Keeps its own copy of the URL because ApiTask's url is private, and the error report needs
     * it.
     */
    private String url2;
    private Context context;

    HeartbeatBaseTask(Context context, String url, String tag, RequestCommon request, FatigueCallback callback) {
        super(context, tag, url, ResponseCommon.class);
        this.context = context;
        this.url2 = url;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    private void switchDomain(int code) {
        FatigueLog.logDebug("FatiguePlatform", "switchDomain errorCode=" + code);
        // error codes -7 to -2 switch to the other domain
        switch (code) {
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
                // This toggle takes no context, unlike the one in GetAceConfigTask.
                FatigueDomain.toggleDomain();
                break;
        }
    }

    @Override
    protected void onError(VolleyError volleyError) {
        int errorCode = ErrorCodeMapper.toErrorCode(volleyError);
        // Stays -1 when the error carries no network response, so the report can tell missing
        // replies apart from real HTTP codes.
        int statusCode = -1;

        if (volleyError.networkResponse != null) {
            statusCode = volleyError.networkResponse.statusCode;
        }

        // The callback runs before the report and the domain switch, so its fallback decision does
        // not wait on them.
        callback.onFailure(errorCode, volleyError.getMessage());

        DfgaEventReporter.INSTANCE.reportNetworkError(context, request.getUserId(), request.getServerId(), request.getRoleId(), statusCode, errorCode, url2, volleyError.getMessage());

        switchDomain(errorCode);
    }

    @Override
    protected void onSuccess(ResponseCommon responseCommon) {
        // A null body is only logged; no callback fires, so the caller hears nothing for this
        // round.
        if (responseCommon == null) {
            FatigueLog.logError("FatiguePlatform", "onSucceed resp null: " + responseCommon);
            return;
        }
        FatigueLog.logDebug("FatiguePlatform", "code: " + responseCommon.getCode() + ", message: " + responseCommon.getMsg());
        // Saved before the code is checked, so error replies also update the shared IP.
        requestIp = responseCommon.getRequestIp();
        if (responseCommon.getCode() == 0) {

            if (responseCommon.getResult() != null) {
                // Copies bannedType, status, bannedReason and breakNotice into their M-prefixed
                // setters on the same result object before handing it on.
                responseCommon.getResult().setRequestIp(requestIp);
                responseCommon.getResult().setMBannedType(responseCommon.getResult().getBannedType());
                responseCommon.getResult().setMStatus(responseCommon.getResult().getStatus());
                responseCommon.getResult().setMBannedReason(responseCommon.getResult().getBannedReason());
                responseCommon.getResult().setMBreakNotice(responseCommon.getResult().getBreakNotice());
                // Only timerClose == 1 sets isManualTimerOff; for example, 0 or 2 both give false.
                callback.onSuccess(responseCommon.getResult(), responseCommon.getTimerClose() == 1);
            } else {
                // A code-0 reply with no result is handled as a transport failure: onFailure
                // fires, the error is reported, and the domain may toggle.
                onError(new ParseError());
            }
        } else {
            // The timer flag is passed on failure too, so subclasses can keep the server's choice
            // even when they fall back.
            callback.onServerFailure(responseCommon.getCode(), responseCommon.getMsg(), responseCommon.getTimerClose() == 1);
        }

    }
}
