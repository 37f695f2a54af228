/*
 * Shows a user-terms and privacy consent overlay on top of an Activity and reports the user's
 * choice through a callback. open2 finds a numeric channel id in three steps: it reads a bundled
 * channel text file, parses its sdkName with Gson, and maps that name through channelCodes.
 * showUserTerm then checks for consent already stored in SharedPreferences and skips the overlay
 * if it finds it. Otherwise it picks HTML text, taking an asset JSON entry first and then a
 * built-in string for the channel, and adds the inflated layout as a full-size content view. For
 * most channels the first agree click swaps in a second data-sharing notice, and only the next
 * click accepts. Accepting stores consent and sets a static flag, so later open2 calls in the same
 * process skip everything and report agreement at once.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton reached through getInstance. Its instance fields hold the state of the latest open2
 * call, and each new open2 call overwrites it, so two overlays shown at once would share the same
 * channelId, firstStep, customConfig and callback.
 */
public class UserTermOverlayManager {

    private static final String TAG = "FatiguePlatform";

    /**
     * Two-step switch for the agree button. While true, the next agree click on channels other
     * than 9, 154 and 177 shows the secondary notice instead of accepting. The click that shows
     * the notice sets it to false, and open2 and the disagree button set it back to true.
     */
    private boolean firstStep = true;

    private boolean forceShow;

    /**
     * Static and never stored, so it lasts only for the life of the process. acceptAgreement sets
     * it true and resetAgreement sets it false. open2 tests it before any other work, while the
     * stored preference is only consulted later, in showUserTerm.
     */
    private static boolean agreed; //内存中单次启动APP的同意与否

    /**
     * Starts at 0, which matches no branch in getContent and no PrivacyEntry with a non-zero id.
     * open2 assigns it only when the channel name maps to a code, so a lookup that finds nothing
     * keeps the value from an earlier call on this singleton.
     */
    private int channelId;

    //对接方自定义的隐私弹窗
    private PrivacyEntry customConfig;

    /**
     * HTML for the first page of the overlay. showUserTerm fills it from the asset override or a
     * built-in string, and setContentText renders it.
     */
    private String remoteContent;

    /**
     * Set by open2 only after the static agreed check, so a call that returns early on that check
     * never replaces the callback kept from an earlier call.
     */
    private UserTermCallback callback;

    /**
     * Receives the outcome of an open2 call. onAgree also fires without any overlay when consent
     * was already given or when showing the overlay throws an Exception.
     */
    public interface UserTermCallback {
        void onAgree();
        void onDisagree();
    }

    private static HashMap<String, String> channelCodes = new HashMap<>();

    static {
        channelCodes.put("OneSDK渠道_360","3");
        channelCodes.put("OneSDK渠道_小米","6");
        channelCodes.put("OneSDK渠道_老虎","9");
        channelCodes.put("OneSDK渠道_酷派","44");
        channelCodes.put("OneSDK渠道_52tt","78");
        channelCodes.put("OneSDK渠道_斗鱼","126");
        channelCodes.put("OneSDK渠道_虎牙","166");
        channelCodes.put("OneSDK渠道_哔哩哔哩","123");
        channelCodes.put("OneSDK渠道_爱奇艺","29");
        channelCodes.put("OneSDK渠道_游戏fan(聚合)","154");
        channelCodes.put("OneSDK渠道_4399","23");
        channelCodes.put("OneSDK渠道_oppo","8");
        channelCodes.put("OneSDK渠道_金立","43");
        channelCodes.put("OneSDK渠道_TapTap篝火测试","177");
    }


    /**
     * Private, so InstanceHolder creates the only instance.
     */
    private UserTermOverlayManager() {
    }

    /**
     * Holder idiom: the JVM initialises this class, and so creates INSTANCE, on the first
     * getInstance call, and class initialisation runs only once.
     */
    private static class InstanceHolder {
        private static final UserTermOverlayManager INSTANCE = new UserTermOverlayManager();
    }

    /**
     * Resolves a resource by name in the app's own package. getIdentifier returns 0 when the name
     * is not found, and showDialog relies on that 0 to fall back to the default layout.
     */
    private static int getResId(Context context, String idenitifierName, String typeName) {
        return context.getResources().getIdentifier(idenitifierName, typeName, context.getPackageName());
    }

    /**
     * API 24 and up uses the overload that takes a flags argument, and FROM_HTML_MODE_LEGACY keeps
     * the older line-break handling. Older releases only have the one-argument form.
     */
    private static Spanned toHtml(String content) {
        return Build.VERSION.SDK_INT >= 24 ?
                Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(content);
    }

    public static UserTermOverlayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private <T> T parseJson(String json, Type type) {
        T t;
        Gson paser = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            t = paser.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    private String getContent(Context context) {
        this.customConfig = findChannelConfig(context);
        if (this.customConfig != null && !TextUtils.isEmpty(this.customConfig.getPrimaryContent())) {
            //如果渠道号存在，并且内容不为空，则使用asset的配置
            Log.d(TAG, "use asset contentFirst");
            return this.customConfig.getPrimaryContent();
        }
        // Each fixed id returns its own complete HTML document, and each id is one of the values
        // in channelCodes. Changing a channel's text means editing its literal here, unless the
        // asset JSON overrides it.
        if (this.channelId == 3) {
            return "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过360渠道使用我们的服务，360渠道SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://sqhd.u.360.cn/prod_use_agreement.html\" target=\"_blank\" t=\"360手游SDK用户协议\">360手游SDK用户协议</a></u>、<u><a href=\"http://sqhd.u.360.cn/ue_plan.html\" target=\"_blank\" t=\"360手游SDK隐私政策\">隐私政策</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";
        }
        if (this.channelId == 6) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过小米渠道使用我们的服务，小米SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://privacy.mi.com/xiaomigame-sdk/zh_CN/\" target=\"_blank\" t=\"小米游戏服务隐私政策\">小米游戏服务隐私政策</a></u>》。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
        if (this.channelId == 8) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过欢太渠道登录和使用我们的手游服务时，欢太渠道SDK通过我们的服务所收集的个人信息可以参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用欢太<u><a href=\"https://ie-activity-cn.heytapimage.com/ie-activity/staticActivity/kpmYVr/htmls/kpmYVr.html\" target=\"_blank\" t=\"合作游戏SDK个人信息保护政策\">合作游戏SDK个人信息保护政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
        if (this.channelId == 23) {
            return "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过4399渠道使用我们的服务，4399渠道SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://ptlogin.4399.com/www_resource/protocol.html\" target=\"_blank\" t=\"4399通行证用户服务协议\">4399通行证用户服务协议</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";
        }
        if (this.channelId == 29) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过爱奇艺渠道使用我们的服务，爱奇艺SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"http://sale.game.iqiyi.com/news-template/?cmsId=10520191028175615700&newsId=18\" target=\"_blank\" t=\"爱奇艺游戏隐私政策\">爱奇艺游戏隐私政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
        if (this.channelId == 43) {
            return "<body> <!-- 温馨提示2-1 --> <p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过金立渠道使用我们的服务，金立渠道SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用金立<u><a href=\"https://dev-game.gionee.com/help/page/id/174.html\" target=\"_blank\" t=\"金立SDK隐私政策\">隐私政策</a></u>。<br/> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p> </body>";
        }
        if (this.channelId == 44) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过酷派渠道使用我们的服务，酷派SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://static.coolpad.com/help/coolpad_agreement.html\" target=\"_blank\" t=\"酷派用户协议\">酷派用户协议</a></u>、<u><a href=\"https://static.coolpad.com/help/coolpad_privacy.html\" target=\"_blank\" t=\"酷派SDK隐私政策\">酷派隐私政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
        if (this.channelId == 78) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过TT玩加渠道使用我们的服务，TT玩加SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"http://tg.ttwanjia.com/tt/yisi20210316.html\" target=\"_blank\" t=\"TT玩加隐私保护指引\">TT玩加隐私保护指引</a></u>》。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
        if (this.channelId == 123) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份证号码和姓名以满足实名认证要求。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;如您通过bilibili渠道登录和使用我们的手游服务时，bilibili渠道SDK通过我们的服务所收集的个人信息可以参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用bilibili<u><a href=\"https://game.bilibili.com/yhxy/\" target=\"_blank\" t=\"哔哩哔哩游戏中心用户协议\">游戏中心用户协议</a></u>、<u><a href=\"https://www.bilibili.com/blackboard/privacy-h5.html\" target=\"_blank\" t=\"哔哩哔哩隐私政策\">隐私政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
        if (this.channelId == 126) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过斗鱼渠道使用我们的服务，斗鱼SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://www.douyu.com/cms/ptgz/202007/31/16102.shtml\" target=\"_blank\" t=\"斗鱼用户注册协议\">斗鱼用户注册协议</a></u>》、《<u><a href=\"https://www.douyu.com/cms/ptgz/202008/06/16154.shtml\" target=\"_blank\" t=\"斗鱼隐私权协议\">斗鱼隐私权协议</a></u>》。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
        // This id and 177 also skip the two-step flow in bindDialogButtons, so their text is the
        // only page the user sees before accepting.
        if (this.channelId == 154) {
            return "<body> <!-- 温馨提示1-0 --> <p>欢迎您使用安久科技的服务！我们将按照 《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议</\">安久科技用户协议</a>》向您提供服务，并按照《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a>》与《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a>》收集和处理您的个人信息。</p> <p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p> <p><b>点击“同意”表示您已理解并接受：</b></p> <p>《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=8d9d27f9-aff5-4598-8272-5376a0989982\" target=\"_blank\" t=\"安久科技用户协议\">安久科技用户协议</a>》 《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=adc2d417-0701-4f28-9e43-648c91a6042d\" target=\"_blank\" t=\"安久科技个人信息保护政策\">安久科技个人信息保护政策</a>》《<a href=\"https://protocol.youxifan.com/protocol?recordUuid=f75bfedc-931f-4d46-906d-bd80e297c75a\" target=\"_blank\" t=\"安久科技儿童个人信息保护指引\">安久科技儿童个人信息保护指引</a>》</p> </body>";
        }
        if (this.channelId == 166) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过虎牙渠道使用我们的服务，虎牙联运SDK所收集的您的个人信息参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://hd.huya.com/huyaDIYzt/6811/pc/index.html#diySetTab=1\" target=\"_blank\" t=\"虎牙游戏联运SDK隐私政策\">虎牙游戏联运SDK隐私政策</a></u>。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        }
        if (this.channelId == 177) {
            return "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用山水集游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://cdn.gamecompany.example/safestatic/ssjprivacy.html\" target=\"_blank\"><u>山水集个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议。</p>\n</body>";
        }
        // Generic text used for channelId 0, for 9, and for any other id without a branch above.
        String content = "<body>\n<!-- 温馨提示2-1 -->\n<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用星辰互娱游戏服务！<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.gamecompany.example/www/contract.html\" target=\"_blank\"><u>星辰互娱游戏用户协议</u></a>》《<a href=\"https://static.gamecompany.example/www/privacy.html\" target=\"_blank\"><u>星辰互娱游戏个人信息保护政策</u></a>》。<b>同意个人信息保护政策并不表示政策中列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息</b>，如：<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册星辰互娱游戏账号时，需提交手机号或电子邮箱地址。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过渠道方等第三方登录和使用我们的手游服务时，该第三方通过我们的服务所收集的个人信息可以参见<u><a href=\"https://static.gamecompany.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用该第三方的隐私政策。<br/>\n&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n</body>";
        return content;
    }

    /**
     * Returns null and logs when bytes is null or the charset name is null or empty. An unknown
     * charset name falls back to the platform default charset rather than failing. start and len
     * must lie within bytes, otherwise the String constructor throws.
     */
    public static String decodeBytesRange(byte[] bytes, int start, int len, String charset) {
        if (bytes == null) {
            Log.e(TAG, "UserTermManager getString charset may not be null or empty");
            return null;
        }
        if (charset==null||charset.length()==0) {
            Log.e(TAG, "UserTermManager getString charset may not be null or empty");
            return null;
        }
        try {
            return new String(bytes, start, len, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, start, len);
        }
    }

    /**
     * Decodes the whole array. The null check must come first, because bytes.length is read to
     * build the range.
     */
    public static String decodeBytes(byte[] bytes, String charset) {
        if (bytes == null) {
            Log.e(TAG, "UserTermManager getString charset may not be null or empty");
            return null;
        }
        return decodeBytesRange(bytes, 0, bytes.length, charset);
    }

    /**
     * When stored consent exists it reports agreement and returns, without loading content or
     * inflating the layout. It does not set the static agreed flag, so the next open2 in the
     * process reads the preference again. getContent must run before showDialog, because
     * showDialog renders remoteContent.
     */
    private void showUserTerm(Activity context) {
        if (isAgreedCached(context)) {
            if (this.callback != null) {
                this.callback.onAgree();
            }
            return;
        }
        this.remoteContent = getContent(context);
        showDialog(context);
    }

    /**
     * Wires the two overlay buttons. Agree on channels 9, 154 and 177 accepts at once if the
     * Activity is still usable. On other channels the first click replaces the title and body with
     * the sharing notice, and the second click accepts. Both accept and disagree detach rootView
     * from its parent before notifying, so the overlay is gone before the callback runs.
     */
    private void bindDialogButtons(View agreeView, View disagreeView, final View rootView, final TextView contentView, final TextView titleView, final Context context) {
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(UserTermOverlayManager.TAG, "agreeBtn mChannelId=" + UserTermOverlayManager.this.channelId);
                // For these three ids the only check is that the Activity is still usable;
                // firstStep is ignored, so a single click accepts.
                if (UserTermOverlayManager.this.channelId == 9 || UserTermOverlayManager.this.channelId == 154 || UserTermOverlayManager.this.channelId == 177) {
                    if (!UserTermOverlayManager.this.isActivityValid(UserTermOverlayManager.TAG, context)) {
                        Log.d(UserTermOverlayManager.TAG, "initDialogListener agreeBtn context not invalid!!!");
                        return;
                    }
                } else if(UserTermOverlayManager.this.firstStep){
                    // first click shows the channel data-sharing notice instead of agreeing
                    titleView.setText("个人信息共享提示");
                    // The outer instance is captured in a local so the branch below can read
                    // customConfig and call setHtmlText.
                    UserTermOverlayManager overlayManager = UserTermOverlayManager.this;
                    String str;

                    // Uses the asset's contentPart2 only when an entry was found and that text is
                    // non-empty. Otherwise it uses the built-in notice.
                    if (overlayManager.customConfig == null || TextUtils.isEmpty(UserTermOverlayManager.this.customConfig.getSecondaryContent())) {
                        str = "<body>\n" +
                                "<!-- 温馨提示2-2 --> <br/>\n" +
                                "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;为使用渠道方账号登录和充值，渠道方会通过接入我们服务中的SDK或其他方式获取您的设备信息、登录和充值信息，并在得到您授权后获取存储权限或电话权限。</p> " +
                                "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;具体可参见《<a href=\"https://www.gamecompany.example/safestatic/channelprivacy.html#t2\" target=\"_blank\"><u>安卓渠道方处理个人信息列表</u></a>》。</p>\n" +
                                "</body>";
                    } else {
                        str = overlayManager.customConfig.getSecondaryContent();
                    }
                    overlayManager.setHtmlText(contentView, str);
                    // Cleared only after the new text is set, so the next agree click skips this
                    // branch, passes the validity check and accepts.
                    UserTermOverlayManager.this.firstStep = false;
                    return;
                } else if (!UserTermOverlayManager.this.isActivityValid(UserTermOverlayManager.TAG, context)) {
                    Log.d(UserTermOverlayManager.TAG, "initDialogListener disagreeBtn context not invalid!!!");
                    return;
                }
                ((ViewGroup) rootView.getParent()).removeView(rootView);
                // Runs after the view is removed. acceptAgreement needs the Activity only for its
                // application context when writing the preference.
                UserTermOverlayManager.this.acceptAgreement(context);
            }
        });
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset so that an overlay opened again in the same process starts from the first
                // page.
                UserTermOverlayManager.this.firstStep = true;
                ((ViewGroup) rootView.getParent()).removeView(rootView);
                // Reports disagreement through the callback. No preference is written, so stored
                // consent from an earlier run stays in place.
                UserTermOverlayManager.this.resetAgreement();
            }
        });
    }

    /**
     * Renders whatever showUserTerm stored. When that is empty, the TextView keeps the text
     * defined in the layout.
     */
    private void setContentText(TextView textView) {
        setHtmlText(textView, this.remoteContent);
    }

    /**
     * Empty or null HTML leaves the view untouched. LinkMovementMethod is what makes the anchor
     * spans respond to taps.
     */
    private void setHtmlText(TextView textView, String remoteContent) {
        if (!TextUtils.isEmpty(remoteContent)) {
            textView.setText(toHtml(remoteContent));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * True only for a non-null Activity that is not finishing. A plain Context, even a valid one,
     * counts as invalid. The tag is used only in the log lines.
     */
    private boolean isActivityValid(String tag, Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    return true;
                }
                Log.d(tag, "isActivityInvalid " + context.getClass().getName() + " is finishing!!!");
                return false;
            }
            Log.d(tag, "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!");
        } else {
            Log.d(tag, "isActivityInvalid context is NULL!!!");
        }
        return false;
    }

    /**
     * Clears only the in-memory flag. The stored preference is never set back to false anywhere
     * here.
     */
    private void resetAgreement() {
        agreed = false;
        if (this.callback != null) {
            this.callback.onDisagree();
        }
    }

    /**
     * Applies a fixed set of system UI visibility flags to the decor view. The cutout setting is
     * guarded to API 28 and up, because layoutInDisplayCutoutMode exists only from that level. The
     * attributes are read, changed and written back, since setAttributes is what applies them to
     * the window.
     */
    private void setFullscreen(Activity context) {
        context.getWindow().getDecorView().setSystemUiVisibility(2562);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = context.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = 1;
            context.getWindow().setAttributes(lp);
        }
    }

    /**
     * Order matters: the flag is set and the preference committed before onAgree runs, so code
     * inside the callback already sees the consent recorded.
     */
    private void acceptAgreement(Context context) {
        agreed = true;
        saveAgreedCache(context);
        if (this.callback != null) {
            this.callback.onAgree();
        }
    }

    /**
     * Returns the sdkName from the channel file, or null when the file is empty, missing or
     * unparseable, or lacks that key. A null result leaves channelId as it was in open2.
     */
    private String getChannelName() {
        String result = null;
        String txt = readChannelFile();
        if (TextUtils.isEmpty(txt)) {
            Log.d(TAG, "oneChannel");
        }
        try {
            if (!TextUtils.isEmpty(txt)) {
                SdkChannelInfo channelInfo = (SdkChannelInfo) parseJson(txt, new TypeToken<SdkChannelInfo>() {
                }.getType());
                if (channelInfo != null) {
                    result = channelInfo.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the overlay. It tries the custom layout name first and uses the default layout when
     * the lookup yields 0. Views are found by id name, text and listeners are attached, and the
     * view is added with width and height set to MATCH_PARENT so it covers the content area. The
     * Activity is checked once at the start and again just before the view is added.
     */
    private void showDialog(final Activity context) {
        if (isActivityValid(TAG, context)) {

            View view;
            LayoutInflater factory2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (factory2 == null) {
                return;
            }
            int resId = 0;
            try {
                 resId = getResId(context, "game_one_sdk_user_term", "layout");
                Log.d(TAG, "showUserTermView customResourceLayoutId=" + resId);
            } catch (Exception e) {
                Log.d(TAG, "showUserTermView customEResourceLayoutId=" + resId);
            }
            // getIdentifier gives 0 for an unknown name, so this covers the case where the app
            // defines no custom layout.
            if (resId <= 0) {
                resId = getResId(context, "lib_auto_one_sdk_user_term", "layout");
                Log.d(TAG, "showUserTermView defaultResourceLayoutId=" + resId);
            }
           view = factory2.inflate(resId, null);
            LinearLayout layout = (LinearLayout) view.findViewById(getResId(context, "lib_user_term_window", "id"));
            Button disagreeButton = (Button) view.findViewById(getResId(context, "lib_tip_serveTerms_disagreeButton", "id"));
            Button agreeButton = (Button) view.findViewById(getResId(context, "lib_tip_serveTerms_agreeButton", "id"));
            TextView contentView = (TextView) view.findViewById(getResId(context, "lib_tip_textview", "id"));
            TextView titleView = (TextView) view.findViewById(getResId(context, "lib_tip_title_text", "id"));
            // Content is set before the listeners are bound, and the agree handler later
            // overwrites the same contentView and titleView on the first click.
            setContentText(contentView);
            bindDialogButtons(agreeButton, disagreeButton, view, contentView, titleView, context);
            if (isActivityValid(TAG, context)) {
                context.addContentView(view, new FrameLayout.LayoutParams(-1, -1));
            } else {
                Log.d(TAG, "showUserTermDialog show context not invalid!!!");
            }
        } else {
            Log.d(TAG, "showUserTermDialog dismiss context not invalid!!!");
        }
    }

    /**
     * Reads the consent flag from the application context's private preferences file, so any
     * Activity sees the same value. A missing key and a null context both count as not agreed.
     */
    private boolean isAgreedCached(Context context) {
        if (context == null) {
            Log.d(TAG, "isUserTermCacheAgree context null!");
            return false;
        }
        Log.d(TAG, "isUserTermCacheAgree");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_one_user_term_cache_file", 0);
        if (sharedPreferences != null) {
            boolean isLocalAgree = sharedPreferences.getBoolean("sp_one_user_term_agree_key", false);
            Log.d(TAG, "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
            return isLocalAgree;
        }
        Log.d(TAG, "isUserTermCacheAgree sharedPreferences null.");
        return false;
    }

    /**
     * Reads the classpath resource line by line and appends a newline after each line. Any
     * exception, including a missing resource, is logged and ends reading, and the text read so
     * far is returned, which may be an empty string.
     */
    private String readChannelFile() {
        InputStream is = UserTermOverlayManager.class.getResourceAsStream("/wellevia/sdk/ver_onesdk_channel.txt");
        StringBuilder sbContent = new StringBuilder();
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            while (true) {
                String str = br.readLine();
                if (str == null) {
                    break;
                }
                sbContent.append(str + "\n");
            }
            is.close();
        } catch (Exception e) {
            Log.d(TAG, "getResourceAsStream no ver_onesdk_channel.txt");
        }
        return sbContent.toString();
    }

    /**
     * Writes only true. commit is synchronous, so the value is stored before acceptAgreement calls
     * onAgree. A null context skips the write, and only the in-memory flag then records consent.
     */
    private void saveAgreedCache(Context context) {
        if (context == null) {
            Log.d(TAG, "saveUserTermCacheAgree context null!");
            return;
        }
        Log.d(TAG, "saveUserTermCacheAgree");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_one_user_term_cache_file", 0);
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("sp_one_user_term_agree_key", true).commit();
            Log.d(TAG, "saveUserTermCacheAgree isLocalAgree=true");
        }
    }

    /**
     * Parses the asset JSON as a list of PrivacyEntry and returns the first entry whose channelId
     * equals the current one, so of duplicate ids the earlier one wins. It returns null when the
     * asset is absent, the JSON fails to parse, the list is empty, or no id matches. With
     * channelId still 0, an entry without a channelId key would match, since Gson leaves that int
     * at 0.
     */
    private PrivacyEntry findChannelConfig(Context context) {
        String json = readCustomJson(context);
        try {
            if (!TextUtils.isEmpty(json)) {
                List<PrivacyEntry> config = (List) parseJson(json, new TypeToken<List<PrivacyEntry>>() {
                }.getType());
                if (config != null && config.size() > 0) {
                    for (PrivacyEntry entry : config) {
                        // A zero difference holds exactly when the two ints are equal, even if the
                        // subtraction wraps around.
                        if (this.channelId - entry.getChannelId() == 0) {
                            return entry;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the asset, sizes the buffer from available(), reads it and decodes it as UTF-8. Any
     * exception while opening or reading is printed and gives null. The finally block closes the
     * stream whenever it was opened.
     */
    private String readCustomJson(Context context) {
        String json = null;
        InputStream stream = null;
        try {
            try {
                stream = context.getAssets().open("lib_one_channel_customize_privacy.json");
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                json = decodeBytes(buffer, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
        }
    }

    /**
     * Entry point. The static agreed flag is checked first, then the channel is resolved, and
     * exceptions or Errors from that lookup are only logged. Next firstStep and callback are reset
     * and fullscreen is applied. A launcher-started Activity that is not the task root is finished
     * without any callback. Any Exception while showing the overlay reports agreement instead, and
     * nothing is stored. An Error at that stage is only logged, so no callback fires.
     */
    public void open2(Activity context, boolean forceShow, UserTermCallback callbackd) {
        this.forceShow = forceShow;
        Log.d(TAG, "USER_TERM_VERSION_NAME=USER_TERM_VERSION_NAME_1.12");
        if (callbackd == null) {
            Log.e(TAG, "UserTermManager IUserTermCallback can't be NULL!!!!");
        }
        if (agreed) {
            callbackd.onAgree();
            return;
        }
        try {
            String channelName = getChannelName();
            Log.d(TAG, "channelName=" + channelName);
            // Both emptiness checks keep null away from Integer.parseInt. A name that is not in
            // channelCodes leaves channelId unchanged.
            if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channelCodes.get(channelName))) {
                this.channelId = Integer.parseInt(channelCodes.get(channelName));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } catch (Error e2) {
            Log.e(TAG, e2.getMessage());
        }
        this.firstStep = true;
        this.callback = callbackd;
        try {
            setFullscreen(context);
            // A second MAIN/LAUNCHER instance opened above an existing task is closed here, and
            // the overlay is not shown for it.
            if (!context.isTaskRoot()) {
                Intent intent = context.getIntent();
                String action = intent.getAction();
                if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                    context.finish();
                    return;
                }
            }
            showUserTerm( context);
        } catch (Exception e3) {
            e3.printStackTrace();
            if (this.callback != null) {
                this.callback.onAgree();
            }
            Log.e(TAG, "openUserTerm Exception:" + e3.getMessage());
        } catch (Error e22) {
            Log.e(TAG, e22.getMessage());
        }
    }

    /**
     * Expected JSON shape of the channel file: an object whose sdkName value must match a key in
     * channelCodes exactly.
     */
    public static class SdkChannelInfo {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;

        public String getSdkName() {
            return this.sdkName;
        }
    }

    /**
     * One item of the asset JSON array. contentPart1 replaces the first-page HTML and contentPart2
     * replaces the sharing notice for the matching channelId. An empty or missing part falls back
     * to the built-in text for that page.
     */
    public static class PrivacyEntry {
        @Expose
        @SerializedName("channelId")
        private int channelId;
        @Expose
        @SerializedName("contentPart1")
        private String primaryContent;
        @Expose
        @SerializedName("contentPart2")
        private String secondaryContent;

        public int getChannelId() {
            return this.channelId;
        }

        public String getPrimaryContent() {
            return this.primaryContent;
        }

        public String getSecondaryContent() {
            return this.secondaryContent;
        }
    }
}
