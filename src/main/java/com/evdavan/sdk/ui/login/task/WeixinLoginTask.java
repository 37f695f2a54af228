/*
 * Logs in with a WeChat authorization code. requestLogin exchanges it at the account server
 * through loginWeixin and passes the reply through keepLoginResult before returning it.
 * getActionType tags this login with the WeChat platform constant.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.AccountApi;
import com.evdavan.sdk.util.ResourceUtil;

/**
 * Login with the one-time code WeChat returned to WXEntryActivity.
 */
public class WeixinLoginTask extends AbstractUserLoginTask {

    private final String code;

    public WeixinLoginTask(Activity activity, String code) {
        super(activity, ResourceUtil.getStringOrThrow(activity, "lib_login_tips"), true, true);
        this.code = code;
    }

    @Override
    StandardBaseResult<Account> requestLogin(Activity activity) {
        return keepLoginResult(activity, new AccountApi(activity).loginWeixin(code));
    }

    @Override
    String getActionType() {
        return CommonHelper.wechatPlatform;
    }
}
