/*
 * Builds request parameter maps and maps an account's numeric platform to one of CommonHelper's
 * platform keys. Each builder returns a new mutable map. Most put a single uid entry and use an
 * empty string when no account is found, but buildTempUidParams leaves the key out entirely.
 * Account lookups go through CorePlatform, and the temporary account comes from LoginManager.
 */
package com.evdavan.sdk.common;

import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountTemp;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.fast.OneFastLoginHandler;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.StringUtils;

import java.util.HashMap;

public class PlatformParams {

    /**
     * These source and platform tags overlap with values in CommonHelper, but getPlatformKey
     * returns CommonHelper's fields, not these.
     */
    public static String qqSource = "qq";
    public static String weiboSource = "weibo";
    public static String wanmeiSource = "wanmei";
    public static String phoneSource = "phone";
    public static String qqPlatform = "qq";
    public static String weiboPlatform = "weibo";
    public static String wechatPlatform = "wechat";  //微信
    public static String qrcodePlatform = "qrcode";  //扫码
    public static String evdavanEmailPlatform = "laohuemail";
    public static String wanmeiPlatform = "wanmei";
    public static String wanmeiNativePlatform = "wanmeinative";
    public static String douyinPlatform = "douyin";  //抖音登录

    public static String typeCodeOne = "1";
    public static String typeCodeTwo = "2";
    public static String typeCodeThree = "3";


    /**
     * Platform 0 is split on whether a phone is present: an account with a phone maps to the phone
     * key, and any other to the email key. Codes 1, 2, 3 and 13 map to fixed keys. Any other code
     * is logged and, like a null account, yields null.
     */
    public static String getPlatformKey(Account account) {
        if (account != null) {
            if (account.getPlatform() == 0) {
                return !StringUtils.isEmptyOrNull(account.getPhone()) ? CommonHelper.phonePlatform
                        : CommonHelper.evdavanEmailPlatform;
            } else if (account.getPlatform() == 1) {
                return CommonHelper.qqPlatform;
            } else if (account.getPlatform() == 2) {
                return CommonHelper.weiboPlatform;
            } else if (account.getPlatform() == 3) {
                return CommonHelper.wanmeiPlatform;
            } else if (account.getPlatform() == 13) {
                return CommonHelper.wechatPlatform;
            } else {
                Logger.logError("DfgaParams", "platform ERROR is " + account.getPlatform());
            }
        }
        return null;
    }

    public static HashMap<String, String> buildEmptyUidParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", "");
        return params;
    }

    /**
     * The id is written as its decimal string, so 0 or a negative id is still sent rather than
     * treated as missing.
     */
    public static HashMap<String, String> buildUidParamsFromId(long userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(userId));
        return params;
    }

    public static HashMap<String, String> buildUidParamsFromContext(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (context == null || CorePlatform.getInstance().getAccount(context) == null) {
            params.put("uid", "");
        } else {
            params.put("uid", "" + CorePlatform.getInstance().getAccount(context).getUserId());
        }
        return params;
    }

    public static HashMap<String, String> buildEmptyParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        return params;
    }

    public static HashMap<String, String> buildOperatorParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operator", OneFastLoginHandler.getOperatorName(context));
        return params;
    }

    public static HashMap<String, String> buildAccountUidParams(Account account) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", account != null ? "" + account.getUserId() : "");
        return params;
    }

    /**
     * Prefers the in-progress temporary account's id over the signed-in account's user id. When
     * neither exists, the map comes back empty with no uid key, unlike buildUidParamsFromContext,
     * which adds an empty uid.
     */
    public static HashMap<String, String> buildTempUidParams(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        long id;
        AccountTemp tempAccount = LoginManager.getInstance().getTempAccount();
        if (tempAccount != null) {
            id = tempAccount.getAccountId();
        } else {
            Account account = CorePlatform.getInstance().getAccount(context);
            if (account == null) {
                return params;
            }
            id = account.getUserId();
        }
        params.put("uid", String.valueOf(id));
        return params;
    }
}
