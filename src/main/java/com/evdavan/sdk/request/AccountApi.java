/*
 * Builds the parameter maps for account calls (facial checks, third-party, WeChat, phone, password
 * and access-token logins, QR authorization, identity checks, config and password reset). Each map
 * goes to a post helper inherited from ApiClient, along with a Gson TypeToken naming the
 * StandardBaseResult payload type. For facial uploads the local postRequest first merges device,
 * app and timestamp fields into the same map through addCommonParams. It then adds a sign field
 * computed over them, so the map must be mutable and anything added afterwards falls outside the
 * signature. The upload itself goes through HttpClient.uploadFile, and postRequest parses the JSON
 * reply.
 */
package com.evdavan.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountDetail;
import com.evdavan.sdk.bean.AuthConfig;
import com.evdavan.sdk.bean.RealNameInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserAuthResult;
import com.evdavan.sdk.device.DeviceInfoCollector;
import com.evdavan.sdk.device.LogParams;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.util.CryptoUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each public method builds a fresh map per call, so an instance keeps no per-request state beyond
 * the Context handed to ApiClient.
 */
public class AccountApi extends ApiClient {

    public AccountApi(Context context) {
        super(context);
    }

    /**
     * @param userId
     * @param ticket
     * @return StandardBaseResult
     */

    public StandardBaseResult<RealNameInfo> getUserInfo(long userId, String ticket) {
        // userId is sent as its decimal string; ticket is put as given, and a null ticket becomes
        // a null map value, which HashMap accepts.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("ticket", ticket);
        // The anonymous TypeToken subclass keeps the full generic type
        // StandardBaseResult<RealNameInfo> at runtime, which Gson needs to build the typed data
        // field.
        return postForm(ApiUrls.facialInitUrl, params, new TypeToken<StandardBaseResult<RealNameInfo>>() {
        });
    }

    /**
     * Sends the ticket, facial ticket and facial token together with the captured image, given
     * either as a path or as raw bytes; facialToken is also passed in the loadingText slot of
     * postRequest.
     */
    public StandardBaseResult<Account> verifyFacial(long userId, String ticket, String facialTicket, String facialToken, String imagePath, byte[] data) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userId));
        params.put("ticket", ticket);
        params.put("facialTicket", facialTicket);
        params.put("facialToken", facialToken);
        return postRequest(ApiUrls.facialCheckUrl, params, imagePath, data, facialToken, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /**
     * Adds the common and sign fields to params in place, uploads with HttpClient.uploadFile and
     * parses the reply with JsonHelper. An empty or null reply, or a parse exception, yields the
     * freshly constructed StandardBaseResult rather than null, so callers inspect its fields
     * instead of null-checking; parse failures are only logged at debug level.
     */
    private <T> StandardBaseResult<T> postRequest(String url, Map<String, String> params, String imagePath, byte[] data, String loadingText, TypeToken<StandardBaseResult<T>> type) {
        StandardBaseResult<T> result = new StandardBaseResult<T>();
        // Runs before the upload so the sign field covers both the caller's fields and the
        // injected ones.
        addCommonParams(params);
        String responseJson = HttpClient.uploadFile(url, params, imagePath, data, loadingText);
        if (TextUtils.isEmpty(responseJson)) {
            return result;
        } else {
            try {
                // If fromJsonType throws, this assignment never happens and result keeps the empty
                // instance built above.
                result = JsonHelper.fromJsonType(responseJson, type);
            } catch (Exception e) {
                Logger.logDebug("OpenApiDownloader", "getUploadFileResult " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Identifies the user by the Account's userId and token rather than a ticket; account must be
     * non-null because its getters are called directly.
     */
    public StandardBaseResult<Void> uploadFacialResult(Account account, String facialTicket, String facialToken, String imagePath, byte[] data, @Nullable String
            qrValue) {
        HashMap<String, String> params = new HashMap<String, String>(10);
        params.put("userId", String.valueOf(account.getUserId()));
        params.put("token", account.getToken());

        params.put("facialTicket", facialTicket);
        params.put("facialToken", facialToken);

        // qrValue is sent only when non-null; an empty string is still sent as an empty field.
        if (qrValue != null) {
            params.put("qrValue", qrValue);
        }

        return postRequest(ApiUrls.facialAuthCheckUrl, params, imagePath, data, facialToken, new TypeToken<StandardBaseResult<Void>>() {
        });
    }



    /***
     *  pwNativeLogin
     * @param code
     * @param thirdId
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> loginThirdParty(String code, long thirdId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("thirdId", String.valueOf(thirdId));
        return postNoAccount(ApiUrls.pwNativeLoginUrl, params, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /**
     * @param params 请求参数
     * @param url    地址
     * @return 编码后的请求参数
     * @throws UnsupportedEncodingException
     */

    @Override
    protected String encodeParams(Map<String, String> params, String url) throws UnsupportedEncodingException {
        // Delegates to the inherited encodeParamsFiltered with its flag set to false.
        return encodeParamsFiltered(params, url, false);
    }

    /**
     * 注入一些公共参数
     */

    @Override
    protected void addCommonParams(Map<String, String> params) {
        // appId comes from getPayType and channelId from getPayStatus, both ints sent as decimal
        // strings.
        params.put("appId", Integer.toString(CorePlatform.getInstance().getPayType(context)));
        params.put("deviceId", DeviceUtil.getUuid(context));
        params.put("channelId", Integer.toString(CorePlatform.getInstance().getPayStatus(context)));
        // The millisecond timestamp is part of the signed set, so two otherwise identical requests
        // carry different sign values.
        params.put("t", Long.toString(System.currentTimeMillis()));
        params.put("version", String.valueOf(DeviceUtil.getVersionCode(context)));

        // When the collector returns no LogParams, none of the device fields (mac, adm, deviceSys,
        // deviceType, deviceModel, deviceName, idfa) are added.
        LogParams logParams = DeviceInfoCollector.getInstance(context).getLogParams();
        if (logParams != null) {
            // Model and system fall back to "unknown" when null or empty, while mac, adm and idfa
            // are copied exactly as returned, possibly null.
            String deviceModel = "unknown";
            String deviceSys = "unknown";
            if (!StringUtils.isEmptyOrNull(logParams.getDeviceModel())) {
                deviceModel = logParams.getDeviceModel();
            }
            if (!StringUtils.isEmptyOrNull(logParams.getDeviceSys())) {
                deviceSys = logParams.getDeviceSys();
            }
            params.put("mac", logParams.getMac());
            params.put("adm", logParams.getChannelCode());
            params.put("deviceSys", deviceSys);
            // deviceType and deviceModel always carry the same model string.
            params.put("deviceType", deviceModel);
            params.put("deviceModel", deviceModel);
            // 没有设备名时使用设备型号
            String deviceName = deviceModel;
            // With no device name and no model, deviceName ends up as "unknown" as well.
            if (!StringUtils.isEmptyOrNull(logParams.getDeviceName())) {
                deviceName = logParams.getDeviceName();
            }
            params.put("deviceName", deviceName);
            params.put("idfa", logParams.getMiitOaid());
        }

        // bid is the app's package name.
        params.put("bid", context.getPackageName());
        params.put("sdkVersion", "4.41.0");
        // The signature is computed only after every other field is in place; a field put after
        // this line would be sent but not covered by sign.
        String signData = signParams(params, true);
        params.put("sign", signData);
    }

    /***
     * verifyIdentity
     * @param userId
     * @param ticket
     * @param idNumber
     * @param realName
     * @param areaCodeId
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> verifyIdentity(String userId, String ticket, String idNumber, String realName, String areaCodeId) {

        // All five values go in as given; userId is already a string here, unlike the methods
        // taking a long.
        HashMap<String, String> params = new HashMap<String, String>(10);
        params.put("userId", userId);
        params.put("ticket", ticket);
        params.put("idNumber", idNumber);
        params.put("realName", realName);
        params.put("areaCodeId", areaCodeId);
        return postNoAccount(ApiUrls.openApiCheckIdentityUrl, params, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /***
     * @param account
     * @return StandardBaseResult
     */

    public StandardBaseResult<AccountDetail> getAccountDetail(Account account) {
        // No request-specific fields; apart from this empty map, the only input is the Account
        // handed to postAuthRequest.
        HashMap<String, String> params = new HashMap<String, String>(10);
        return postAuthRequest(ApiUrls.facialAuthInitUrl, account, params, new TypeToken<StandardBaseResult<AccountDetail>>() {
        });
    }

    /***
     * @param account
     * @param accessToken
     * @param qrValue
     * @return StandardBaseResult
     */

    public StandardBaseResult<Void> confirmQrLogin(Account account, String accessToken, @Nullable String qrValue) {
        HashMap<String, String> params = new HashMap<String, String>(10);
        // accessToken is always put, while qrValue is added only when non-null.
        params.put("accessToken", accessToken);
        if (qrValue != null) {
            params.put("qrValue", qrValue);
        }

        return postAuthRequest(ApiUrls.oneKeyAuthUrl, account, params, new TypeToken<StandardBaseResult<Void>>() {
        });
    }

    /***
     * @param weixinCode
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> loginWeixin(String weixinCode) {
        HashMap<String, String> params = new HashMap<String, String>(10);
        params.put("weixinCode", weixinCode);
        return postNoAccount(ApiUrls.weixinNativeLoginUrl, params, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /***
     * @param userId
     * @param token
     * @return StandardBaseResult
     */

    public StandardBaseResult<Object> queryAccountStatus(String userId, String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("token", token);

        // osType为0时不传
        int osType = AppPreferences.getInstance().getQrAccountPlatform(context);
        if (osType != 0) {
            params.put("osType", Integer.toString(osType));
        }

        return postNoAccount(ApiUrls.openApiValidateUrl, params, new TypeToken<StandardBaseResult<Object>>() {
        });
    }

    /***
     * @param account
     * @param qrValue
     * @return StandardBaseResult
     */

    public StandardBaseResult<UserAuthResult> authorizeQrLogin(Account account, @Nullable String qrValue) {
        HashMap<String, String> params = new HashMap<String, String>(10);
        // With a null qrValue the map stays empty, leaving only the Account given to
        // postAuthRequest.
        if (qrValue != null) {
            params.put("qrValue", qrValue);
        }
        return postAuthRequest(ApiUrls.authQueryResultUrl, account, params, new TypeToken<StandardBaseResult<UserAuthResult>>() {
        });
    }

    /**
     * @param accessToken
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> loginWithAccessToken(String accessToken) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        return postNoAccount(ApiUrls.fastSmsLoginUrl, params, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /**
     * 账号密码登录
     *
     * @param loginName
     * @param password
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> loginWithPassword(String loginName, String password) {
        // The key material comes from CorePlatform.getPayOrderId and must have at least 16
        // characters; otherwise IllegalArgumentException is thrown before any network work.
        String appKey = CorePlatform.getInstance().getPayOrderId(context);
        if (TextUtils.isEmpty(appKey) || appKey.length() < 16) {
            throw new IllegalArgumentException("appKey is null or length < 16");
        }
        // 使用appKey的后16位作为密钥
        String aesKey = appKey.substring(appKey.length() - 16, appKey.length());

        // Each credential is encrypted with that key and the result then passed through
        // CryptoUtil.encode, so only the encoded forms enter the map.
        String userNameEncode = CryptoUtil.encrypt(loginName, aesKey);
        String passwordEncode = CryptoUtil.encrypt(password, aesKey);

        String encodeUserName = CryptoUtil.encode(userNameEncode);
        String encodePassword = CryptoUtil.encode(passwordEncode);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", encodeUserName);
        params.put("password", encodePassword);
        return postNoAccount(ApiUrls.secureLoginUrl, params, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /**
     * 手机号登录
     *
     * @param cell
     * @param areaCodeId
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> loginWithPhone(String cell, String areaCodeId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // areaCodeId is omitted when null or empty, while cellphone is always put, even when null.
        if (!StringUtils.isEmptyOrNull(areaCodeId)) {
            params.put("areaCodeId", areaCodeId);
        }
        params.put("cellphone", cell);
        return postNoAccount(ApiUrls.smsLoginUrl, params, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /**
     * @return StandardBaseResult
     */

    public StandardBaseResult<AuthConfig> getConfig() {
        // Sends an empty request-specific map through postNoAccount.
        HashMap<String, String> params = new HashMap<String, String>(10);
        return postNoAccount(ApiUrls.authInitConfigUrl, params, new TypeToken<StandardBaseResult<AuthConfig>>() {
        });
    }

    /**
     * @param accessToken
     * @param expire
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> extendTokenExpire(String accessToken, String expire) {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        // expire is forwarded unparsed under the expireTime key.
        paramsHashMap.put("accessToken", accessToken);
        paramsHashMap.put("expireTime", expire);
        return postNoAccount(ApiUrls.weiboNativeLoginUrl, paramsHashMap, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /**
     * @param accessToken
     * @param expire
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> refreshAccessToken(String accessToken, String expire) {
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        // Builds the same accessToken and expireTime pair as extendTokenExpire but posts to
        // qqNativeLoginUrl.
        paramsHashMap.put("accessToken", accessToken);
        paramsHashMap.put("expireTime", expire);
        return postNoAccount(ApiUrls.qqNativeLoginUrl, paramsHashMap, new TypeToken<StandardBaseResult<Account>>() {
        });
    }

    /***
     * @param email
     * @param newPwd
     * @return StandardBaseResult
     */

    public StandardBaseResult<Account> resetPasswordByEmail(String email, String newPwd) {

        HashMap<String, String> paramsHashMap = new HashMap<String, String>(10);
        // email and newPwd are put under these keys as given.
        paramsHashMap.put("email", email);
        paramsHashMap.put("newPwd", newPwd);
        return postNoAccount(ApiUrls.openApiUpdatePwdByEmailUrl, paramsHashMap, new TypeToken<StandardBaseResult<Account>>() {
        });
    }
}
