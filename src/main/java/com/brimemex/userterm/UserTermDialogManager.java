/*
 * Shows a non-cancelable terms-and-privacy consent dialog and reports the user's choice through
 * UserTermCallback. showUserTerm is the entry point: it resolves a numeric channel id from a
 * classpath channel file and the static channelCodes table, then checkAndShow either reports a
 * stored agreement at once or builds the HTML notice and shows the dialog. The notice text comes
 * first from a JSON asset entry whose channelId matches, else from built-in HTML chosen by channel
 * id. Agreement is kept in the static agreed flag for the running process and in SharedPreferences
 * across launches, and disagreeing clears only the in-memory flag. All state lives on one shared
 * instance, so callback and wideLayout are overwritten by each showUserTerm call.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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

public class UserTermDialogManager {
    /**
     * Process-wide memo of agreement. showUserTerm checks it before anything else, onAgree sets it
     * and onDisagree clears it. It is static, so it survives across callers of the single instance
     * but not a process restart, which is what the SharedPreferences copy covers.
     */
    private static boolean agreed = false;
    /**
     * Maps the sdkName read from the channel file to a channel id kept as a decimal string.
     * showUserTerm parses the value into channelId, which then selects both the asset JSON entry
     * and the built-in notice. A key must match sdkName exactly, or channelId is left unchanged.
     */
    private static HashMap<String, String> channelCodes = new HashMap<>();
    /**
     * Stays 0 until a channel name resolves through channelCodes. With 0, findChannelConfig only
     * matches an asset entry whose channelId is 0, and getContentHtml falls to the default notice.
     */
    private int channelId;
    private UserTermCallback callback;
    /**
     * Set as a side effect of every getContentHtml call, and null when the asset has no entry for
     * channelId.
     */
    private ChannelContent cachedConfig;
    /**
     * HTML computed by checkAndShow just before showDialog, and read back by fillContent while the
     * dialog is built.
     */
    private String contentHtml;
    private Dialog dialog;
    private boolean dialogShowing;
    private boolean callbackPending = false;
    /**
     * True gives a panel 540dp wide at full height; false gives full width at 540dp tall. See
     * showDialog.
     */
    private boolean wideLayout = true;

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first touches this nested class, so
     * no work happens until then.
     */
    private static class SingletonHolder {
        private static final UserTermDialogManager INSTANCE = new UserTermDialogManager();
    }

    private UserTermDialogManager() {
    }

    /**
     * Rounds half up by adding 0.5 before truncating. At density 1.5, 10dp gives 15.5, which
     * truncates to 15; 3dp gives 4.5 + 0.5 = 5. At density 2.0, 540dp gives 1080px.
     */
    private int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public static class ChannelContent {
        @Expose
        @SerializedName("channelId")
        private int channelId;
        @Expose
        @SerializedName("contentPart1")
        private String content;

        public int getChannelId() {
            return channelId;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Shape of the classpath channel file: a JSON object whose sdkName becomes the lookup key into
     * channelCodes.
     */
    public static class SdkInfo {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;

        public String getSdkName() {
            return sdkName;
        }
    }


    /**
     * Looks up a resource by name in the host app's package at run time. Android returns 0 when no
     * such resource exists, and inflating or finding views with 0 then fails.
     */
    private static int getResId(Context context, String resName, String resType) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * API 24 and later need the explicit mode flag; older releases only offer the single-argument
     * form. Both produce a Spanned whose links LinkMovementMethod can make clickable.
     */
    private static Spanned toSpanned(String source) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }


    static {
        // Keys must equal the sdkName string in the channel file byte for byte, including the
        // prefix.
        channelCodes.put("OneSDK渠道_360", "3");
        channelCodes.put("OneSDK渠道_小米", "6");
        channelCodes.put("OneSDK渠道_老虎", "9");
        channelCodes.put("OneSDK渠道_酷派", "44");
        channelCodes.put("OneSDK渠道_52tt", "78");
        channelCodes.put("OneSDK渠道_斗鱼", "126");
        channelCodes.put("OneSDK渠道_虎牙", "166");
        channelCodes.put("OneSDK渠道_哔哩哔哩", "123");
        channelCodes.put("OneSDK渠道_爱奇艺", "29");
        channelCodes.put("OneSDK渠道_游戏fan(聚合)", "154");
        channelCodes.put("OneSDK渠道_4399", "23");
    }

    public static UserTermDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private <T> T fromJson(String json, Type typeOfT) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T e = null;
        try {
            e = gson.fromJson(json, typeOfT);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return e;
    }

    /**
     * Asset content takes priority: a matching ChannelContent with non-empty content is returned
     * as is. Otherwise the built-in HTML for channelId is used.
     */
    private String getContentHtml(Context context) {
        cachedConfig = findChannelConfig(context);
        if (cachedConfig != null && !TextUtils.isEmpty(cachedConfig.getContent())) {
            Log.d("FatiguePlatform", "use asset contentFirst");
            return cachedConfig.getContent();
        }
        // Built-in notice per channel when the asset file has no content for it
        switch (channelId) {
            // Each numbered case returns a notice that shares the common agreement paragraph and
            // adds that channel's own third-party links. The value compared is the int parsed from
            // channelCodes.
            case 23:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过4399渠道使用我们的服务，4399渠道SDK所收集的您的个人信息参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a " +
                        "href=\"http://web.4399.com/local/200810/22-1230.html\" target=\"_blank\" t=\"4399通行证用户服务协议\">4399通行证用户服务协议</a></u>。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
            case 6:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过小米渠道使用我们的服务，小米SDK所收集的您的个人信息参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，并适用" +
                        "《<u><a href=\"https://privacy.mi.com/xiaomigame-sdk/zh_CN/\" target=\"_blank\" t=\"小米游戏服务隐私政策\">小米游戏服务隐私政策</a></u>》。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
            // Unlike the other cases, this notice replaces the common paragraph entirely with a
            // short two-link agreement text.
            case 154:
                return "<body>\n" +
                        "<!-- 温馨提示1-0 -->\n" +
                        "<p>欢迎您使用安久的服务！我们将按照 《<a href=\"https://wap.youxifan.com/protocol/services\" target=\"_blank\" t=\"安久用户协议</\">安久用户协议</a>》" +
                        "向您提供服务，并按照《<a href=\"https://wap.youxifan.com/protocol/privacy\" target=\"_blank\" t=\"安久个人信息保护政策\">安久个人信息保护政策</a>》" +
                        "收集和处理您的个人信息。</p>\n" +
                        "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
                        "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
                        "<p>《<a href=\"https://wap.youxifan.com/protocol/services\" target=\"_blank\" t=\"安久用户协议\">安久用户协议</a>》\n" +
                        "《<a href=\"https://wap.youxifan.com/protocol/privacy\" target=\"_blank\" t=\"安久个人信息保护政策\">安久个人信息保护政策</a>》</p>\n" +
                        "</body>";
            // Although default appears before the remaining cases, Java still matches case 29, 126
            // and the rest by value. Only ids with no case, including the initial 0, return this
            // generic notice.
            default:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过渠道方等第三方登录和使用我们的手游服务时，该第三方通过我们的服务所收集的个人信息可以参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，" +
                        "并适用该第三方的隐私政策。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
            case 29:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过爱奇艺渠道使用我们的服务，爱奇艺SDK所收集的您的个人信息参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，并适用" +
                        "<u><a href=\"http://sale.game.iqiyi.com/news-template/?cmsId=10520191028175615700&newsId=18\" " +
                        "target=\"_blank\" t=\"爱奇艺游戏隐私政策\">爱奇艺游戏隐私政策</a></u>。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
            case 126:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过斗鱼渠道使用我们的服务，斗鱼SDK所收集的您的个人信息参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，并适用" +
                        "《<u><a href=\"https://www.douyu.com/cms/ptgz/202007/31/16102.shtml\" target=\"_blank\" t=\"斗鱼用户注册协议\">斗鱼用户注册协议</a></u>》、" +
                        "《<u><a href=\"https://www.douyu.com/cms/ptgz/202008/06/16154.shtml\" target=\"_blank\" t=\"斗鱼隐私权协议\">斗鱼隐私权协议</a></u>》。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
            case 166:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过虎牙渠道使用我们的服务，虎牙联运SDK所收集的您的个人信息参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，并适用" +
                        "<u><a href=\"https://hd.huya.com/huyaDIYzt/6811/pc/index.html#diySetTab=1\" target=\"_blank\" t=\"虎牙游戏联运SDK隐私政策\">虎牙游戏联运SDK隐私政策</a></u>。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
            case 44:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过酷派渠道使用我们的服务，酷派SDK所收集的您的个人信息参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，并适用" +
                        "<u><a href=\"https://static.coolpad.com/help/coolpad_agreement.html\" target=\"_blank\" t=\"酷派用户协议\">酷派用户协议</a></u>、" +
                        "<u><a href=\"https://static.coolpad.com/help/coolpad_privacy.html\" target=\"_blank\" t=\"酷派SDK隐私政策\">酷派隐私政策</a></u>。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
            case 78:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例游戏用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份信息以进行实名认证。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 如您通过TT玩加渠道使用我们的服务，TT玩加SDK所收集的您的个人信息参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，并适用" +
                        "《<u><a href=\"http://tg.ttwanjia.com/tt/yisi20210316.html\" target=\"_blank\" t=\"TT玩加隐私保护指引\">TT玩加隐私保护指引</a></u>》。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
            case 123:
                return "<body>\n" +
                        "<!-- 温馨提示2-1 -->\n" +
                        "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎使用示例游戏服务！<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;在您使用我们的服务前，请您审慎阅读《<a href=\"https://static.example/www/contract.html\" target=\"_blank\"><u>示例用户协议</u></a>》" +
                        "《<a href=\"https://static.example/www/privacy.html\" target=\"_blank\"><u>示例游戏个人信息保护政策</u></a>》。同意个人信息保护政策<b>并不表示</b>政策中" +
                        "列明的所有个人信息均会被一次性收集，在您使用具体业务功能时才会收集您相应的个人信息，如：<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您注册示例游戏账号时，需提交手机号或电子邮箱地址。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您开启游戏服务前，需提交身份证号码和姓名以满足实名认证要求。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;· 当您使用游戏、客服等功能时，我们会收集您相应的个人信息，届时会另行取得您的同意或基于其他合法性基础处理您的个人信息。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;如您通过bilibili渠道登录和使用我们的手游服务时，bilibili渠道SDK通过我们的服务所收集的个人信息可以参见<u><a href=\"https://static.example/www/channelprivacy.html\" target=\"_blank\" t=\"示例渠道方信息收集与分享情况表\">这里</a></u>，并适用" +
                        "bilibili<u><a href=\"https://game.bilibili.com/yhxy/\" target=\"_blank\" t=\"哔哩哔哩游戏中心用户协议\">游戏中心用户协议</a></u>、" +
                        "<u><a href=\"https://www.bilibili.com/blackboard/privacy-h5.html\" target=\"_blank\" t=\"哔哩哔哩隐私政策\">隐私政策</a></u>。<br/>\n" +
                        "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                        "</body>";
        }
    }

    /**
     * Returns null, after logging, when bytes is null or charset is empty. An unknown charset name
     * falls back to the platform default charset instead of failing. An offset or length outside
     * the array is not caught and throws from the String constructor.
     */
    public static String bytesToString(byte[] bytes, int offset, int length, String charset) {
        if (bytes == null) {
            Log.e("FatiguePlatform", "UserTermManager getString charset may not be null or empty");
            return null;
        }
        if (charset == null || charset.length() == 0) {
            Log.e("FatiguePlatform", "UserTermManager getString charset may not be null or empty");
            return null;
        }
        try {
            return new String(bytes, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, offset, length);
        }
    }

    /**
     * Decodes the whole array. The null check here is needed because bytes.length would otherwise
     * throw before the overload's own check runs.
     */
    public static String bytesToString(byte[] bytes, String charset) {
        if (bytes == null) {
            Log.e("FatiguePlatform", "UserTermManager getString charset may not be null or empty");
            return null;
        }
        return bytesToString(bytes, 0, bytes.length, charset);
    }


    /**
     * A stored agreement skips the dialog and reports onAgreed at once. Otherwise the HTML must be
     * computed before showDialog, because fillContent reads contentHtml while building the view.
     */
    private void checkAndShow(Activity activity) {
        if (this.isAgreedCached(activity)) {
            if (this.callback != null) {
                this.callback.onAgreed();
            }
        } else {
            this.contentHtml = this.getContentHtml(activity);
            this.showDialog(activity);
        }
    }

    /**
     * Both handlers ignore the click when the host activity is finishing, leaving the dialog up.
     * Dismissing happens before the callback, so a callback that shows UI does not sit under the
     * old dialog.
     */
    private void bindDialogListeners(View agreeBtn, View disagreeBtn, final TextView contentView, final Dialog dialog,
                                     final Context context) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserTermDialogManager.this.isActivityValid("FatiguePlatform", context)) {
                    Log.d("FatiguePlatform", "initDialogListener agreeBtn context not invalid!!!");
                    return;
                }
                dialog.dismiss();
                UserTermDialogManager.this.onAgree(context);
            }
        });
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserTermDialogManager.this.isActivityValid("FatiguePlatform", context)) {
                    Log.d("FatiguePlatform", "initDialogListener agreeBtn context not invalid!!!");
                    return;
                }
                dialog.dismiss();
                UserTermDialogManager.this.onDisagree();
            }
        });
    }

    /**
     * Uses the contentHtml field rather than a parameter, so checkAndShow must set it first.
     */
    private void fillContent(TextView contentView) {
        this.setHtmlText(contentView, this.contentHtml);
    }

    /**
     * An empty or null html leaves whatever text the layout already holds. Setting the movement
     * method is what makes the anchor spans respond to taps.
     */
    private void setHtmlText(TextView textView, String html) {
        if (!TextUtils.isEmpty(html)) {
            textView.setText(toSpanned(html));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * True only for a non-null Context that is an Activity and is not finishing. Each false case
     * logs its reason under the given tag.
     */
    private boolean isActivityValid(String tag, Context context) {
        String infoMsg;
        if (context != null) {
            if (context instanceof Activity) {
                Activity ac = (Activity) context;
                if (!ac.isFinishing()) {
                    return true;
                } else {
                    infoMsg = "isActivityInvalid " + ac.getClass().getName() + " is finishing!!!";
                }
            } else {
                infoMsg = "isActivityInvalid " + context.getClass().getName() + " is Not Activity!!!";
            }
        } else {
            infoMsg = "isActivityInvalid context is NULL!!!";
        }
        Log.d(tag, infoMsg);
        return false;
    }

    /**
     * Clears only the in-memory flag. A true value already saved to SharedPreferences stays, so
     * the next launch still skips the dialog.
     */
    private void onDisagree() {
        agreed = false;
        callbackPending = false;
        if (this.callback != null) {
            this.callback.onDisagreed();
        }
    }

    /**
     * Hides the navigation bar in immersive mode on the host window. From API 28 the same cutout
     * mode used by the dialog window is applied here too.
     */
    private void setFullscreenFlags(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = 1;
            activity.getWindow().setAttributes(attributes);
        }
    }


    /**
     * Saves to SharedPreferences before calling back, so the agreement is stored even if the
     * callback throws.
     */
    private void onAgree(Context context) {
        agreed = true;
        callbackPending = false;
        this.saveAgreedCache(context);
        if (this.callback != null) {
            this.callback.onAgreed();
        }
    }

    /**
     * Returns null when the channel file is empty or missing, or when its JSON has no sdkName.
     * showUserTerm then leaves channelId as it was.
     */
    private String readChannelName() {
        String channelFileContent = this.readChannelFile();
        if (TextUtils.isEmpty(channelFileContent)) {
            Log.d("FatiguePlatform", "oneChannel");
        }
        String channelName = null;
        try {
            if (!TextUtils.isEmpty(channelFileContent)) {
                SdkInfo sdkInfo = this.fromJson(channelFileContent, new TypeToken<SdkInfo>() {
                }.getType());
                if (sdkInfo != null) {
                    channelName = sdkInfo.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }


    /**
     * An existing visible dialog is dismissed before a new one is built. If the activity is
     * already finishing, the method returns with the old dialog still set.
     */
    private void showDialog(final Activity activity) {
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialogShowing = true;
                if (!isActivityValid("FatiguePlatform", activity)) {
                    Log.d("FatiguePlatform", "showUserTermDialog dismiss context not invalid!!!");
                    return;
                }
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new Dialog is built on every call, so each call gets fresh content and fresh listeners
        // bound to this activity.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // All layout and view ids are looked up by name, so the host app must ship resources with
        // exactly these names.
        View contentView = LayoutInflater.from(activity).inflate(
                getResId(activity, "lib_one_sdk_user_term", "layout"), null);
        LinearLayout linearLayout = contentView.findViewById(getResId(activity, "lib_user_term_window", "id"));
        Button disagreeBtn = contentView.findViewById(getResId(activity, "lib_tip_serveTerms_disagreeButton", "id"));
        Button agreeBtn = contentView.findViewById(getResId(activity, "lib_tip_serveTerms_agreeButton", "id"));
        TextView contentView2 = contentView.findViewById(getResId(activity, "lib_tip_textview", "id"));
        this.fillContent(contentView2);
        this.bindDialogListeners(agreeBtn, disagreeBtn, contentView2, dialog, activity);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable, and not closed by an outside touch, so only the two buttons can close it
        // and a callback always follows.
        dialog.setCancelable(false);

        // Checked again after building the view because the activity can begin finishing
        // meanwhile. Showing a dialog on a finishing activity would fail.
        if (!isActivityValid("FatiguePlatform", activity)) {
            Log.d("FatiguePlatform", "showUserTermDialog show context not invalid!!!");
            return;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            layoutParams.copyFrom(dialogWindow.getAttributes());
            int width = -1;
            int height = -1;
            // For example, wideLayout true at density 2.0 gives a 1080px-wide panel filling the
            // height, minus 10dp margins top and bottom. false gives a full-width panel 1080px
            // tall.
            if (wideLayout) {
                width = dpToPx(activity, 540);
                height = -1;
            } else {
                width = -1;
                height = dpToPx(activity, 540);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            params.topMargin = dpToPx(activity, 10);
            params.bottomMargin = dpToPx(activity, 10);
            linearLayout.setLayoutParams(params);
            // The dialog window itself fills the screen, and the transparent background with zero
            // dim makes the centered LinearLayout the only visible part.
            layoutParams.width = -1;
            layoutParams.height = -1;
            if (Build.VERSION.SDK_INT >= 28) {
                layoutParams.layoutInDisplayCutoutMode = 1;
            }
            dialogWindow.setDimAmount(0);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setAttributes(layoutParams);
            // Fullscreen and translucent bars match the immersive flags set on the host activity,
            // so the system bars do not reappear while the dialog is up.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int animId = getResId(activity, "LibTipDialog_EnterAnimationDialog", "style");
            dialogWindow.setWindowAnimations(animId);
        }
        dialog.show();
    }

    /**
     * Returns false on a null context, a null preferences object, or a missing key, so any failure
     * to read leads to showing the dialog.
     */
    private boolean isAgreedCached(Context context) {
        String logMsg;
        if (context == null) {
            logMsg = "isUserTermCacheAgree context null!";
        } else {
            Log.d("FatiguePlatform", "isUserTermCacheAgree");
            // Uses the application context, so the file is shared by every activity of the app.
            // Mode 0 is the private mode.
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", 0);
            if (sp != null) {
                boolean isLocalAgree = sp.getBoolean("sp_fatigue_user_term_agree_key", false);
                Log.d("FatiguePlatform", "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
                return isLocalAgree;
            }
            logMsg = "isUserTermCacheAgree sharedPreferences null.";
        }
        Log.d("FatiguePlatform", logMsg);
        return false;
    }


    /**
     * Reads a resource bundled on the classpath, not from assets. A missing resource gives a null
     * stream, and the resulting exception is printed, so an empty string comes back. Each line
     * gets a trailing newline, which the JSON parser ignores.
     */
    private String readChannelFile() {
        InputStream in = UserTermDialogManager.class.getResourceAsStream("/wellevia/sdk/ver_onesdk_channel.txt");
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bfReader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = bfReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            in.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        String str = sb.toString();
        return str;
    }

    /**
     * commit writes synchronously, so the value is on disk before the agree callback runs.
     */
    private void saveAgreedCache(Context context) {
        if (context == null) {
            Log.d("FatiguePlatform", "saveUserTermCacheAgree context null!");
            return;
        } else {
            Log.d("FatiguePlatform", "saveUserTermCacheAgree");
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("sp_fatigue_user_term_cache_file", 0);
            if (sp != null) {
                sp.edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
                Log.d("FatiguePlatform", "saveUserTermCacheAgree isLocalAgree=true");
            }
        }
    }


    /**
     * Exactly one of these is invoked per dialog shown. onAgreed is also invoked directly when
     * agreement is already known or when showUserTerm fails.
     */
    public interface UserTermCallback {
        void onAgreed();

        void onDisagreed();
    }


    /**
     * Picks the first array entry whose channelId equals this.channelId, and stops at that entry.
     * Returns null when the asset is missing, empty or not a JSON array, or when no entry matches.
     */
    private ChannelContent findChannelConfig(Context context) {
        ChannelContent targetConfig = null;
        String json = this.readCustomizeJson(context);
        try {
            if (!TextUtils.isEmpty(json)) {
                List<ChannelContent> configs = this.fromJson(json, new TypeToken<List<ChannelContent>>() {
                }.getType());
                if (configs != null && configs.size() > 0) {
                    for (ChannelContent config : configs) {
                        if (this.channelId - config.getChannelId() == 0) {
                            targetConfig = config;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetConfig;
    }

    /**
     * Sizes the buffer from available() and decodes it as UTF-8. Any exception is printed and
     * gives null, which findChannelConfig treats as no asset config. The finally block closes the
     * stream on every path.
     */
    private String readCustomizeJson(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("lib_one_channel_customize_privacy.json");
            byte[] imgBuffer = new byte[inputStream.available()];
            inputStream.read(imgBuffer);
            return bytesToString(imgBuffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Order matters here: the channel id must be resolved before checkAndShow, because
     * getContentHtml reads it. The callback must also be stored before that call, because
     * checkAndShow and the button handlers read this.callback.
     */
    public void showUserTerm(final Activity activity, final boolean wideLayout, UserTermCallback callback) {
        this.wideLayout = wideLayout;
        if (callback == null) {
            Log.e("FatiguePlatform", "UserTermManager IUserTermCallback can't be NULL!!!!");
        }
        // Once agreed in this process, later calls report agreement without reading files or
        // touching the activity.
        if (agreed) {
            callback.onAgreed();
            return;
        }
        try {
            final String channelName = this.readChannelName();
            Log.d("FatiguePlatform", "channelName=" + channelName);
            // Both the name and its mapped code must be non-empty. For example, a channel file
            // whose sdkName maps to "23" sets channelId to 23. An unknown name keeps the previous
            // channelId.
            if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(channelCodes.get(channelName))) {
                this.channelId = Integer.parseInt(channelCodes.get(channelName));
            }
        } catch (Exception e) {
            Log.e("FatiguePlatform", e.getMessage());
        } catch (Error err) {
            Log.e("FatiguePlatform", err.getMessage());
        }
        this.callback = callback;
        try {
            setFullscreenFlags(activity);
            // A launcher start on top of an existing task closes this extra instance
            if (!activity.isTaskRoot()) {
                Intent intent = activity.getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    if (Intent.ACTION_MAIN.equals(action)) {
                        activity.finish();
                        return;
                    }
                }
            }
            this.checkAndShow(activity);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onAgreed();
            }
            Log.e("FatiguePlatform", "openUserTerm Exception:" + e.getMessage());
        } catch (Error err) {
            Log.e("FatiguePlatform", err.getMessage());
        }
    }
}
