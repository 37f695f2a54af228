/*
 * Builds parameter maps for the account, captcha, message, QR, forum, order and config endpoints
 * in ApiUrls, sends them through one HttpDownloader, and parses the JSON reply with JsonHelper
 * into a StandardBaseResult or ForumBaseResult. Each public method fills a fresh HashMap and
 * passes it to a helper. The helper adds identity, device and app fields plus an MD5 sign to that
 * same map, and requestRaw then wraps it in an HttpRequest with a UTF-8 ParamEncoder. An empty or
 * unparsable reply yields the helper's new empty result. The sign hashes whatever the map holds at
 * that moment, so every field must be put before signing.
 */
package com.evdavan.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ActivityWmPassport;
import com.evdavan.sdk.bean.AccountStatus;
import com.evdavan.sdk.bean.BigRQueryResult;
import com.evdavan.sdk.bean.CategoryListData;
import com.evdavan.sdk.bean.Comment;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.bean.FloatInfoBean;
import com.evdavan.sdk.bean.ForumAccount;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumFavoriteList;
import com.evdavan.sdk.bean.ForumProfile;
import com.evdavan.sdk.bean.ForumThreadList;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.OnLineDevices;
import com.evdavan.sdk.bean.OrderDetail;
import com.evdavan.sdk.bean.PhoneInfo;
import com.evdavan.sdk.bean.QrCodeInfo;
import com.evdavan.sdk.bean.SdkConfig;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.SystemMessage;
import com.evdavan.sdk.bean.SystemSession;
import com.evdavan.sdk.bean.ThemeDetail;
import com.evdavan.sdk.bean.UploadResult;
import com.evdavan.sdk.bean.UserIdentification;
import com.evdavan.sdk.device.DeviceInfoCollector;
import com.evdavan.sdk.device.LogParams;
import com.evdavan.sdk.floatwindow.FloatWindowConfig;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.Md5Util;
import com.evdavan.sdk.util.PackageUtil;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApiClient {
    /**
     * Holds the application context rather than the one passed in, so the client does not keep a
     * reference to a shorter-lived component such as an Activity. It is used for package data,
     * preferences, device ids and every HttpRequest.
     */
    protected Context context;
    /**
     * The single transport behind all string, byte and upload requests in this class. It also
     * receives the save-result listener set through setListener.
     */
    protected HttpDownloader downloader;

    /**
     * Wires the context and the downloader together. Both fields stay null when a null context is
     * passed, because of the early return below.
     */
    public ApiClient(Context context) {
        // Returning here skips both assignments, so context and downloader remain null for the
        // life of this instance.
        if(context == null){
            return;
        }
        this.context = context.getApplicationContext();
        downloader = new HttpDownloader(this.context);
    }

    /**
     * Forwards the listener straight to the downloader. It has no effect on the JSON request
     * helpers in this class.
     */
    public void setListener(ImageLoader.SaveResultListener listener) {
        downloader.setSaveResultListener(listener);
    }

    /**
     * Generic form of the timed request: it signs params, sends them with request method 0 and the
     * given timeouts, and parses the reply into the caller's TypeToken type. getVersionInfo passes
     * -1 for both timeouts, which leaves the downloader's own timeouts in place.
     */
    protected <T> StandardBaseResult<T> requestStringWithRange(String url, Map<String, String> params,
                                                               int timeOut, int connTimeOut, boolean encrypt,
                                                               TypeToken<StandardBaseResult<T>> type)
    {
        StandardBaseResult<T> result = new StandardBaseResult<>();

        // Adds t, appId, channelId, device fields and sign to the caller's map before sending. The
        // caller's map is therefore modified in place and should not be reused for a second
        // request.
        addCommonParams(params);
        String dataJson = this.requestStringWithRange(url, params, timeOut, connTimeOut, encrypt);

        // An empty reply returns the freshly constructed result, so callers see a default result
        // object rather than null.
        if(TextUtils.isEmpty(dataJson)){
            return result;
        }
        // A parse failure is only logged; the method still returns the empty result created above.
        try {
            result = JsonHelper.fromJsonType(dataJson, type);
        }
        catch (Exception e) {
            Logger.logDebug("Downloader", "sendStandardPostRequest " + e.getMessage());
        }
        return result;
    }

    /**
     * Plain-string variant with no signing step of its own. The params must already carry their
     * common fields and sign.
     */
    protected String requestStringWithRange(String url, Map<String, String> params,
                                            int timeOut, int connTimeOut, boolean encrypt)
    {
        // Uses request method 0, unlike getRawString, which uses 1. The two timeouts are passed
        // through so that requestRaw can apply them when they are not negative.
        return requestRaw(url, params, timeOut, connTimeOut, "UTF-8", (short) 0, encrypt);
    }

    /**
     * Post a request without attaching access token.
     *
     * @param url        Request url
     * @param params     Request parameters
     * @param type A step-by-step deserializer
     * @param <T>        Type of data node in the result
     * @return Data node as type specified in type converted by Gson
     */
    protected <T> StandardBaseResult<T> postForm(String url, Map<String, String> params,
                                                 TypeToken<StandardBaseResult<T>> type)
    {
        return postFormWithSign(url, params, true, type);
    }



    /**
     * Post a request without attaching access token.
     *
     * @param url        Request url
     * @param params     Request parameters
     * @param withSign   Is sign needed
     * @param type A step-by-step deserializer
     * @param <T>        Type of data node in the result
     * @return Data node as type specified in type converted by Gson
     */
    protected <T> StandardBaseResult<T> postFormWithSign(String url, Map<String, String> params,
                                                         boolean withSign, TypeToken<StandardBaseResult<T>> type)
    {
        StandardBaseResult<T> result = new StandardBaseResult<>();
        // Common params and the sign are added whatever withSign says. The flag is only forwarded
        // to requestStringSigned.
        addCommonParams(params);

        // Goes through request method 0 with default timeouts. postAuthStandard goes through
        // method 1 instead, so the choice of helper decides the method that reaches the
        // downloader.
        String dataJson = requestStringSigned(url, params, withSign);
        if(TextUtils.isEmpty(dataJson)){
            return result;
        }
        try {
            result = JsonHelper.fromJsonType(dataJson, type);
        }
        catch (Exception e) {
            Logger.logDebug("Downloader", "sendStandardPostRequest " + e.getMessage());
        }
        return result;
    }

    /**
     * Requests a phone captcha for a logged-in account. The account's userId and token are added
     * by postAuthStandard.
     */
    public StandardBaseResult sendCellphoneCode(Account account, String areaCodeId, String phoneNo, int type)
    {
        Map<String, String> params = new HashMap<>(10);
        params.put("type", String.valueOf(type));
        // An empty or null area code is left out of the map entirely, rather than being sent as an
        // empty value.
        if (!StringUtils.isEmptyOrNull(areaCodeId)) {
            params.put("areaCodeId", areaCodeId);
        }
        params.put("cellphone", phoneNo);
        return postAuthStandard(ApiUrls.sendPhoneCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Same endpoint and fields as the overload above, but with no areaCodeId key at all.
     */
    public StandardBaseResult sendCellphoneCode(Account account, String phoneNo, int type)
    {
        Map<String, String> params = new HashMap<>(10);
        params.put("type", String.valueOf(type));
        params.put("cellphone", phoneNo);
        return postAuthStandard(ApiUrls.sendPhoneCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Uses the no-login captcha endpoint, so no userId or token is added; only common params and
     * the sign go with the phone and type.
     */
    public StandardBaseResult sendCellphoneCodeByUser(String areaCodeId, String phone, int type) {
        Map<String, String> params = new HashMap<>(10);
        params.put("type", String.valueOf(type));
        if (!StringUtils.isEmptyOrNull(areaCodeId)) {
            params.put("areaCodeId", areaCodeId);
        }
        params.put("cellphone", phone);
        return postNoAccountStandard(ApiUrls.sendPhoneCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Checks a phone captcha for a logged-in account. No type or area code is sent.
     */
    public StandardBaseResult verifyCellphoneAccount(Account account, String phone, String captcha)
    {
        Map<String, String> params = new HashMap<>(10);
        params.put("cellphone", phone);
        params.put("captcha", captcha);
        return postAuthStandard(ApiUrls.checkPhoneCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Login-free captcha check. The area code is again optional, while type is always sent as its
     * decimal string.
     */
    public StandardBaseResult verifyCaptcha(String areaCodeId, String phone, String captcha, int type) {
        Map<String, String> params = new HashMap<>(10);
        if (!StringUtils.isEmptyOrNull(areaCodeId)) {
            params.put("areaCodeId", areaCodeId);
        }
        params.put("cellphone", phone);
        params.put("captcha", captcha);
        params.put("type", String.valueOf(type));
        return postNoAccountStandard(ApiUrls.checkPhoneCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Sends userId and token as ordinary fields because postNoAccountStandard passes a null
     * account, so addAuthParams adds none itself. The endpoint is the same one used by the
     * logged-in sendCellphoneCode.
     */
    public StandardBaseResult changeAreaPhone(String userId, String token, String areaCodeId, String phone, int type) {
        Map<String, String> params = new HashMap<>(10);
        params.put("type", String.valueOf(type));
        if (!StringUtils.isEmptyOrNull(areaCodeId)) {
            params.put("areaCodeId", areaCodeId);
        }
        params.put("cellphone", phone);
        // These must be put before the helper signs the map, or they would not be part of the
        // hashed values.
        params.put("userId", userId);
        params.put("token", token);
        return postNoAccountStandard(ApiUrls.sendPhoneCaptchaUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Login-free phone captcha request without an area code.
     */
    public StandardBaseResult sendCodeByPhone(String phone, int type) {
        Map<String, String> params = new HashMap<>(10);
        params.put("type", String.valueOf(type));
        params.put("cellphone", phone);
        return postNoAccountStandard(ApiUrls.sendPhoneCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Sends an email captcha for a logged-in account, so the account's userId and token travel
     * with it.
     */
    public StandardBaseResult sendEmailCaptchaByUser(Account account, String email) {
        Map<String, String> params = new HashMap<>(10);
        params.put("email", email);
        return postAuthStandard(ApiUrls.sendEmailCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Login-free counterpart of sendEmailCaptchaByUser, posting to the no-login email captcha
     * endpoint.
     */
    public StandardBaseResult sendEmailCode(String email){
        Map<String, String> params = new HashMap<>(10);
        params.put("email", email);
        return postNoAccountStandard(ApiUrls.sendEmailCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }


    /**
     * Despite its name, this posts the email together with a captcha to the login-free email
     * captcha check endpoint.
     */
    public StandardBaseResult sendEmailCaptcha(String email, String captcha) {
        Map<String, String> params = new HashMap<>(10);
        params.put("email", email);
        params.put("captcha", captcha);
        return postNoAccountStandard(ApiUrls.checkEmailCaptchaWithOutLoginUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Checks an email captcha on behalf of a logged-in account.
     */
    public StandardBaseResult bindEmail(Account account, String email, String captcha)
    {
        Map<String, String> params = new HashMap<>(10);
        params.put("email", email);
        params.put("captcha", captcha);
        return postAuthStandard(ApiUrls.checkEmailCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Sends only the username plus common fields to the register-username check endpoint.
     */
    public StandardBaseResult queryUsername(final String username) {
        Map<String, String> params = new HashMap<>(10);
        params.put("username", username);
        return postNoAccountStandard(ApiUrls.checkRegisterUsernameUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * The account must be non-null, because its email is read directly before the request is
     * built.
     */
    public StandardBaseResult bindNewEmail(final Account account, final String newEmail, final String captcha)
    {
        Map<String, String> params = new HashMap<>(10);
        params.put("newEmail", newEmail);
        params.put("captcha", captcha);
        // The old email is sent only when the account already has one, so a first binding carries
        // just newEmail and captcha.
        if (!TextUtils.isEmpty(account.getEmail())) {
            params.put("oldEmail", account.getEmail());
        }
        return postAuthStandard(ApiUrls.checkEmailCaptchaAndBindUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Same endpoint as verifyCaptcha, but with no area code and no type field.
     */
    public StandardBaseResult verifyCodeByPhoneNumber(String phoneNumber, String inputText)
    {
        Map<String, String> param = new HashMap<>(10);
        param.put("cellphone", phoneNumber);
        param.put("captcha", inputText);
        return postNoAccountStandard(ApiUrls.checkPhoneCaptchaWithOutLoginUrl, param, true, new TypeToken<StandardBaseResult<Object>>() {});
    }


    /**
     * Sends only the app's version name from PackageUtil, plus auth and common fields, to
     * sendPhoneCaptchaFromGameUrl. The reply body type is Void.
     */
    public StandardBaseResult<Void> resetVersionFlag(final Account account)
    {
        Map<String, String> param = new HashMap<>();
        param.put("version", PackageUtil.getVersionName(context));
        return postAuthStandard(ApiUrls.sendPhoneCaptchaFromGameUrl, account, param, true, new TypeToken<StandardBaseResult<Void>>() {});
    }

    /**
     * Validates a captcha together with the app version name and the numeric type.
     */
    public StandardBaseResult<Void> verifyGamePhoneCaptcha(Account account, String captcha, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("captcha", captcha);
        params.put("version", PackageUtil.getVersionName(context));
        params.put("type", String.valueOf(type));
        return postAuthStandard(ApiUrls.validatePhoneCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Void>>() {});
    }

    /**
     * Uses the same endpoint as verifyCellphoneAccount, but adds the type field.
     */
    public StandardBaseResult verifyPhoneCaptcha(Account account, String phone, String captcha, int type){
        Map<String, String> param = new HashMap<String, String>(10);
        param.put("cellphone", phone);
        param.put("captcha", captcha);
        param.put("type", String.valueOf(type));
        return postAuthStandard(ApiUrls.checkPhoneCaptchaUrl, account, param, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Checks the code sent to a phone and adds that phone as the account's contact phone.
     */
    public StandardBaseResult<Void> verifyPhoneCaptcha(Account account, String areaCodeId, String phone, String captcha) {
        Map<String, String> params = new HashMap<>(10);
        // The area code is put even when it is null or empty. encodeParams then drops it from the
        // body, while signParams still hashes its value.
        params.put("areaCodeId", areaCodeId);
        params.put("cellphone", phone);
        params.put("captcha", captcha);
        return postAuthStandard(ApiUrls.addContactInfoUrl, account, params, true, new TypeToken<StandardBaseResult<Void>>() {});
    }

    /**
     * Adds authFlag and an optional QR value to the logged-in phone captcha check.
     */
    public StandardBaseResult<Void> verifyPhoneCaptcha(Account account, String phone, String captcha, int type,
                                                       String authFlag, @Nullable String qrValue) {
        Map<String, String> params = new HashMap<>(10);
        params.put("cellphone", phone);
        params.put("captcha", captcha);
        params.put("type", String.valueOf(type));
        params.put("authFlag", authFlag);
        // qrValue is included only when it is non-empty, so ordinary checks without a QR scan omit
        // the key.
        if (!TextUtils.isEmpty(qrValue)) {
            params.put("qrValue", qrValue);
        }
        return postAuthStandard(ApiUrls.checkPhoneCaptchaUrl, account, params, true, new TypeToken<StandardBaseResult<Void>>() {});
    }

    /**
     * Sends userId and token as ordinary fields through the no-account path, to the same endpoint
     * used by bindGamePhone and sendAreaPhoneCaptcha. The reply is parsed as PhoneInfo.
     */
    public StandardBaseResult<PhoneInfo> unbindPhone(String userId, String token, String areaCodeId, String phone, String captcha)
    {
        Map<String, String> params = new HashMap<>();
        params.put("areaCodeId", areaCodeId);
        params.put("cellphone", phone);
        params.put("captcha", captcha);
        params.put("version", PackageUtil.getVersionName(context));
        params.put("userId", userId);
        params.put("token", token);
        return postNoAccountStandard(ApiUrls.gameCheckPhoneCaptchaAndBindUrl, params, true, new TypeToken<StandardBaseResult<PhoneInfo>>() {});
    }

    /**
     * Posts identity details with explicit userId and token. The reply is parsed as
     * UserIdentification.
     */
    public StandardBaseResult<UserIdentification> realNameAuth(final String userId, final String token, final String areaCodeId, String idNumber, String realName, boolean needCheck)
    {
        Map<String, String> params = new HashMap<>(10);
        params.put("userId", userId);
        params.put("token", token);
        params.put("areaCodeId", areaCodeId);
        params.put("idNumber", idNumber);
        params.put("realName", realName);
        // The boolean becomes the literal string "true" or "false".
        params.put("needCheck", String.valueOf(needCheck));
        return postNoAccountStandard(ApiUrls.checkUserIdentificationUrl, params, true, new TypeToken<StandardBaseResult<UserIdentification>>() {});
    }

    /**
     * Same endpoint and fields as bindGamePhone plus a type field, but the reply is parsed as
     * PhoneInfo instead of Void.
     */
    public StandardBaseResult<PhoneInfo> sendAreaPhoneCaptcha(Account account, String areaCodeId, String phone, String captcha, int type) {
        Map<String, String> param = new HashMap<>();
        param.put("areaCodeId", areaCodeId);
        param.put("cellphone", phone);
        param.put("captcha", captcha);
        param.put("version", PackageUtil.getVersionName(context));
        param.put("type", String.valueOf(type));
        return postAuthStandard(ApiUrls.gameCheckPhoneCaptchaAndBindUrl, account, param, true, new TypeToken<StandardBaseResult<PhoneInfo>>() {});
    }

    /**
     * Binds a phone for a logged-in account. The current version name is sent along with it.
     */
    public StandardBaseResult<Void> bindGamePhone(Account account, String areaCodeId, String phone, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("areaCodeId", areaCodeId);
        params.put("cellphone", phone);
        params.put("captcha", captcha);
        params.put("version", PackageUtil.getVersionName(context));
        return postAuthStandard(ApiUrls.gameCheckPhoneCaptchaAndBindUrl, account, params, true, new TypeToken<StandardBaseResult<Void>>() {});
    }

    /**
     * Replaces the account's phone. The account must be non-null, since its current phone is read
     * below.
     */
    public StandardBaseResult<PhoneInfo> updatePhone(Account account, String areaCodeId, String phone, String captcha, int type) {
        Map<String, String> params = new HashMap<>(10);
        params.put("areaCodeId", areaCodeId);
        params.put("newCellphone", phone);
        params.put("captcha", captcha);
        // oldCellphone is added only when the account already has a phone on record.
        if (!TextUtils.isEmpty(account.getPhone())) {
            params.put("oldCellphone", account.getPhone());
        }
        params.put("type", String.valueOf(type));
        return postAuthStandard(ApiUrls.checkPhoneCaptchaAndBindUrl, account, params, true, new TypeToken<StandardBaseResult<PhoneInfo>>() {});
    }

    /**
     * Starts or continues a private-message session with the given uid list. The reply is parsed
     * as the resulting Session.
     */
    public StandardBaseResult<Session> sendSessionMessage(final Account account, final String uids, final String content)
    {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("uids", uids);
        parameters.put("message", content);
        return postAuthStandard(ApiUrls.startPmUrl, account, parameters, true, new TypeToken<StandardBaseResult<Session>>() {});
    }

    /**
     * Uploads a voice file under the form field "pic" to the same start endpoint used for text.
     * The message type and audio length taken from the Message are sent as fields.
     */
    public StandardBaseResult<Session> sendSessionVoice(final Account account, final String uids, final String filePath, final Message message)
    {
        Map<String, String> params = new HashMap<>();
        params.put("uids", uids);
        params.put("type", String.valueOf(message.getMessageType()));
        params.put("voiceSec", String.valueOf(message.getAudioLength()));
        return uploadFileResult(ApiUrls.startPmUrl, account, params, true, "pic", filePath, new TypeToken<StandardBaseResult<Session>>() {});
    }

    /**
     * Uses postAuthRequest, the one helper that passes false as its flag. The caller's
     * access_token is sent beside the token that addAuthParams adds.
     */
    public StandardBaseResult<Object> updateNickname(Account account, String nickname, String accessToken) {
        Map<String, String> parameters = new HashMap<>(10);
        parameters.put("nickname", nickname);
        parameters.put("access_token", accessToken);
        return postAuthRequest(ApiUrls.changeNickNameUrl, account, parameters, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Sends an empty map, so the request carries only the common fields and the sign.
     */
    public StandardBaseResult getNoticeCount() {
        Map<String, String> params = new HashMap<>(10);
        return postNoAccountStandard(ApiUrls.remindUrl, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * The reply is parsed as FloatInfoBean even though the declared return type is the raw
     * StandardBaseResult.
     */
    public StandardBaseResult getNotices(Account account, long lastTime) {
        Map<String, String> params = new HashMap<>(8);
        // A lastTime of 0 means no cursor, so the key is left out.
        if (lastTime != 0) {
            params.put("lastTime", String.valueOf(lastTime));
        }
        params.put("version", "4.41.0");
        return postAuthStandard(ApiUrls.newTipMsgUrl, account, params, true, new TypeToken<StandardBaseResult<FloatInfoBean>>() {});
    }


    /**
     * 更改绑定手机号接口
     *
     * @param userId    账号userId
     * @param userToken 账号token
     * @param areaId    区号id
     * @param phone     需要更改的手机号
     * @param code      验证码
     * @param oldPhone  原手机号
     * @return
     */
    public StandardBaseResult updatePhone(String userId, String userToken, String areaId, String phone,
                                                 String code, String oldPhone) {

        Map<String, String> params = new HashMap<>(10);
        params.put("areaCodeId", areaId);
        params.put("newCellphone", phone);
        params.put("captcha", code);
        // oldCellphone is optional here too, and empty values are left out of the map.
        if (!TextUtils.isEmpty(oldPhone)) {
            params.put("oldCellphone", oldPhone);
        }
        params.put("userId", userId);
        params.put("token", userToken);
        return postNoAccountStandard(ApiUrls.checkPhoneCaptchaAndBindUrl, params, true,
                new TypeToken<StandardBaseResult<Object>>() {});

    }

    /**
     * 重置密码
     *
     * @param cellphone   手机号
     * @param newPassword 新密码
     * @return
     */
    public StandardBaseResult<Account> resetPasswordPhone(String cellphone, String newPassword) {

        // Login-free password reset by phone. The reply is parsed as the updated Account.
        Map<String, String> params = new HashMap<>(10);
        params.put("cellphone", cellphone);
        params.put("newPwd", newPassword);
        return postNoAccountStandard(ApiUrls.updatePwdByPhoneUrl, params, true, new TypeToken<StandardBaseResult<Account>>() {});
    }

    /**
     * 重置密码
     *
     * @param email       邮箱
     * @param newPassword 新密码
     * @return
     */
    public StandardBaseResult<Account> resetPasswordEmail(String email, String newPassword) {

        // Email counterpart of resetPasswordPhone, sending email and newPwd.
        Map<String, String> params = new HashMap<>(10);
        params.put("email", email);
        params.put("newPwd", newPassword);
        return postNoAccountStandard(ApiUrls.updatePwdByEmailUrl, params, true, new TypeToken<StandardBaseResult<Account>>() {});
    }

    /**
     * Loads account details by passing userId and token as plain fields through the no-account
     * path.
     */
    public StandardBaseResult<Account> fetchAccount(String userId, String token) {

        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        return postNoAccountStandard(ApiUrls.userInfoUrl, params, true, new TypeToken<StandardBaseResult<Account>>() {});
    }


    /**
     * 按手机号查询账号状态
     *
     * @param account 手机号，可为空
     */
    public StandardBaseResult<AccountStatus> queryAccountByPhone(String account) {
        Map<String, String> params = new HashMap<>();
        // When the phone is empty, the request carries only the common fields and the sign.
        if(!TextUtils.isEmpty(account)){
            params.put("cellphone", account);
        }
        return postFormWithSign(ApiUrls.whetherSetPasswordUrl, params, true, new TypeToken<StandardBaseResult<AccountStatus>>() {});
    }

    /**
     * 获取区号接口
     */
    public StandardBaseResult<ArrayList<CountryCode>> getCountryCodes() {
        // Fetches the area code list. The map starts empty, so only the common fields and the sign
        // are sent.
        Map<String, String> params = new HashMap<>(10);
        return postFormWithSign(ApiUrls.areaCodeListUrl, params, true, new TypeToken<StandardBaseResult<ArrayList<CountryCode>>>() {});
    }

    /**
     * 扫码后查询二维码信息
     *
     * @param qrValue 二维码信息
     */
    public StandardBaseResult<QrCodeInfo> getQrScanResult(Account account,String qrValue) {
        Map<String, String> params = new HashMap<>();
        // The account must be non-null. Its id and token are put by hand because the no-account
        // helper will not add them.
        params.put("userId", account.getUserId()+"");
        params.put("token", account.getToken());
        params.put("qrValue", qrValue);
         return postNoAccountStandard(ApiUrls.sdkCheckQrUrl, params, true, new TypeToken<StandardBaseResult<QrCodeInfo>>(){});
    }

    /**
     * 扫码登陆用户扫码确认接口
     *
     * @param account  账号
     * @param qrValue 二维码信息
     */
    public StandardBaseResult<Object> scanQrCode(Account account,String qrValue) {
        // Confirms a QR login for the given account, with the same hand-built identity fields as
        // getQrScanResult.
        Map<String, String> params = new HashMap<>();
        params.put("userId", account.getUserId()+"");
        params.put("token", account.getToken());
        params.put("qrValue", qrValue);
        return postNoAccountStandard(ApiUrls.sdkBindLoginQrUrl, params, true, new TypeToken<StandardBaseResult<Object>>(){});
    }

    public StandardBaseResult<Object> getOsStatus(Account account) {
        Map<String, String> params = new HashMap<>();
        // osType is sent only when the stored QR platform value is non-zero; 0 means none is
        // stored.
        int state = AppPreferences.getInstance().getQrAccountPlatform(context);
        if (state !=0) {
            params.put("osType", Integer.toString(state));
        }
        return postAuthStandard(ApiUrls.sdkValidateUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    public ForumBaseResult<UploadResult> uploadForumFileByName(String filePath) {
        Map<String, String> params = new HashMap<>();
        // The upload goes to the legacy API with module forumupload. Forum-style identity fields
        // are used instead of the standard ones.
        params.put("module", "forumupload");
        return uploadForumFile(ApiUrls.legacyApiUrl, params, filePath, new TypeToken<ForumBaseResult<UploadResult>>() {});
    }

    /**
     * Posts an empty map to generateQrUrl and parses the reply as QrCodeInfo.
     */
    public StandardBaseResult<QrCodeInfo> getPrivacyInfo() {

        Map<String, String> params = new HashMap<>();
        return postNoAccountStandard(ApiUrls.generateQrUrl, params, true, new TypeToken<StandardBaseResult<QrCodeInfo>>() {});
    }

    /**
     * 上传个人头像
     *
     * @param account 帐户
     * @param mFile   头像文件
     * @return
     */
    public StandardBaseResult<String> uploadAvatar(Account account, String mFile) {

        // Uploads the avatar file under the form field "avatar" with auth and common fields. The
        // reply's data node is a String.
        Map<String, String> params = new HashMap<>();
        return uploadFileResult(ApiUrls.uploadHeadImgUrl, account, params, true,
                "avatar", mFile, new TypeToken<StandardBaseResult<String>>() {});
    }

    /**
     * 获取会话列表
     *
     * @param account 帐户
     * @return
     */
    public StandardBaseResult<List<Session>> getSessions(Account account) {
        Map<String, String> params = new HashMap<>();
        // supportType is fixed at "5" for all three session and message list calls in this class.
        params.put("supportType", "5");
        return postAuthStandard(ApiUrls.getPmListsUrl, account, params, true,//
                new TypeToken<StandardBaseResult<List<Session>>>() {});
    }

    /**
     * 获取账号私信消息列表
     *
     * @param account   帐户
     * @param lastMsgId 最后一条消息id
     * @param sessionId 会话id
     * @param limit     获取的消息数量
     * @return
     */
    public StandardBaseResult<List<Message>> getMessages(Account account, long lastMsgId, long sessionId,
                                                         int limit)
    {
        Map<String, String> params = new HashMap<>();
        params.put("supportType", "5");
        // pMid is the last message id used as the paging cursor, and pLid is the session id.
        params.put("pMid",
                Long.toString(lastMsgId));
        params.put("pLid", Long.toString(sessionId));
        params.put("pageSize", limit + "");// 消息个数
        return postAuthStandard(ApiUrls.getListMessagesUrl, account, params, true,//
                new TypeToken<StandardBaseResult<List<Message>>>() {});
    }

    /**
     * 发送私信
     *
     * @param account   帐户
     * @param sessionId 会话id
     * @param content   内容
     * @return
     */
    public StandardBaseResult<Message> sendMessage(Account account, long sessionId, String content) {
        // Sends a text message into an existing session, identified by its id.
        Map<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(sessionId));
        params.put("message", content);
        return postAuthStandard(ApiUrls.sendPmUrl, account, params, true, //
                new TypeToken<StandardBaseResult<Message>>() {});
    }

    /**
     * 发送私信语音
     */

    public StandardBaseResult<Message> sendVoiceMessage(Account account, long sessionId, String mPhoto, int seconds,
                                                        int type)
    {
        // Uploads the media file under "pic" to startMediaPmUrl. The type and the duration in
        // seconds go as fields.
        Map<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(sessionId));
        params.put("type", type + "");
        params.put("voiceSec", String.valueOf(seconds));// 语音时间
        return uploadFileResult(ApiUrls.startMediaPmUrl, account, params, true, //
                "pic", mPhoto, new TypeToken<StandardBaseResult<Message>>() {});
    }

    /**
     * 获取私信图片或语音的二进制数据
     *
     * @param account   帐户
     * @param message   消息 这里是Message 不是Session
     * @param needSmall 是否请求缩略图
     * @return
     */
    public StandardBaseResult<byte[]> getMessageFile(Account account, Message message, boolean needSmall) {
        Map<String, String> params = new HashMap<>();
        params.put("pLid", Long.toString(message.getSessionId()));
        params.put("pMid", Long.toString(message.getMessageId()));
        params.put("needSmall", Boolean.toString(needSmall));

        // Signs the map with auth and common fields, but the map is then passed straight to
        // HttpRequest rather than through requestRaw.
        addAuthParams(params, account);

        // Request method 1 and no custom ParamEncoder. The reply is raw bytes and is wrapped by
        // toDataResult.
        HttpRequest request = new HttpRequest(context, ApiUrls.getPmMultiBytesUrl, (short) 1, params);

        return toDataResult(downloader.requestBytes(request));
    }

    /**
     * 获取单个会话详细
     *
     * @param account 帐户
     * @param Uids    会话
     * @return
     */
    public StandardBaseResult<Session> getSession(Account account, String Uids) {
        // Looks up one session by its uid list, using the same fixed supportType as the list call.
        Map<String, String> params = new HashMap<>();
        params.put("supportType", "5");
        params.put("uids", Uids);
        return postAuthStandard(ApiUrls.getPmUrl, account, params, true,//
                new TypeToken<StandardBaseResult<Session>>() {});
    }

    public StandardBaseResult<Boolean> getPendingStatus(final Account account) {
        // The map is empty, so only the account's identity and common fields are sent.
        final Map<String, String> executionUrl = new HashMap<String, String>();
        return postAuthStandard(ApiUrls.hasNewPmUrl, account, executionUrl, true, new TypeToken<StandardBaseResult<Boolean>>() {});
    }


    /**
     * 获取系统消息列表
     */
    public StandardBaseResult<List<SystemMessage>> getSystemMessages(final Account account, int pageNo, int pageSize,
                                                                     int type) {
        // type, pageNo and pageSize are always sent as decimal strings.
        Map<String, String> param = new HashMap<String, String>(20);
        param.put("type", type + "");
        param.put("pageNo", pageNo + "");
        param.put("pageSize", pageSize + "");
        return postAuthStandard(ApiUrls.getAllMsgUrl, account, param, true,//
                new TypeToken<StandardBaseResult<List<SystemMessage>>>() {});
    }

    public StandardBaseResult<List<SystemSession>> getSystemSessions(final Account account, long appMsgId,
                                                                     long sysMsgId, long userMsgId) {
        // All three message-id cursors are always sent, 0 included.
        final Map<String, String> executionUrl = new HashMap<String, String>(20);
        executionUrl.put("appMsgId",
                appMsgId+ "");
        executionUrl.put("sysMsgId",
                sysMsgId+ "");
        executionUrl.put("userMsgId",
                userMsgId+ "");
        return postAuthStandard(ApiUrls.getLatestMsgUrl, account, executionUrl, true, new TypeToken<StandardBaseResult<List<SystemSession>>>() {});
    }

    /**
     * 请求好友信息
     *
     * @param account 帐户
     * @param userId  好友id
     * @return
     */
    public StandardBaseResult<Friend> getFriend(final Account account, long userId) {
        // The friend's id goes in dispUserId, kept apart from the caller's own userId added by
        // addAuthParams.
        Map<String, String> param = new HashMap<String, String>(10);
        param.put("dispUserId",
                userId+ "");
        return postAuthStandard(ApiUrls.showUserInfoUrl, account, param, true,//
                new TypeToken<StandardBaseResult<Friend>>() {});
    }


    /**
     * Wraps fetchBytes so that an empty or null download becomes code 1 and a successful one
     * becomes code 0 with the bytes.
     */
    public StandardBaseResult<byte[]> downloadBytes(String url){
        return toDataResult(fetchBytes(url));
    }

    /**
     * Plain byte fetch with method 0 and no params, so nothing is signed or appended.
     */
    public byte[] fetchBytes(String url) {
        HttpRequest req = new HttpRequest(context, url, (short) 0, null);
        return downloader.requestBytes(req);
    }

    /**
     * 二维码创建
     */
    public StandardBaseResult<byte[]> createQrCode(final String qrValue, final int height, final int width) {
        // Unlike the JSON helpers, this path adds no common fields or sign. appId is the only
        // identity field sent.
        Map<String, String> params = new HashMap<>();
        params.put("appId", Integer.toString(CorePlatform.getInstance().getPayType(context)));
        params.put("qrValue", qrValue);
        params.put("height", Integer.toString(height));
        params.put("width", Integer.toString(width));
        // The logo is a fixed 30 dp square, converted to pixels for the current screen before
        // being sent.
        params.put("logoHeight", Integer.toString(ScreenUtils.dp2px(context, 30)));
        params.put("logoWidth", Integer.toString(ScreenUtils.dp2px(context, 30)));
        // Method 1 with the raw map. The image bytes are returned through toDataResult.
        HttpRequest req = new HttpRequest(context, ApiUrls.getUrlQrcodeUrl, (short) 1, params);
        return toDataResult(downloader.requestBytes(req));
    }


    /**
     * Default timeouts (-1) and method 0. The boolean is handed on to requestRaw unchanged.
     */
    protected String requestStringSigned(String url, Map<String, String> params, boolean isEncrypt)
    {
        return requestRaw(url, params, -1, -1, "UTF-8", (short) 0, isEncrypt);
    }

    /**
     * Central path for most calls in this class. It adds the account's userId and token when the
     * account is non-null, then the common fields and sign, sends with method 1, and parses the
     * reply as type.
     */
    protected <T> StandardBaseResult<T> postAuthStandard(String url, Account account, Map<String, String> params,
                                                         boolean isEncrypt, TypeToken<StandardBaseResult<T>> type)
    {
        StandardBaseResult<T> result = new StandardBaseResult<>();
        // Identity must go in before addCommonParams runs inside addAuthParams, so that userId and
        // token are covered by the sign.
        addAuthParams(params, account);

        // getRawString uses method 1, whereas postFormWithSign reaches method 0.
        String dataJson = this.getRawString(url, params, isEncrypt);
        // An empty reply returns the new, empty result and skips parsing.
        if(TextUtils.isEmpty(dataJson)){
            return result;
        }

        // Any exception from JsonHelper is logged and swallowed, leaving the empty result.
        try {
            result = JsonHelper.fromJsonType(dataJson, type);
        }
        catch (Exception e) {
            Logger.logDebug("Downloader", "sendStandardPostRequest " + e.getMessage());
        }

        return result;
    }

    /**
     * Method 1 with default timeouts. The flag is passed through to requestRaw.
     */
    protected String getRawString(String url, Map<String, String> params, boolean isSigned)
    {
        return requestRaw(url, params, -1, -1, "UTF-8", (short) 1, isSigned);
    }


    /**
     * Every string request ends here. It builds the HttpRequest, installs a UTF-8 encoder for the
     * params, applies any non-negative timeouts, and returns the downloader's response string.
     */
    private String requestRaw(String url, Map<String, String> params, int timeOut, int connTimeOut,
                                      final String encoding, short httpMethod,
                                        boolean isEncryptedData)
    {
        String result = null;

        HttpRequest req = new HttpRequest(context, url, httpMethod, params);
        req.setParams(new HashMap<String, String>());
        // The encoder uses encodeParams, so null or empty values are left out of the request body.
        req.setParamEncoder(new HttpRequest.ParamEncoder() {
            @Override
            public String encode(Map<String, String> params) {
                try {
                    return encodeParams(params, encoding);
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return "";
            }
        });
        // timeOut becomes the connect timeout and connTimeOut the read timeout; a value of -1
        // leaves the downloader's default in place.
        if (timeOut > -1) {
            req.setConnectTimeout(timeOut);
        }
        if (connTimeOut > -1) {
            req.setReadTimeout(connTimeOut);
        }
        // Whatever the downloader returns is passed on as is, null or empty included. The callers
        // test for empty.
        result = downloader.requestString(req);

        return result;
    }

    /**
     * Despite its name, this sends a method 0 request for the url with the given params and
     * returns the response body.
     */
    protected String appendSignature(String url, Map<String, String> params) {
        return this.requestStringSigned(url, params, false);
    }

    /**
     * Despite its name, this sends the request and returns the response body, or null when the
     * body is empty. A null params map is replaced by a new one.
     */
    public String buildRequestUrl(final String url, final short requestMethod,
                                  Map<String, String> params)
    {
        String result = "";
        if (params == null) {
            params = new HashMap<>();
        }

        // The current account's identity is added only when one exists. The caller's map is
        // modified in place.
        Account account = CorePlatform.getInstance().getAccount(context);
        if(account != null){
            params.put("userId",
                    Long.toString(account.getUserId()));
            params.put("token",
                    account.getToken());
        }

        // serverId and roleId come from the FloatWindowConfig singleton, and they are put before
        // signing so that the sign covers them.
        FloatWindowConfig config = FloatWindowConfig.getInstance();
        params.put("serverId",
                String.valueOf(config.getServerId()));
        params.put("roleId", config.getRoleId());

        // Must come after every other put. The sign is computed inside addCommonParams over all
        // current values.
        addCommonParams(params);
        result = requestText(url, requestMethod, params);
        // An empty body is turned into null here, while the other helpers turn it into an empty
        // result.
        if(TextUtils.isEmpty(result)){
            return null;
        }
        return result;

    }

    /**
     * 查询订单详情
     */
    public StandardBaseResult<OrderDetail> getOrderDetail(long orderId) {
        // osType and platform are fixed at "2". systemType and network come from the "dss" and
        // "net" entries of DeviceUtil.getDeviceInfo2.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        params.put("osType", "2");
        params.put("platform", "2");
        params.put("systemType", DeviceUtil.getDeviceInfo2(context).get("dss"));
        params.put("network", DeviceUtil.getDeviceInfo2(context).get("net"));
        params.put("version", PackageUtil.getVersionName(context));
        // The account may be null, in which case postAuthStandard sends no userId or token.
        Account account = CorePlatform.getInstance().getAccount(context);
        return postAuthStandard(ApiUrls.checkChargeQrUrl, account, params, true, new TypeToken<StandardBaseResult<OrderDetail>>(){});
    }

    /**
     * Lets buildRequestUrl choose the request method while keeping default timeouts and a true
     * flag.
     */
    private String requestText(String url, short requestMethod, Map<String, String> params)
    {
        return requestRaw(url, params, -1, -1, "UTF-8", requestMethod, true);
    }

    /**
     * Shortcut to postAuthStandard with a null account, so only the common fields and sign are
     * added. Callers that need identity put userId and token themselves.
     */
    protected <T> StandardBaseResult<T> postNoAccountStandard(String url, Map<String, String> params,
                                                              boolean isEncrypted, TypeToken<StandardBaseResult<T>> type)
    {
        return postAuthStandard(url, null, params, isEncrypted, type);
    }


    /**
     * Same as postNoAccountStandard with the flag fixed to true.
     */
    protected <T> StandardBaseResult<T> postNoAccount(String url, Map<String, String> params,
                                                      TypeToken<StandardBaseResult<T>> type)
    {
        return postAuthStandard(url, null, params, true, type);
    }

    /**
     * Same as postAuthStandard except that the flag passed down is false.
     */
    protected <T> StandardBaseResult<T> postAuthRequest(String url, Account account, Map<String, String> params,
                                                        TypeToken<StandardBaseResult<T>> type)
    {
        return postAuthStandard(url, account, params, false, type);
    }

    /**
     * Converts raw bytes into a StandardBaseResult: code 1 for null or zero-length data, and code
     * 0 with the array as the result otherwise.
     */
    private StandardBaseResult<byte[]> toDataResult(byte[] data) {
        StandardBaseResult<byte[]> result = new StandardBaseResult<>();
        if (data == null || data.length == 0) {
            result.setCode(1);
            return result;
        }

        result.setCode(0);
        result.setResult(data);

        return result;
    }

    /**
     * Signature shared by addCommonParams, buildRoleUrl and buildSignedUrl. Entries are sorted by
     * key with String.compareTo, which is case-sensitive, so uppercase letters sort before
     * lowercase. Only the values are concatenated; keys never enter the hash. When addMd5 is true,
     * getAppSecret() is appended before Md5Util.md5. Example: {t=100, appId=7} sorts to appId, t
     * and hashes "7100" followed by the secret.
     */
    protected String signParams(Map<String, String> params, boolean addMd5) {

        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());

        // Sorting makes the hash independent of HashMap iteration order. For example, {t=100,
        // appId=7} always hashes in the order appId, t.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });

        StringBuilder sb = new StringBuilder("");
        for (Map.Entry<String, String> s : infoIds) {
            // A null value is appended by StringBuilder as the four characters "null". This is why
            // keys put with null, such as an absent imei, still change the sign.
            sb.append(s.getValue());
        }
        if (addMd5) {
            sb.append(getAppSecret());
        }

        return Md5Util.md5(sb.toString());
    }

    /**
     * Skips null and empty values. Use encodeParamsFiltered with false to keep empty ones.
     */
    protected String encodeParams(Map<String, String> params, String charset)
            throws UnsupportedEncodingException
    {
        return encodeParamsFiltered(params, charset, true);
    }

    /**
     * Joins params as key=value pairs with URL-encoded values in HashMap key order, not in sorted
     * order. For example, {a=x y, b=""} gives "a=x+y" when skipEmpty is true and "a=x+y&b=" when
     * it is false.
     */
    protected String encodeParamsFiltered(Map<String, String> params, String charset,
                                          boolean skipEmpty)
            throws UnsupportedEncodingException
    {
        // A null map yields null, while an empty map yields an empty string.
        if (params == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();

        // A null or empty charset falls back to UTF-8.
        if(StringUtils.isEmptyOrNull(charset)){
            charset = "UTF-8";
        }
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            // With skipEmpty set, null and empty values are dropped. Without it, only nulls are
            // dropped, since URLEncoder cannot encode null.
            if(skipEmpty ? !StringUtils.isEmptyOrNull(value) : value!=null){
                buffer.append(key).append("=").append(URLEncoder.encode(value, charset)).append("&");
            }
        }
        // Removes the trailing "&" left after the last pair; an empty buffer is left as it is.
        if (buffer.length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }

        return buffer.toString();
    }

    /**
     * Supplies the string appended before hashing by signParams and signForumParams. It is read
     * from CorePlatform.getPayOrderId on every call.
     */
    protected String getAppSecret(){
        return CorePlatform.getInstance().getPayOrderId(context);
    }

    /**
     * Forum upload path. It adds forum identity and sign fields, uploads the file under the form
     * field "Filedata", and parses the reply as a ForumBaseResult.
     */
    private <T> ForumBaseResult<T> uploadForumFile(String url, Map<String, String> params,
                                                        String filePath, TypeToken<ForumBaseResult<T>> forumType)
    {
        ForumBaseResult<T> result = new ForumBaseResult<>();
        // Forum fields are added instead of the common ones, so keys such as user_id and app_id
        // are used here rather than userId and appId.
        addForumParams(params);

        String dataJson = downloader.uploadFile(url, params, "Filedata", filePath);
        if(TextUtils.isEmpty(dataJson)){
            return result;
        }

        try {
            result = JsonHelper.fromJsonType(dataJson, forumType);
        } catch (Exception e) {
            Logger.logDebug("Downloader", "getForumUploadFileResult " + e.getMessage());
        }
        return result;
    }

    /**
     * Standard upload path: auth and common fields plus the sign, then a multipart upload under
     * the caller's field name. checkSsl is passed to the downloader untouched.
     */
    private <T> StandardBaseResult<T> uploadFileResult(String url, Account account,
                                                      Map<String, String> params,
                                                         boolean checkSsl, String fileField, String filePath,
                                                      TypeToken<StandardBaseResult<T>> type)
    {
        StandardBaseResult<T> result = new StandardBaseResult<>();
        addAuthParams(params, account);
        // A null or empty reply returns the empty result, and parse errors are logged rather than
        // thrown.
        String dataJson = downloader.uploadFile(url, params, checkSsl, fileField, filePath);

        if(TextUtils.isEmpty(dataJson)){
            return result;
        }
        try {
            result = JsonHelper.fromJsonType(dataJson, type);
        } catch (Exception e) {
            Logger.logDebug("Downloader", "getUploadFileResult " + e.getMessage());
        }

        return result;
    }

    /**
     * Adds userId and token from the account when it is non-null, then always runs
     * addCommonParams, which signs the map.
     */
    private void addAuthParams(Map<String, String> params, Account account) {
        // A null account is the normal no-login case and just skips the identity fields.
        if(account != null){
            params.put("userId",
                    Long.toString(account.getUserId()));
            params.put("token",
                    account.getToken());
        }

        addCommonParams(params);

    }

    /**
     * Adds forum-style identity and app fields, then a sign built by signForumParams. The account
     * is read from CorePlatform, not passed in.
     */
    private void addForumParams(Map<String, String> params) {
        Account account = CorePlatform.getInstance().getAccount(context);
        if(account != null){
            params.put("user_id",
                    Long.toString(account.getUserId()));
            params.put("access_token",
                    account.getToken());
        }

        // The timestamp is in whole seconds. For example, 1500 ms becomes "1".
        params.put("t",
                Long.toString(System.currentTimeMillis() / 1000L));

        params.put("app_id", Integer.toString(CorePlatform.getInstance().getPayType(context)));

        params.put("centertype", "new");

        params.put("deviceId", DeviceUtil.getUuid(context));

        params.put("channelId",Integer.toString(CorePlatform.getInstance().getPayStatus(context)));

        // Signing must follow all the puts above, because signForumParams reads those keys back
        // from the map.
        String sign = signForumParams(params);

        params.put("sign",sign);

    }

    /**
     * Hashes only six fields, in the fixed order access_token, app_id, channelId, deviceId, t,
     * user_id, plus the secret. Module-specific fields such as tid or message are not covered.
     */
    private String signForumParams(Map<String, String> params) {

        StringBuilder sb = new StringBuilder();

        // With no account, params.get returns null for access_token and user_id, and each appends
        // as "null".
        sb.append(params.get("access_token")).append(params.get("app_id"))
                .append(params.get("channelId")).append(params.get("deviceId"))
                .append(params.get("t")).append(params.get("user_id"))
                .append(getAppSecret());

        return Md5Util.md5(sb.toString());

    }

    /**
     * Sends the map exactly as given, with method 1. Unlike postAuthStandard, it adds no common
     * fields or sign, so getSdkConfig's request carries only sdkVersion.
     */
    private <T> StandardBaseResult<T> getStandardResult(String url, Map<String, String> params,
                                                          boolean isSigned, TypeToken<StandardBaseResult<T>> type)
    {
        StandardBaseResult<T> result = new StandardBaseResult<>();

        String dataJson = getRawString(url, params, isSigned);

        if(TextUtils.isEmpty(dataJson)){
            return result;
        }
        try {
            result = JsonHelper.fromJsonType(dataJson, type);
        }
        catch (Exception e) {
            Logger.logDebug("Downloader", "getStandardBaseResult " + e.getMessage());
        }
        return result;
    }

    /**
     * Forum GET-style helper that always passes false as the flag to getForumBaseResult.
     */
    private <T> ForumBaseResult<T> getForumResult(final String url, final Map<String, String> params,
                                                       final TypeToken<ForumBaseResult<T>> type)
    {
        return getForumBaseResult(url, params, false, type);
    }

    /**
     * Adds the forum fields and sign, sends with method 1, and parses into the caller's
     * ForumBaseResult type. Empty or bad replies return the new empty result.
     */
    private <T> ForumBaseResult<T> getForumBaseResult(
            String url, Map<String, String> params,
            boolean isSigned, TypeToken<ForumBaseResult<T>> type)
    {
        ForumBaseResult<T> result = new ForumBaseResult<>();
        addForumParams(params);
        String dataJson = getRawString(url, params, isSigned);

        if(TextUtils.isEmpty(dataJson)){
            return result;
        }
        try {
            result = JsonHelper.fromJsonType(dataJson, type);
        }
        catch (Exception e) {
            Logger.logDebug("Downloader", "getForumBaseResult " + e.getMessage());
        }
        return result;
    }

    /**
     * Lists threads of one forum from the legacy module forumdisplayflow, paged by lastPostTime.
     */
    public ForumBaseResult<ForumThreadList> getForumThreads(int fId, int count, int stick,
                                                            boolean compositable, long lastPostTime)
    {
        Map<String, String> params = new HashMap<>();
        params.put("module", "forumdisplayflow");
        params.put("version", "2");
        params.put("fid", Integer.toString(fId));
        // A count of -1 means use the server's default page size, so the key is omitted.
        if (count != -1) {
            params.put("count", Integer.toString(count));
        }
        params.put("stick", Integer.toString(stick) );
        // compositable adds filter=digest; otherwise no filter key is sent.
        if(compositable){
            params.put("filter","digest");
        }
        // last_post_time is always sent, including 0.
        params.put("last_post_time", Long.toString(lastPostTime));

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<ForumThreadList>>() {});
    }

    /**
     * Loads the posts of a thread from the legacy API, optionally limited to the original poster
     * and paged after lastComment.
     */
    public ForumBaseResult<ThemeDetail> getThreadPosts(int tId, int count, boolean asc,
                                                       boolean onlyOp, String authorId,
                                                       Comment lastComment)
    {
        // Returns null, not an empty result, when neither onlyOp nor an authorId is given, so
        // callers must check for null.
        if (!onlyOp && StringUtils.isEmptyOrNull(authorId)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("module", "viewthreadflow");
        params.put("version", "2");
        params.put("tid", Integer.toString(tId));
        if (count != -1) {
            params.put("count", Integer.toString(count));
        }
        // Ascending order is sent as 2 and descending as 1.
        params.put("order_type", Integer.toString(asc ? 2 : 1) );

        // When onlyOp is set, authorid is sent as an empty string. getForumBaseResult then drops
        // it, because encodeParams skips empty values.
        params.put("authorid", onlyOp ? "" : authorId);

        // Paging starts after the given comment's id and floor name; a null comment fetches from
        // the start.
        if (lastComment != null) {
            params.put("last_pid", Integer.toString(lastComment.getCommentId()));
            params.put("last_number", lastComment.getFloorName());
        }
        params.put("sys","android");

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<ThemeDetail>>() {});
    }

    /**
     * Replies to thread tId through module sendreply. The reply is parsed as the created Comment.
     */
    public ForumBaseResult<Comment> sendReply(int tId, String message, int replyPid,
                                              ArrayList<Integer> attachments)
    {
        Map<String, String> params = new HashMap<>();
        params.put("module", "sendreply");
        params.put("tid", Integer.toString(tId));
        params.put("message", message);

        // Only a positive replyPid targets a specific post; 0 or negative replies to the thread
        // itself.
        if (replyPid > 0) {
            params.put("reply_pid", Integer.toString(replyPid));
        }
        // Attachment ids are sent as a Gson JSON array string, for example [3,5] becomes "[3,5]".
        if (attachments != null && !attachments.isEmpty()) {
            Gson gson = new Gson();
            Logger.logDebug("Downloader", gson.toJson(attachments));
            params.put("attachment", gson.toJson(attachments));
        }

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<Comment>>() {});
    }

    /**
     * Creates a thread in forum fId through module newthread. A threadType of -1 sends no type_id.
     */
    public ForumBaseResult forumNewThread(int fId, int threadType, String title, String content,
                                         ArrayList<Integer> attachments) {

        Map<String, String> params = new HashMap<>();
        params.put("module", "newthread");
        params.put("fid", Integer.toString(fId));
        params.put("subject", title);
        params.put("message", content);
        if (threadType != -1) {
            params.put("type_id", Integer.toString(threadType));
        }
        if (attachments != null && !attachments.isEmpty()) {
            params.put("attachment", new Gson().toJson(attachments));
        }
        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<Object>>() {});
    }

    /**
     * Pages the user's favorite threads after favId, with the count always sent.
     */
    public ForumBaseResult<ForumFavoriteList> getFavoriteThreads(int favId, int count)
    {
        Map<String, String> params = new HashMap<>();
        params.put("module", "myfavthreadflow");
        params.put("last_favid", Integer.toString(favId));
        params.put("count", Integer.toString(count));
        params.put("version", "2");

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<ForumFavoriteList>>() {});
    }

    /**
     * favorite=1 adds the thread; unfavoriteThread sends 0 to the same module.
     */
    public ForumBaseResult favoriteThread(int tId) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "favthread");
        params.put("tid", Integer.toString(tId));
        params.put("favorite", "1");

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<Object>>() {});
    }

    /**
     * Mirror of favoriteThread with favorite set to 0.
     */
    public ForumBaseResult unfavoriteThread(int tId) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "favthread");
        params.put("tid", Integer.toString(tId));
        params.put("favorite", "0");

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<Object>>() {});
    }

    /**
     * Lists the user's own threads. A value of -1 omits last_tid or count.
     */
    public ForumBaseResult<ForumThreadList> getMyThreads(int lastTid, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "mythreadflow");
        if (lastTid != -1) {
            params.put("last_tid", Integer.toString(lastTid));
        }
        if (count != -1) {
            params.put("count", Integer.toString(count));
        }
        params.put("version", "2");

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<ForumThreadList>>() {});
    }

    /**
     * Fetches the forum profile for the given uid through module profile.
     */
    public ForumBaseResult<ForumProfile> getForumProfile(long uid) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "profile");
        params.put("uid", Long.toString(uid));

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<ForumProfile>>() {});
    }

    /**
     * Full-text thread search with page and count always sent.
     */
    public ForumBaseResult<ForumThreadList> searchThreads(String text, int page, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "search");
        params.put("text", text);
        params.put("page", Integer.toString(page));
        params.put("count", Integer.toString(count));
        params.put("version", "2");

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<ForumThreadList>>() {});
    }

    /**
     * Fetches the thread types of forum fId, as used for type_id in forumNewThread.
     */
    public ForumBaseResult<CategoryListData> getThreadTypes(int fId) {

        Map<String, String> params = new HashMap<>();
        params.put("module", "getthreadtype");
        params.put("fid", Integer.toString(fId));

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<CategoryListData>>() {});
    }

    /**
     * Forum login info, sent with a fixed os of "android" and a fixed sdk_version string.
     */
    public ForumBaseResult<ForumAccount> getLoginInfo() {

        Map<String, String> params = new HashMap<>();
        params.put("module", "login");
        params.put("os", "android");
        params.put("sdk_version", "4.41.0");

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<ForumAccount>>() {});
    }

    /**
     * Sends the thread and post ids as given strings to module praise_thread.
     */
    public ForumBaseResult<String> praiseThread(String tId, String pId){

        Map<String, String> params = new HashMap<>();
        params.put("module", "praise_thread");
        params.put("tid", tId);
        params.put("pid", pId);
        params.put("version", "2");

        return getForumResult(ApiUrls.legacyApiUrl, params, new TypeToken<ForumBaseResult<String>>() {});
    }

    /**
     * This overload creates a new thread in forum fId with no thread type, rather than replying to
     * an existing thread.
     */
    public ForumBaseResult sendReply(int fId, String title, String message,
                                     ArrayList<Integer> attachments){
        return forumNewThread(fId, -1, title, message, attachments);
    }

    /**
     * Builds a signed query URL on ApiUrls.closeAccountUrl without sending it. Empty role and
     * server fields are kept as empty values, and "" is returned if encoding fails.
     */
    public String buildRoleUrl(String userId, String token, String roleId,
                                String roleName,int serverId,String serverName){
        String result ="";
        try{

            Map<String, String> params = new HashMap<>();
            params.put("appId", "" +CorePlatform.getInstance().getPayType(context));

            if(!StringUtils.isEmptyOrNull(userId)){
                params.put("userId", userId);
            }
            if(!StringUtils.isEmptyOrNull(token)){
                params.put("token", token);
            }

            params.put("deviceId", DeviceUtil.getUuid(context));

            // Null or empty role and server values become "" so that the key is still present in
            // both the sign and the URL.
            params.put("roleId", StringUtils.isEmptyOrNull(roleId)?
                    "":roleId);

            params.put("roleName", StringUtils.isEmptyOrNull(roleName)?
                    "":roleName);

            params.put("serverId", ""+serverId);

            params.put("serverName", StringUtils.isEmptyOrNull(serverName)?
                    "":serverName);

            params.put("sdkVersion", "4.41.0");

            // Signs before sign itself is put, so sign is never one of its own hashed values.
            String sign = signParams(params, true);

            params.put("sign", sign);


            // skipEmpty is false here, so "roleId=" and similar empty pairs stay in the query,
            // matching the values that were hashed.
            result = encodeParamsFiltered(params, "utf-8", false);
            // The query string is appended after "?". For example, a base URL u yields
            // u?appId=...&sign=....
            result = ApiUrls.closeAccountUrl +"?"+result;

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Sends a request for url with no params through appendSignature and returns the response
     * body.
     */
    public String getSignedUrl(final String url) {
        return appendSignature(url, null);
    }

    /**
     * Same field set as buildRoleUrl but aimed at ApiUrls.toKefuUrl. Empty optional fields are
     * left out of the map altogether, rather than kept empty.
     */
    public String buildSignedUrl(final String userId, final String token,
                                 final String roleId, final String roleName, int serverId,
                                  final String serverName)
    {
        String result ="";
        try{

            Map<String, String> params = new HashMap<>();
            params.put("appId", "" +CorePlatform.getInstance().getPayType(context));

            if(!StringUtils.isEmptyOrNull(userId)){
                params.put("userId", userId);
            }
            if(!StringUtils.isEmptyOrNull(token)){
                params.put("token", token);
            }

            params.put("deviceId", DeviceUtil.getUuid(context));

            // Optional role and server fields are added only when non-empty, so the sign and the
            // query cover the same keys.
            if(!StringUtils.isEmptyOrNull(roleId)){
                params.put("roleId", roleId);
            }

            if(!StringUtils.isEmptyOrNull(roleName)){
                params.put("roleName", roleName);
            }

            params.put("serverId", ""+ serverId);

            if(!StringUtils.isEmptyOrNull(serverName)){
                params.put("serverName", serverName);
            }

            params.put("sdkVersion", "4.41.0");

            String sign = signParams(params, true);

            params.put("sign", sign);


            // encodeParams drops empty values. That matches here because empty ones were never
            // put.
            result = encodeParams(params, "utf-8");
            result = ApiUrls.toKefuUrl +"?"+result;

            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
                result = "";
            }
        return result;
    }
    /**
     * 获取SDK配置
     *
     */
    public StandardBaseResult<SdkConfig> getSdkConfig(){
        Map<String, String> params = new HashMap<>();
        params.put("sdkVersion", "4.41.0");
        // getStandardResult adds no common fields or sign, so only sdkVersion is sent.
        return getStandardResult(ApiUrls.webViewUrl, params, true, new TypeToken<StandardBaseResult<SdkConfig>>() {});
    }

    /**
     * 获取游戏中的角色信息
     *
     * @param serverId 服务器id
     * @param charId   角色id
     * @return
     */
    public StandardBaseResult<BigRQueryResult> getRoleInfo(int serverId, String charId) {
        // Identity comes from the current CorePlatform account. With no account, only serverId,
        // roleId and the common fields are sent.
        Map<String, String> params = new HashMap<String, String>();
        Account account = CorePlatform.getInstance().getAccount(context);
        if(account != null){
            params.put("userId",
                    Long.toString(account.getUserId()));
            params.put("token",
                    account.getToken());
        }
        params.put("serverId",
                String.valueOf(serverId));
        params.put("roleId",
                charId);
        // postFormWithSign adds the common fields and sign, and sends with method 0.
        return postFormWithSign(ApiUrls.keyAccountQueryUrl, params, true, new TypeToken<StandardBaseResult<BigRQueryResult>>() {
        });
    }


    /**
     * Sets a new password for the given account, with newPwd plus its auth fields.
     */
    public StandardBaseResult changePassword(Account account, String pwd) {

        Map<String, String> params = new HashMap<>();
        params.put("newPwd", pwd);
        return postAuthStandard(ApiUrls.createNewPasswordUrl,account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Sends the version name with the current account's identity to
     * ApiUrls.unbindWanmeiPassportUrl. The account may be null.
     */
    public StandardBaseResult<Void> getPassportExtra() {
        Map<String, String> params = new HashMap<>();
        Account account = CorePlatform.getInstance().getAccount(context);
        params.put("version", PackageUtil.getVersionName(context));
        return postAuthStandard(ApiUrls.unbindWanmeiPassportUrl, account, params, true, new TypeToken<StandardBaseResult<Void>>() {});
    }

    /**
     * 添加通用的一些参数
     * @param params
     */
    protected void addCommonParams(Map<String, String> params) {
        // Common fields for the standard endpoints. The time is in whole seconds, and the sign is
        // put last so that it covers every value already in the map.
        long currentTime = System.currentTimeMillis()/1000L;
        params.put("t", Long.toString(currentTime));
        params.put("appId",Integer.toString(CorePlatform.getInstance().getPayType(context)));
        params.put("channelId",Integer.toString(CorePlatform.getInstance().getPayStatus(context)));
        params.put("deviceId", DeviceUtil.getUuid(context));
        params.put("bid", context.getPackageName());
        params.put("versionCode", DeviceUtil.getVersionCode(context) + "");

        // The device fields are added only when the collector has LogParams. Otherwise none of the
        // keys in this block are put.
        LogParams logParams = DeviceInfoCollector.getInstance(context).getLogParams();
        if (null != logParams) {
            String deviceType = StringUtils.isEmptyOrNull(logParams.getDeviceModel()) ? "unknown" : logParams.getDeviceModel();
            String deviceSys = StringUtils.isEmptyOrNull(logParams.getDeviceSys()) ? "unknown" : logParams.getDeviceSys();
            // Missing model and system become "unknown", and a missing device name falls back to
            // the model. For example, an empty model yields deviceType, deviceModel and deviceName
            // all set to "unknown".
            String deviceName = StringUtils.isEmptyOrNull(logParams.getDeviceName()) ? deviceType : logParams.getDeviceName();
            params.put("deviceType", deviceType);
            params.put("deviceModel", deviceType);
            params.put("deviceName", deviceName);
            params.put("deviceSys", deviceSys);
            params.put("adm", logParams.getChannelCode());
            params.put("imei", logParams.getImei());
            params.put("idfa", logParams.getMiitOaid());
        }
        params.put("sdkVersion", "4.41.0");
        // Because sign is itself a map value, calling this twice on one map would hash the first
        // sign into the second.
        String sign = signParams(params, true);
        params.put("sign",sign);
    }

    /**
     * Fetches init config with the app version from LogParams, when present, plus sdkVersion.
     */
    public StandardBaseResult<SdkConfig> getVersionInfo() {
        Map<String, String> params = new HashMap<>();
        LogParams logParams = DeviceInfoCollector.getInstance(context).getLogParams();
        if (null != logParams) {
            params.put("version", logParams.getAppVersion());
        }
        params.put("sdkVersion", "4.41.0");
        // -1 timeouts keep the downloader defaults, and requestStringWithRange adds the common
        // fields and sign.
        return requestStringWithRange(ApiUrls.initConfigUrl, params, -1, -1, true, new TypeToken<StandardBaseResult<SdkConfig>>() {});
    }

    /**
     * 获取用户在线设备
     */
    public StandardBaseResult<List<OnLineDevices>> getOnlineDevices(Account account) {
        // The map is empty, so only the account's identity and common fields are sent.
        Map<String, String> params = new HashMap<>(10);
        return postAuthStandard(ApiUrls.onLineDevicesUrl, account, params, true, new TypeToken<StandardBaseResult<List<OnLineDevices>>>() {});
    }


    /**
     * 踢下线
     *
     */

    public StandardBaseResult kickOnlineDevice(Account account, final String ids) {
        // The ids string is sent unchanged as offLineDeviceId.
        Map<String, String> params = new HashMap<>(10);
        params.put("offLineDeviceId", ids);
        return postAuthStandard(ApiUrls.offLineOneDeviceUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Sends the given code to ApiUrls.activeGameUrl with the account's auth fields.
     */
    public StandardBaseResult verifyCode(Account account, String code){
        Map<String, String> params = new HashMap<String, String>(10);
        params.put("code", code);
        return postAuthStandard(ApiUrls.activeGameUrl, account, params, true, new TypeToken<StandardBaseResult<Object>>() {});
    }

    /**
     * Posts the code and third-party id with the current account, which may be null. The reply is
     * parsed as ActivityWmPassport.
     */
    public StandardBaseResult<ActivityWmPassport> thirdPartyLogin(String code, String thirdId) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("thirdId",thirdId);
        params.put("version", PackageUtil.getVersionName(context));
        Account account = CorePlatform.getInstance().getAccount(context);
        return postAuthStandard(ApiUrls.bindWanmeiPassportUrl,account, params, true, new TypeToken<StandardBaseResult<ActivityWmPassport>>() {});
    }

    /**
     * Puts the current account's identity by hand, because postForm adds no userId or token of its
     * own.
     */
    public StandardBaseResult<ActivityWmPassport> getWmPassport() {
        Map<String, String> param = new HashMap<>();
        Account account = CorePlatform.getInstance().getAccount(context);
        if(account != null){
            param.put("userId",
                    Long.toString(account.getUserId()));
            param.put("token",
                    account.getToken());
        }
        param.put("version", PackageUtil.getVersionName(context));
        // postForm goes through postFormWithSign with true, which means request method 0.
        return postForm(ApiUrls.queryWanmeiPassportUrl, param, new TypeToken<StandardBaseResult<ActivityWmPassport>>() {});
    }


    /**
     * Sends the version name with the current account's identity to ApiUrls.deleteContactInfoUrl.
     * The reply body type is Void.
     */
    public StandardBaseResult<Void> getAgreementStatus() {
        Map<String, String> params = new HashMap<>();
        Account account = CorePlatform.getInstance().getAccount(context);
        params.put("version", PackageUtil.getVersionName(context));
        return postAuthStandard(ApiUrls.deleteContactInfoUrl, account, params, true, new TypeToken<StandardBaseResult<Void>>() {
        });
    }

}
