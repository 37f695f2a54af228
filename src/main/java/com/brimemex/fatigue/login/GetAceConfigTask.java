/*
 * Fetches the configuration that an AceConfig response holds. The request carries the app and
 * channel ids plus an extra JSON string holding the sub-channel id. Transport failures are
 * reported to callback.onError, and error codes -7 through -2 also flip FatigueDomain to its other
 * host, using the stored application context. A reply with code 0 but no data is treated as a
 * parse error and takes that same error path. A non-zero code goes to onFail.
 */
package com.brimemex.fatigue.login;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.ace.bean.AceConfig;
import com.brimemex.fatigue.api.DeviceRequestSender;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.api.FatigueDomain;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.bean.ExtraJson;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.JsonUtil;
import com.brimemex.fatigue.util.OneUtil;

public class GetAceConfigTask extends ApiTask<AceConfig> {

    private ApiCallback callback;
    private RequestCommon request;
    private Context appContext;

    private GetAceConfigTask(Context context, String tag, RequestCommon request, ApiCallback callback) {
        // The config URL is read from FatigueDomain when the task is built, so a domain toggle
        // affects only tasks created afterwards.
        super(context, tag, FatigueDomain.getAceConfigUrl(), AceConfig.class);
        requestClient = new DeviceRequestSender(context);
        this.request = request;
        this.callback = callback;
        if (context != null) {

            // appContext stays null when no context is given, and that null is what
            // toggleDomainAndRefresh then receives.
            appContext = context.getApplicationContext();
        }

    }

    public static GetAceConfigTask create(Context context, int appId, int channelId, String tag, ApiCallback callback) {
        RequestCommon request = new RequestCommon(appId, channelId);

        ExtraJson extra = new ExtraJson();
        // The sub-channel id is stored as a string inside the extra object, which is serialized to
        // JSON and sent as one field.
        extra.setSubchannelId(String.valueOf(OneUtil.getSubChannelId()));
        String extraStr = JsonUtil.toExposedJson(extra, ExtraJson.class);
        FatigueLog.logDebug("FatiguePlatform", "GetAceConfigTask extra=" + extraStr);
        request.setExtraJson(extraStr);
        return new GetAceConfigTask(context, tag, request, callback);
    }

    @Override
    public RequestCommon getRequest() {
        return request;
    }

    private void switchDomain(int code) {
        FatigueLog.logDebug("FatiguePlatform", "GetAceConfigTask switchDomain errorCode=" + code);
        // error codes -7 to -2 switch to the other domain
        switch (code) {
            case -7:
            case -6:
            case -5:
            case -4:
            case -3:
            case -2:
                // Unlike the heartbeat variant, this toggle passes a context so the domain change
                // can be refreshed.
                FatigueDomain.toggleDomainAndRefresh(appContext);
                break;
        }
    }

    @Override
    protected void onError(VolleyError volleyError) {
        int errorCode = ErrorCodeMapper.toErrorCode(volleyError);
        // The caller is told about the error before any domain switch happens, so a retry from
        // inside the callback still targets the old domain.
        callback.onError(errorCode, volleyError.getMessage());
        FatigueLog.logDebug("FatiguePlatform", "GetAceConfigTask onError code: " + errorCode);

        // Example: a mapped code of -4 toggles the domain, while -1 or -8 leaves it as it is.
        switchDomain(errorCode);
    }

    @Override
    protected void onSuccess(AceConfig aceConfig) {
        FatigueLog.logDebug("FatiguePlatform", "GetAceConfigTask code: " + aceConfig.getCode() + ", message: " + aceConfig.getMsg());
        if (aceConfig.getCode() == 0) {
            if (aceConfig.getData() != null) {
                callback.onSuccess(aceConfig, aceConfig.getMsg());
            } else {
                // Routing through onError means a code-0 reply with null data reaches
                // callback.onError and may also toggle the domain, depending on the code
                // ErrorCodeMapper gives ParseError.
                onError(new ParseError());
            }
        } else {
            callback.onFail(aceConfig.getCode(), aceConfig.getMsg());
        }
    }

}
