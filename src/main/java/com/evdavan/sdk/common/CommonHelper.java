/*
 * Static helpers shared by the SDK's UI and request code. Every typed resource getter goes through
 * one getIdentifier lookup, which resolves a name and a resource type to an id in the app's own
 * package. The parameter builders return a fresh map with a single uid entry, and use an empty
 * string when no account is available. The bind methods fill caller-owned TextViews from an
 * account. They prefer a masked phone, then a masked email, and otherwise fall back to the
 * nickname or hide the view.
 */
package com.evdavan.sdk.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Game;
import com.evdavan.sdk.util.DateUtils;
import com.evdavan.sdk.util.StringUtils;

import java.util.HashMap;

public class CommonHelper {
    /**
     * Keys and platform tags. PlatformParams.getPlatformKey returns several of the platform values
     * here, so editing one changes what that method reports.
     */
    public static String loginWayKey = "loginway";
    public static String loginPlatformKey = "loginplatform";
    public static String errorKey = "error";
    public static String qqPlatform = "qq";
    public static String weiboPlatform = "weibo";
    public static String evdavanEmailPlatform = "laohuemail";
    public static String phonePlatform = "phone";
    public static String wanmeiPlatform = "wanmei";
    public static String wechatPlatform = "wechat";
    public static String wanmeiNativePlatform = "wanmeinative";
    public static String oneClickPlatform = "oneclick";
    public static String tokenKey = "token";
    public static String userKey = "user";
    public static String chinaKey = "china";
    public static String otherKey = "other";
    public static String evdavanKey = "evdavan";
    public static String gameKey = "game";
    public static String loginKey = "login";
    public static String gameSource = "game";
    public static String settingKey = "setting";
    public static String accountSettingKey = "accountSetting";
    public static String payKey = "pay";
    public static String changePhoneKey = "changePhone";
    public static String settingRealnameKey = "setting_realname";

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so each typed getter
     * below returns 0 for an unknown name. The lookup is always scoped to
     * context.getPackageName().
     */
    public static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * Returns a new map on each call, so callers can add entries without affecting anyone else.
     * The uid value is present but empty.
     */
    public static HashMap<String, String> buildEmptyUidParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", "");
        return params;
    }

    public static HashMap<String, String> buildUidParamsFromContext(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty uid is used both when there is no context and when no account is signed in, so
        // callers can't tell the two cases apart from the map.
        if (context == null || CorePlatform.getInstance().getAccount(context) == null) {
            params.put("uid", "");
        } else {
            params.put("uid", "" + CorePlatform.getInstance().getAccount(context).getUserId());
        }
        return params;
    }

    public static HashMap<String, String> buildUidParamsFromAccount(Account account) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", account != null ? "" + account.getUserId() : "");
        return params;
    }

    /**
     * Does nothing for a null account. Shows the row with a masked phone, or else a masked email.
     * With neither, the row is hidden, but the nick and the user id are still written into sarea
     * and server.
     */
    public static void bindAccountInfo(View account_ll, TextView account, TextView sarea,
                                       TextView server, Account theAccount) {
        if (theAccount == null)
            return;
        String info = "";
        account_ll.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmptyOrNull(theAccount.getPhone())) {
            info = StringUtils.maskPhone(theAccount.getPhone());
            account.setText(info);
        } else if (!StringUtils.isEmptyOrNull(theAccount.getEmail())) {
            info = StringUtils.maskEmail(theAccount.getEmail());
            account.setText(info);
        } else {
            account_ll.setVisibility(View.GONE);
        }

        sarea.setText(String.valueOf(theAccount.getNick()));
        server.setText(String.valueOf(theAccount.getUserId()));
    }

    public static void bindAccountNick(TextView nick, TextView account, Account theAccount) {
        if (theAccount == null)
            return;
        String info = "";
        // The account view starts visible and is hidden again only when there is no phone or
        // email, because both views would then hold the nickname.
        account.setVisibility(View.VISIBLE);
        account.setText(String.valueOf(theAccount.getNick()));

        if (!StringUtils.isEmptyOrNull(theAccount.getPhone())) {
            info = StringUtils.maskPhone(theAccount.getPhone());
        } else if (!StringUtils.isEmptyOrNull(theAccount.getEmail())) {
            info = StringUtils.maskEmail(theAccount.getEmail());
        } else {
            info = String.valueOf(theAccount.getNick());
            account.setVisibility(View.GONE);
        }
        nick.setText(info);
    }

    /**
     * Shows the latest start time across the account's games, else the stored last-login string,
     * else hides the view. Example: games with start times 100 and 250 give lastStartTime 250,
     * which DateUtils formats. Since the scan starts from 0, games whose times are all 0 or
     * negative format 0.
     */
    public static void bindLastLoginTime(TextView time, Account theAccount) {
        if (theAccount == null)
            return;
        String info = null;
        time.setVisibility(View.VISIBLE);
        if (theAccount.getUserGames() != null && theAccount.getUserGames().size() > 0) {
            long lastStartTime = 0;
            for (Game game : theAccount.getUserGames()) {
                if (lastStartTime < game.getLastStartTime()) {
                    lastStartTime = game.getLastStartTime();
                }
            }
            info = DateUtils.formatTime(lastStartTime);
        } else if (theAccount.getLastLoginTime() != null) {
            info = theAccount.getLastLoginTime();
        } else {
            // info is still null here, so the setText that follows clears any earlier text in the
            // hidden view.
            time.setVisibility(View.GONE);
        }
        time.setText(info);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    /**
     * Uses the same phone, email, nickname priority as bindAccountNick, but returns the text
     * instead of binding it. A null account gives null.
     */
    public static String getAccountDisplayName(Account account) {
        if (account != null) {
            String info = "";
            if (!StringUtils.isEmptyOrNull(account.getPhone())) {
                info = StringUtils.maskPhone(account.getPhone());
            } else if (!StringUtils.isEmptyOrNull(account.getEmail())) {
                info = StringUtils.maskEmail(account.getEmail());
            } else {
                info = String.valueOf(account.getNick());
            }
            return info;
        }

        return null;
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getColorValue(Context context, String name) {
        // An unknown name yields id 0, and the Resources lookup throws Resources.NotFoundException
        // for id 0, so the name must exist among the app's colors.
        return context.getResources().getColor(getResourceId(context, name, "color"));
    }


    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    public static String getStringValue(Context context, String name) {
        // Fails the same way as getColorValue when the name is missing from the string resources.
        return context.getResources().getString(getResourceId(context, name, "string"));
    }

    public static int getRawId(Context context, String name) {
        return getResourceId(context, name, "raw");
    }
}
