/*
 * Both public calls follow one path. Each builds params with the international flag, the role id
 * and an optional server id, adds its own field, and sends the request through call to a path
 * under the activity host. call turns the transport result and the response's code field into ok,
 * code and data. Code 0 passes the whole response text on, and any other code passes the
 * response's message instead. Local failures use negative codes: -503 when the request fails and
 * -502 when the response cannot be parsed.
 */
package com.wellevia.activity.redeem;

import android.content.Context;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ActivityRequestManager;
import com.wellevia.activity.manager.DomainManager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Redeem codes on the activity server: the roles of a server that may redeem, and the check of a code.
 */
public class RedeemManager {

    /**
     * Asks which roles may redeem for actionType. A null actionType is sent as empty text. Results
     * go to the roles listener, and nothing is reported when the listener is null.
     */
    public static void verifyRedeemCode(Context context, boolean isInternational, String appId, String signKey,
                                        String channelId, String serverId, String roleId, String actionType,
                                        final ActivitySDK.OnRolesListener listener) {
        HashMap<String, String> params = params(isInternational, serverId, roleId);
        params.put("actionType", actionType == null ? "" : actionType);
        call(context, "/activity/mobile/redeem/roles", appId, signKey, channelId, params, (ok, code, data) -> {
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onSuccess(data);
            } else {
                listener.onFail(code, data);
            }
        });
    }

    /**
     * Checks redeemCode for the role. The two overloads differ only in their listener type, so a
     * bare null listener does not compile without a cast.
     */
    public static void verifyRedeemCode(Context context, boolean isInternational, String appId, String signKey,
                                        String channelId, String serverId, String roleId, String redeemCode,
                                        final ActivitySDK.OnRedeemListener listener) {
        HashMap<String, String> params = params(isInternational, serverId, roleId);
        params.put("redeemCode", redeemCode == null ? "" : redeemCode);
        call(context, "/activity/mobile/redeem/verify", appId, signKey, channelId, params, (ok, code, data) -> {
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onSuccess(data);
            } else {
                listener.onFail(code, data);
            }
        });
    }

    private interface Result {
        void on(boolean ok, int code, String data);
    }

    private static HashMap<String, String> params(boolean isInternational, String serverId, String roleId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("international", isInternational ? "1" : "0");
        // serverId is left out entirely when null. roleId is always sent, as empty text when null.
        if (serverId != null) {
            params.put("serverId", serverId);
        }
        params.put("roleId", roleId == null ? "" : roleId);
        return params;
    }

    private static void call(Context context, String path, String appId, String signKey, String channelId,
                             HashMap<String, String> params, Result result) {
        ActivityRequestManager.getInstance().request(context, DomainManager.getInstance().getActivityHost() + path,
                appId, signKey, params, true, false, channelId, null, (success, data) -> {
                    if (!success) {
                        result.on(false, -503, data);
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(data);
                        // A response without a code field counts as code -502. The failure then
                        // carries the response's message field, or empty text when there is none.
                        int code = json.optInt("code", -502);
                        result.on(code == 0, code, code == 0 ? data : json.optString("message"));
                    } catch (Exception e) {
                        result.on(false, -502, "response is wrong.");
                    }
                });
    }
}
