package com.evdavan.sdk.util;

import android.content.Context;

import com.evdavan.sdk.bean.Account;

/**
 * Icon of the platform an account logged in with, as on the login screen's icons.
 */
public class AccountIconUtil {

    /**
     * Accounts of other platforms (phone accounts included) get the evdavan account icon.
     */
    public static int getAccountIcon(Context context, Account account) {
        String name;
        switch (account.getPlatform()) {
            case 1:
                name = "lib_qq_normal";
                break;
            case 2:
                name = "lib_sina_normal";
                break;
            case 3:
            case 93:
                name = "lib_pwrd_normal";
                break;
            case 13:
                name = "lib_weixin_normal";
                break;
            case -1:
                name = "lib_visitor_normal";
                break;
            default:
                name = "lib_evdavan_email_normal";
                break;
        }
        return ResourceUtil.getDrawableId(context, name);
    }
}
