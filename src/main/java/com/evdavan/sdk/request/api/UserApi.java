package com.evdavan.sdk.request.api;

import android.content.Context;

import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.WanmeiLoginData;
import com.evdavan.sdk.bean.WanmeiPassportData;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ApiUrls;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the passport server: its login data for a user name, then the login with the
 * RSA-encrypted password and, when the login data asked for one, the solved slider captcha.
 */
public class UserApi extends ApiClient {

    public UserApi(Context context) {
        super(context);
    }

    public StandardBaseResult<WanmeiLoginData> getLoginData(String username) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        return postNoAccount(ApiUrls.wanmeiLoginDataUrl, params, new TypeToken<StandardBaseResult<WanmeiLoginData>>() {
        });
    }

    /**
     * sliderUUID and checkCode are null when no captcha was asked for; empty values are not sent.
     */
    public StandardBaseResult<WanmeiPassportData> verifyPassport(String username, String password, String clientId,
                                                                 String sliderUUID, String checkCode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("clientId", clientId);
        params.put("sliderUUID", sliderUUID);
        params.put("checkCode", checkCode);
        return postNoAccount(ApiUrls.wanmeiLoginUrl, params, new TypeToken<StandardBaseResult<WanmeiPassportData>>() {
        });
    }
}
