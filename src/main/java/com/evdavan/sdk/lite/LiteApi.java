/*
 * Declares the lite account surface: login in several modes, stored account history and last-login
 * lookup, contact and phone binding with captcha checks, nickname and avatar updates, country
 * codes and one-key authorization. Network-backed operations report through
 * EvdavanResponseCallback or listener objects. Account history, last login, country codes and
 * account removal return their result directly. The hosting Activity's onActivityResult has to be
 * forwarded so that third-party login handlers can finish.
 */
package com.evdavan.sdk.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.common.CaptchaType;

import java.util.List;

/**
 * Lite API, 登录、帐号管理、手机验证等
 */
public interface LiteApi {

    /**
     * 检查用户名是否存在
     */
    void checkUsername(Context context, String username, EvdavanResponseCallback<Object> responseCallback);

    /**
     * The host Activity forwards its own onActivityResult here. The implementation passes it on to
     * any active third-party login handler that asks for results.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 得到前一次登陆成功的账号信息(已隐藏登录名/邮箱/手机号)
     */
    Account getLastLoginAccount(Context context);

    /**
     * 添加联系方式(邮箱/手机)
     */
    void addContactInfo(Context context, String type, String contact, String captcha, EvdavanResponseCallback<Object> responseCallback);

    /**
     * 验证手机验证码
     */
    void checkPhoneCaptcha(Context context, String authCode, EvdavanResponseCallback<Object> responseCallback);

    /**
     * 验证手机验证码+绑定手机
     */
    void checkPhoneCaptchaAndBind(Context context, String authCode, String phone, String areaCode, EvdavanResponseCallback<Object> responseCallback);

    /**
     * 验证手机验证码+修改手机号
     */
    void checkPhoneCaptchaAndChangeBind(Context context, String authCode, String phone, String areaCode, EvdavanResponseCallback<Object> responseCallback);

    /**
     * 重新发送手机验证码
     */
    void sendPhoneCaptcha(Context context, String phone, String areaCode, int captchaType, EvdavanResponseCallback<Object> responseCallback);

    /**
     * 发送验证码
     *
     * @param captchaType 验证码类型
     */
    void sendAuthCode(Context context, String account, String areaCode, CaptchaType captchaType, OnSendCaptchaStateListener onSendCaptchaStateListener);

    /**
     * 登陆
     */
    void login(Activity activity, EvdavanLoginActionLite evdavanLoginAction);


    /**
     * 更新头像
     */
    void updateAvatarImg(Context context, String imagePath, boolean cover, EvdavanPlatform.OnAccountInfoUpdateListener onAccountInfoUpdateListener);

    /**
     * checkNoticeCode is handed unchanged to the nickname update task. As with the avatar update,
     * the implementation skips the call when no one is logged in or the network is down.
     */
    void updateNickName(Context context, String nickname, boolean checkNoticeCode, EvdavanPlatform.OnAccountInfoUpdateListener onAccountInfoUpdateListener);

    /**
     * 更新配置信息
     */
    void updateConfigs(Context context);

    /**
     * 获取用户账号
     */
    void getUserInfo(Context context, EvdavanResponseCallback<Account> responseCallback);

    /**
     * 获取登陆历史记录
     */
    List<Account> getAccountHistory(Context context);

    /**
     * 移除登陆历史记录
     */
    boolean removeAccount(Context context, Account account);

    /**
     * 获取国家区号列表
     */
    List<CountryCode> getCountryCodeList(Context context);

    /**
     * 添加登陆监听
     */
    void setOnLoginStateListener(OnLiteLoginStateListener onLiteLoginStateListener);

    /**
     * 一键登录授权
     */
    void startLoginAuth(Context context, c.b.a.a.c.b oneKeyAuthListener, int time);

    /**
     * 免密授权手机
     */
    void getAuthPhoneInfo(Context context, c.b.a.a.c.b oneKeyAuthListener, int time);

}
