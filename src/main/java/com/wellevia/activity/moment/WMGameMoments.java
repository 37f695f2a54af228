/*
 * Signs a uid in to the moment service through the SDK's request manager, using host, app id and
 * key from MomentAPI. The last uid that succeeded is kept in a volatile field that any thread can
 * read.
 */
package com.wellevia.activity.moment;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.manager.ActivityRequestManager;
import com.wellevia.activity.open.sub.MomentAPI;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Signs the game user in to the moment server (POST {host}/api/moment/login, signed with the app key).
 */
public class WMGameMoments {
    private volatile String loggedUid;

    private static final class InstanceHolder {
        private static final WMGameMoments INSTANCE = new WMGameMoments();
    }

    public static WMGameMoments getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void login(Context context, final String uid, String token, final IGameMomentCallback.LoginCallback callback) {
        MomentAPI api = MomentAPI.getInstance();
        // Fails at once with -501, sending no request, when no host is configured or the uid is
        // empty.
        if (TextUtils.isEmpty(api.getHost()) || TextUtils.isEmpty(uid)) {
            callback.fail(-501, "moment not initialised or no uid.");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // A null token is sent as an empty string.
        params.put("token", token == null ? "" : token);
        ActivityRequestManager.getInstance().request(context, api.getHost() + "/api/moment/login", api.getAppId(),
                api.getAppKey(), params, true, false, null, null, (success, data) -> {
                    // Starts at -502, so a failed request or a body that isn't JSON reports
                    // failure; in those cases msg keeps the raw data.
                    int code = -502;
                    String msg = data;
                    if (success) {
                        try {
                            JSONObject json = new JSONObject(data);
                            code = json.optInt("code", -502);
                            msg = json.optString("message");
                        } catch (Exception ignored) {
                        }
                    }
                    // Only a server code of exactly 0 records the uid; a failure leaves any
                    // earlier logged uid in place.
                    if (code == 0) {
                        loggedUid = uid;
                        callback.onSuccess();
                    } else {
                        callback.fail(code, msg);
                    }
                });
    }

    public String getLoggedUid() {
        return loggedUid;
    }
}
