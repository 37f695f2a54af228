package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CosApi {

    private static String host = "";

    private static String assetPutUrl = host + "/api/asset/put";
    public static String assetGetUrl = host + "/api/asset/get";
    public static String pathRuleUrl = host + "/api/app/pathRule";
    public static String licenseUrl = host + "/api/license/getLicense";
    public static String gmeConfigUrl = host + "/api/gme/config";
    public static String roomInfoUrl = host + "/api/gme/roomInfo";
    public static String checkTextUrl = host + "/api/gme/checkText";

    /**
     * License 获取请求
     *
     * @return
     */
    public static HttpRequest buildLicenseRequest() {

        Map<String, String> params = new HashMap<>();

        Logger.d("GlobalInfoManager.getInstance().getApplicationContext().getPackageName() = " + AppIdentityManager.getInstance().getContext().getPackageName());
        params.put("packageName", AppIdentityManager.getInstance().getContext().getPackageName()); //接入的主包名
        params.put("appId", AppIdentityManager.getInstance().getAppId());
        // uid and token are sent only when a user info bean exists; otherwise the request is
        // signed without them. The bean is fetched again for each use.
        if(GameUserInfoHolder.getInstance().getGameUserInfoBean(AppIdentityManager.getInstance().getContext()) != null){
            params.put("uid",GameUserInfoHolder.getInstance().getGameUserInfoBean(AppIdentityManager.getInstance().getContext()).getUid()); //用户uid
            params.put("token",GameUserInfoHolder.getInstance().getGameUserInfoBean(AppIdentityManager.getInstance().getContext()).getToken()); //用户token
        }
        ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
        // Falls back to ChannelUtils' default when no config is set or its channel ID is null or
        // empty; mediaId below follows the same rule, and every builder repeats this pair.
        params.put("channelId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mChannelId)) ? ChannelUtils.getDefaultChannelId() : activityConfig.mChannelId); //渠道ID
        params.put("mediaId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mMediaId)) ? ChannelUtils.getDefaultMediaId() : activityConfig.mMediaId); //媒体渠道号
        // The timestamp is one of the signed values, so two requests with otherwise identical
        // params still get different signs.
        params.put("t", String.valueOf(System.currentTimeMillis())); //时间戳
        // Must stay the last put, because signParams signs whatever is in the map at this moment.
        // A field added after this line would be sent but not covered by the sign.
        params.put("sign", signParams(params)); //签名

        if(!licenseUrl.startsWith("https://")){
            licenseUrl = DomainManager.getInstance().getCosHost() + "/api/license/getLicense";
        }
        HttpRequest httpRequest = new HttpRequest(licenseUrl, HttpRequest.HttpMethod.POST);
        return httpRequest.addParams(params);
    }

    /**
     * url获取请求
     *
     * @param uuid
     * @return
     */
    public static HttpRequest buildAssetGetRequest(Context context, final String uuid) {

        Map<String, String> params = new HashMap<>();

        params.put("uuid", uuid);
        // Requires user info to be available for context, since the bean is dereferenced here
        // without the null check buildLicenseRequest uses.
        params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
        params.put("appId", AppIdentityManager.getInstance().getAppId());
        params.put("channel", String.valueOf(AppIdentityManager.getInstance().getChannel()));
        ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mChannelId)) ? ChannelUtils.getDefaultChannelId() : activityConfig.mChannelId); //渠道ID
        params.put("mediaId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mMediaId)) ? ChannelUtils.getDefaultMediaId() : activityConfig.mMediaId); //媒体渠道号

        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", signParams(params));

        // Same host fallback as in buildLicenseRequest.
        if(!assetGetUrl.startsWith("https://")){
            assetGetUrl = DomainManager.getInstance().getCosHost() + "/api/asset/get";
        }
        HttpRequest httpRequest = new HttpRequest(assetGetUrl, HttpRequest.HttpMethod.POST);
        return httpRequest.addParams(params);
    }

    /**
     * url上传请求
     *
     * @param uuid
     * @param url
     * @param businessType
     * @return
     */
    public static HttpRequest buildAssetPutRequest(Context context, final String uuid, String url, String businessType, String gameId) {

        // Runs before any value is read, so whatever setActGlobalConfig changes for gameId is
        // already in effect when appId and the sign key are read below.
        applySignatureInfo(gameId);

        Map<String, String> params = new HashMap<>();

        params.put("uuid", uuid);
        // serverId and roleId are turned from null into "", while uid below is put as returned.
        // signParams also treats a null value as "" when it builds the signed string.
        params.put("serverId", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getServiceId()));
        params.put("appId", AppIdentityManager.getInstance().getAppId());
        params.put("roleId", nullToEmpty(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getRoleId()));
        params.put("url", url);
        params.put("uid", GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid());
        params.put("businessType", businessType);
        params.put("channel", String.valueOf(AppIdentityManager.getInstance().getChannel()));
        params.put("t", String.valueOf(System.currentTimeMillis()));
        ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mChannelId)) ? ChannelUtils.getDefaultChannelId() : activityConfig.mChannelId); //渠道ID
        params.put("mediaId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mMediaId)) ? ChannelUtils.getDefaultMediaId() : activityConfig.mMediaId); //媒体渠道号

        // Added after every other field, including channelId and mediaId, so all of them are
        // covered by the digest.
        params.put("sign", signParams(params));

        if(!assetPutUrl.startsWith("https://")){
            assetPutUrl = DomainManager.getInstance().getCosHost() + "/api/asset/put";
        }
        HttpRequest httpRequest = new HttpRequest(assetPutUrl, HttpRequest.HttpMethod.POST);
        return httpRequest.addParams(params);
    }

    /**
     * 上传地址访问请求
     *
     * @param businessType
     * @return
     */
    public static HttpRequest buildPathRuleRequest(String businessType, String gameId) {

        // As in buildAssetPutRequest, this is applied first, so the appId and key read below
        // reflect gameId's entry when one applies.
        applySignatureInfo(gameId);

        Map<String, String> params = new HashMap<>();

        params.put("appId", AppIdentityManager.getInstance().getAppId());
        params.put("businessType", businessType);
        params.put("channel", String.valueOf(AppIdentityManager.getInstance().getChannel()));
        ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mChannelId)) ? ChannelUtils.getDefaultChannelId() : activityConfig.mChannelId); //渠道ID
        params.put("mediaId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mMediaId)) ? ChannelUtils.getDefaultMediaId() : activityConfig.mMediaId); //媒体渠道号
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", signParams(params));

        if(!pathRuleUrl.startsWith("https://")){
            pathRuleUrl = DomainManager.getInstance().getCosHost() + "/api/app/pathRule";
        }
        HttpRequest httpRequest = new HttpRequest(pathRuleUrl, HttpRequest.HttpMethod.POST);
        return httpRequest.addParams(params);
    }

    /**
     * 获取GME配置信息
     * @param roleId
     * @param serverId
     * @param userId
     * @param roomId
     * @param channel
     * @return
     */
    public static HttpRequest buildGmeConfigRequest (String roleId, String serverId,String userId, String roomId, int channel ) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", AppIdentityManager.getInstance().getAppId());
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("userId", userId);
        params.put("roomId", roomId);
        // Here channel comes from the argument, not from AppIdentityManager.
        params.put("channel", String.valueOf(channel));
        ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mChannelId)) ? ChannelUtils.getDefaultChannelId() : activityConfig.mChannelId); //渠道ID
        params.put("mediaId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mMediaId)) ? ChannelUtils.getDefaultMediaId() : activityConfig.mMediaId); //媒体渠道号
        params.put("t", String.valueOf(System.currentTimeMillis()));
        // This request carries the caller's roleId, serverId, userId and roomId instead of reading
        // them from GameUserInfoHolder, and all of them are part of the signed string.
        params.put("sign", signParams(params));

        if (!gmeConfigUrl.startsWith("https://")) {
            gmeConfigUrl = DomainManager.getInstance().getCosHost() + "/api/gme/config";
        }
        Logger.d("roomId = " + roomId + ", serverId = " + serverId);
        HttpRequest httpRequest = new HttpRequest(gmeConfigUrl, HttpRequest.HttpMethod.POST);

        return httpRequest.addParams(params);
    }

    /**
     * 文本检测服务
     * @param content
     * @return
     */
    public static HttpRequest buildCheckTextRequest (String content) {
        // content is sent as given and becomes part of the signed string, so the sign covers the
        // exact text being checked.
        Map<String, String> params = new HashMap<>();
        params.put("appId", AppIdentityManager.getInstance().getAppId());
        params.put("content", content);
        ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mChannelId)) ? ChannelUtils.getDefaultChannelId() : activityConfig.mChannelId); //渠道ID
        params.put("mediaId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mMediaId)) ? ChannelUtils.getDefaultMediaId() : activityConfig.mMediaId); //媒体渠道号
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", signParams(params));

        if (!checkTextUrl.startsWith("https://")) {
            checkTextUrl = DomainManager.getInstance().getCosHost() + "/api/gme/checkText";
        }

        HttpRequest httpRequest = new HttpRequest(checkTextUrl, HttpRequest.HttpMethod.POST);

        return httpRequest.addParams(params);
    }

    /**
     * 获取房间信息服务
     * @param roomId
     * @return
     */
    public static HttpRequest buildRoomInfoRequest(String roomId) {
        // No user fields are sent here; the sign covers only appId, roomId, channelId, mediaId and
        // t.
        Map<String, String> params = new HashMap<>();
        params.put("appId", AppIdentityManager.getInstance().getAppId());
        params.put("roomId", roomId);
        ActivityConfig activityConfig = ActivitySDK.getInstance().getActivityConfig();
        params.put("channelId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mChannelId)) ? ChannelUtils.getDefaultChannelId() : activityConfig.mChannelId); //渠道ID
        params.put("mediaId", (activityConfig == null || TextUtils.isEmpty(activityConfig.mMediaId)) ? ChannelUtils.getDefaultMediaId() : activityConfig.mMediaId); //媒体渠道号
        params.put("t", String.valueOf(System.currentTimeMillis()));
        params.put("sign", signParams(params));

        if (!roomInfoUrl.startsWith("https://")) {
            roomInfoUrl = DomainManager.getInstance().getCosHost() + "/api/gme/roomInfo";
        }

        HttpRequest httpRequest = new HttpRequest(roomInfoUrl, HttpRequest.HttpMethod.POST);
        return httpRequest.addParams(params);
    }

    /**
     * Builds the sign from values only: it sorts the keys, appends each key's value in that order,
     * appends the sign key, and passes the whole string to StringUtil.digest. For example,
     * {appId:"a1", t:"100", uuid:"u9"} sorts to appId, t, uuid and yields "a1100u9" followed by
     * the sign key. Key names never enter the string.
     */
    private static String signParams(final Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Plain String.compareTo orders by UTF-16 code units and is case-sensitive, and a prefix
        // sorts first, so "channel" comes before "channelId". Sorting makes the result independent
        // of HashMap iteration order.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        String originData = "";
        for (String key : keys) {
            // A null value contributes nothing, the same as "".
            originData += (params.get(key) == null ? "" : params.get(key));
        }

        // The key is read from AppIdentityManager on each call and is not cached here.
        originData += (AppIdentityManager.getInstance().getSignKey());

        // Each builder stores the returned string under "sign".
        return StringUtil.digest(originData);
    }


    /**
     * Passes gameId and its configured signature entry to setActGlobalConfig only when all five
     * checks hold. It does nothing for an empty gameId, a gameId equal to the current appId, a
     * missing config or map, or an empty entry. For example, with mSignatureInfo {"g2": "x"} and
     * current appId "g1", gameId "g2" passes "g2" and "x", while "g1" or "g3" changes nothing.
     */
    public static void applySignatureInfo(String gameId) {
        if (!TextUtils.isEmpty(gameId)
            && !TextUtils.equals(AppIdentityManager.getInstance().getAppId(), gameId)
            && ActivitySDK.getInstance().getActivityConfig() != null
            && ActivitySDK.getInstance().getActivityConfig().mSignatureInfo != null
            && !TextUtils.isEmpty(ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(gameId))) {
            ActivitySDK.getInstance().configAPI().setActGlobalConfig(gameId, ActivitySDK.getInstance().getActivityConfig().mSignatureInfo.get(gameId));
        }
    }

    /**
     * Used for serverId and roleId in buildAssetPutRequest, so those params hold "" instead of
     * null.
     */
    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 上传资源地址
     *
     * @param uuid                   uuid
     * @param url                    资源地址
     * @param businessType           业务类型
     * @param gameId                 要使用其签名配置的 appId
     * @param callback               回调
     */
    public static void putAsset(String uuid, String url, String businessType, String gameId, final ResultCallback callback) {
        // Builds the request with AppIdentityManager's context and enqueues it. Each branch below
        // reports exactly one outcome, and a null callback is ignored.
        buildAssetPutRequest(AppIdentityManager.getInstance().getContext(), uuid, url, businessType, gameId).enqueue(new HttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                Logger.d("getCheckResult getUploadHttpEngine SUCCESS result = " + result);
                // Only code and message are read, so the payload is parsed as Object. A null parse
                // result is handled in the else branch below.
                BaseHttpResponse<Object> response = (BaseHttpResponse<Object>) JsonUtils.fromJson(result, new TypeToken<BaseHttpResponse<Object>>() {
                }.getType());
                if (response != null) {
                    // Code 0 is success; onSuccess gets the caller's uuid and the raw reply
                    // string, not the parsed object.
                    if (response.getCode() == 0) {
                        if (callback != null) {
                            callback.onSuccess(uuid, result);
                        }
                    } else {
                        if (callback != null) {
                            // Passes the server's code and message through unchanged, so codes
                            // other than 0 and -502 come from the server.
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        // -502 is used both here, for a null parse result, and in onError for
                        // transport failures, so callers can tell these cases apart only by the
                        // message.
                        callback.onFail(-502, "api/asset/put interface response is null.");
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Only the throwable's message is logged and forwarded; the stack trace is
                // dropped.
                Logger.d("getCheckResult getUploadHttpEngine onError throwable. msg = " + throwable.getMessage());
                if (callback != null) {
                    callback.onFail(-502, "put interface error. msg = " + throwable.getMessage());
                }
            }
        });
    }

}
