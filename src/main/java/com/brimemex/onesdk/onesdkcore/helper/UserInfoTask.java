/*
 * Sends the channel user's id, nickname, level and VIP value, with OneSDK's channel id, user id
 * and token, to the channel-info address. Nothing waits on the answer: success, text and error
 * results are only written to the debug log. The user id and token are read from the shared
 * account when the request is built.
 */
package com.brimemex.onesdk.onesdkcore.helper;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestUserInfo;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseCommon;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

/**
 * Reports the channel's user facts for the logged-in user; the answer is only logged.
 */
public final class UserInfoTask extends BaseRequest<NewApiResponseCommon> {
    private final OneSDKChannelUserInfo userInfo;

    public UserInfoTask(Activity activity, OneSDKChannelUserInfo userInfo) {
        // Passes null where the login and order tasks pass the waiting text.
        super(activity, DownloadParams.getUserInfoUrl(), NewApiResponseCommon.class, null);
        this.userInfo = userInfo;
    }

    @Override
    public NewApiRequestCommon buildRequest() {
        OneSDKAccount account = OneSDKManager.getInstance().getAccount();
        NewApiRequestUserInfo request = new NewApiRequestUserInfo();
        request.setChannelId(OneSDKManager.getInstance().getChannelId());
        request.setUserId(account.getUserId());
        request.setToken(account.getToken());
        request.setChannelUserId(userInfo.getChannelUserId());
        request.setNickName(userInfo.getNickName());
        request.setLevel(userInfo.getLevel());
        request.setVip(userInfo.getVip());
        return request;
    }

    @Override
    protected void onSuccess(NewApiResponseCommon response) {
        // A missing answer logs code=null instead of failing; an answer with code 0, for example,
        // logs "submitChannelUserInfo code=0".
        LogUtil.d("OneSDKRequest", "submitChannelUserInfo code=" + (response == null ? null : response.getCode()));
    }

    @Override
    protected void onTextResult(String str) {
        LogUtil.d("OneSDKRequest", "submitChannelUserInfo " + str);
    }

    @Override
    protected void onError(VolleyError error) {
        LogUtil.d("OneSDKRequest", "submitChannelUserInfo error " + error);
    }
}
