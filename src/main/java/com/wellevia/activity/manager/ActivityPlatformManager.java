/*
 * Builds request parameters from the stored game user profile and sends activity-platform requests
 * through ActivityRequestManager, then turns each reply into a listener callback or an
 * ActivityListCallbackManager callback. The show paths (openActivityListByType and
 * showActivityListByTypesAndExtend) parse the activity list. They take the first usable URL as the
 * page to open, pack the remaining URLs into an encoded faceUrls query parameter, and open a web
 * view on the UI thread. cacheShowActivityByTypesAndExtend does the same assembly ahead of time
 * and stores the result in pendingShow, keyed by appId, scene and types; a later show call with
 * the same key uses it without a request. The volatile aborted flag is cleared when a show or
 * cache request starts and checked when its reply arrives, so abortShowingActivityList cancels
 * only the request in flight. The material-config lookups fetch a JSON file directly with
 * HttpRequest and filter its entries by the device OS type number.
 */
package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.ActivityListMainBean;
import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.callback.ActivityListCallbackManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.offline.OfflineMaterialCache;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single instance is shared through getInstance, so activityHost, pendingShow and aborted are
 * state seen by every caller in the process.
 */
public class ActivityPlatformManager {

    /**
     * Empty until the first request. Methods that fill it only when it is empty keep the first
     * host DomainManager returned for all later requests.
     */
    private String activityHost = "";
    /**
     * Written only by the cache callback and read only by showActivityListByTypesAndExtend. The
     * pair is never cleared after use, so repeated shows with the same key keep reusing the same
     * URL without a new request.
     */
    private volatile Pair<String,String> pendingShow = null; // key -> appId + "scene" + scene + types, value -> pendingOpenUrl
    /**
     * Set by abortShowingActivityList. Each check that finds it true resets it to false, so one
     * abort cancels at most one pending show. The open, cache and show-by-extend methods also
     * reset it before sending, which drops an abort issued while nothing was in flight.
     */
    private volatile boolean aborted = false;

    /**
     * Shorthand with no activity types and no extra parameters; used by getActivityList and
     * getActivityDetail.
     */
    private static HashMap<String, String> buildRequestParams(String appId , Context context) {
        return buildRequestParams(appId,context,null);
    }
    /**
     * Passes an empty extras map, which the size check in the full overload skips.
     */
    private static HashMap<String, String> buildRequestParams(String appId , Context context , List<Integer> activityTypes) {
        return buildRequestParams(appId,context,activityTypes,new HashMap<String ,String>());
    }

    /**
     * Merges fixed identity fields, joined activity types, the cached user profile and the
     * caller's extras into a fresh map. Extras are added last, so any key in extendParams replaces
     * a value set here. For example, {"scene":"home"} adds a key, while {"appId":"x"} would
     * overwrite appId.
     */
    private static HashMap<String, String> buildRequestParams(String appId , Context context, List<Integer> activityTypes , Map<String,String> extendParams) {
        HashMap<String, String> params = new HashMap<>();
        // Concatenation gives the appId followed by "@1", e.g. "1001" becomes "1001@1".
        params.put("signAppId", appId + "@" + 1);
        params.put("appId", appId);

        // A null or empty list leaves activityType out entirely. Example: [2, 8] becomes "2,8",
        // and a single [5] becomes "5" with no comma.
        if (activityTypes != null && activityTypes.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activityTypes.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(activityTypes.get(i));
            }
            params.put("activityType", sb.toString());
        }
        params.put("sdkId", String.valueOf(1));

        // When no profile is available, the request carries only signAppId, appId, sdkId, the
        // optional activityType and the extras, with no uid, token or extendMap.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo != null) {
            Logger.d("generateActivityListParams gameUserInfo=" + gameUserInfo.toString());
            // JSONObject.put throws the checked JSONException, hence the try. If it fires midway,
            // fields already put stay in params but extendMap is not added.
            try {
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    params.put("uid", gameUserInfo.getUid());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverId", gameUserInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    params.put("roleId", gameUserInfo.getRoleId());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    params.put("token", gameUserInfo.getToken());
                }
                // Role details travel as one JSON string rather than separate parameters. Only
                // non-empty values are included, so a profile with none of them still sends
                // extendMap as "{}".
                JSONObject extendObject = new JSONObject();
                if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    extendObject.put("roleLevel", gameUserInfo.getRoleLevel());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getRoleVip())) {
                    extendObject.put("roleVipLevel", gameUserInfo.getRoleVip());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
                    extendObject.put("gender", gameUserInfo.getGender());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getOccupation())) {
                    extendObject.put("occupation", gameUserInfo.getOccupation());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getUserCharge())) {
                    extendObject.put("userCharge", gameUserInfo.getUserCharge());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getOfflineDuration())) {
                    extendObject.put("offlineDuration", gameUserInfo.getOfflineDuration());
                }
                if (!TextUtils.isEmpty(gameUserInfo.getSect())) {
                    extendObject.put("sect", gameUserInfo.getSect());
                }

                // 超出范围的参数放进extendMap
                if (gameUserInfo.getExtendMap() != null && gameUserInfo.getExtendMap().size() > 0) {
                    // These entries are written after the named fields, so a key such as "gender"
                    // in the profile's extend map replaces the value set above.
                    for (String key : gameUserInfo.getExtendMap().keySet()) {
                        extendObject.put(key, gameUserInfo.getExtendMap().get(key));
                    }
                }
                params.put("extendMap", extendObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(extendParams!=null && extendParams.size() > 0){
            params.putAll(extendParams);
        }
        return params;
    }

    /**
     * Joins string activity types the same way buildRequestParams joins integers and returns a map
     * meant for its extras slot. ["1","5"] gives activityType "1,5", and a null or empty list
     * gives an empty map.
     */
    private static HashMap<String, String> buildActivityTypeParams(List<String> activityTypeList) {
        HashMap<String, String> params = new HashMap<>();
        if (activityTypeList != null && activityTypeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < activityTypeList.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(activityTypeList.get(i));
            }
            params.put("activityType", sb.toString());
        }
        return params;
    }


    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and the JVM's class-initialisation locking keeps it to one.
     */
    private static class SingletonHolder {
        private static final ActivityPlatformManager INSTANCE = new ActivityPlatformManager();
    }

    public static ActivityPlatformManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The flag is set before the SDK view closes, so a reply arriving afterwards becomes a -508
     * failure instead of opening a web view. If no request is in flight, the next open or show
     * call clears the flag when it starts.
     */
    public void abortShowingActivityList(){
        Logger.e("wp_log_console_wellevia","ActivityPlatformManager abortShowingActivityList");
        this.aborted = true;
        ActivitySDK.getInstance().close();
    }


    /*
     * 根据类型显示活动列表
     */
    public void openActivityListByType(ActivityConfig config, final Activity context, final List<Integer> activityTypes) {
        // The host is read once and kept in the shared field for later calls.
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        final String activityListUrl = activityHost + "/activity/mobile/getActivityListByType";
        try {
            final String appId = AppIdentityManager.getInstance().getAppId();
            // All three stay null without a config. signHash is looked up by the appId from
            // AppIdentityManager, so a signature map keyed by any other id yields null.
            String signHash = null,channelId = null,mediaId= null;

            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia","ActivitySDKImpl openActivityListByType channelId="+channelId+" mediaId="+mediaId);

            final HashMap<String, String> params =  buildRequestParams(appId, context, activityTypes);
            // Cleared just before sending, so only an abort made after this point cancels this
            // request; an earlier abort made while idle is discarded here.
            this.aborted = false;
            ActivityRequestManager.getInstance().request(context, activityListUrl, appId, signHash, params, true,false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityList success=" + success + " data=" + data + ", mAbort = " + aborted);

                    // The success flag is not passed on. dealActivityResult decides from the body
                    // alone and performs the abort checks itself.
                    dealActivityResult(context, config, data);
                }
            });
        } catch (Exception e) {
            // Reached when building params or issuing the request throws. It is reported through
            // the list callback manager with -502, since this method has no listener.
            ActivityListCallbackManager.getInstance().notifyFail(config, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("wp_log_console_wellevia","ActivitySDKImpl getActivityListByType  e="+e.getMessage());
        }
    }

    /**
     * Used by openActivityListByType and showActivityListByTypesAndExtend. It checks the abort
     * flag, parses the body, assembles the page URL and opens it. Each path ends in one notifyFail
     * or one notifyShow.
     */
    private void dealActivityResult(Activity context,ActivityConfig config , String data) {
        // This first check covers an abort made while the request was on the network.
        if (aborted) {
            aborted = false;
            ActivityListCallbackManager.getInstance().notifyFail(config, -508, "abort.");
            Logger.e("wp_log_console_wellevia","ActivitySDKImpl abort showing ");
            return;
        }
        // A null bean covers an unparsable body. Because success is ignored, it also covers a
        // failed request whose data doesn't parse; both report -502.
        ActivityListMainBean dataBean = JsonUtils.fromJson(data, ActivityListMainBean.class);
        if (dataBean == null) {
            ActivityListCallbackManager.getInstance().notifyFail(config, -502,
                    "接口返回内容错误");
            return;
        }
        StringBuilder sb = new StringBuilder();
        String openUrl = "";
        // A missing or empty result list skips straight to the final notifyFail, which forwards
        // the server's own code and message.
        if (dataBean.getResult() != null && dataBean.getResult().size() > 0) {
            for (ActivityListMainBean.ActivityByTypeBean bean : dataBean.getResult()) {
                // Entries with an empty URL are skipped. The first URL longer than one character
                // becomes openUrl, and every other non-empty URL goes to the comma list, including
                // a one-character URL seen before openUrl is set. Example: "pageA", "pageB?x=1",
                // "pageC" give openUrl "pageA" and the list "pageB?x=1,pageC,".
                if (bean != null && bean.getActivityInfo() != null && !TextUtils.isEmpty(bean.getActivityInfo().getUrl())) {
                    if(TextUtils.isEmpty(openUrl) && bean.getActivityInfo().getUrl().length() > 1){
                        // 第一个满足条件的活动链接作为openUrl
                        openUrl = bean.getActivityInfo().getUrl();
                    }else {
                        sb.append(bean.getActivityInfo().getUrl());
                        sb.append(",");
                    }
                }
            }

            String paramsValue = sb.toString();
            String encodePath = "";
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl dealActivityResult onActivityData paramsValue =" + paramsValue + " openUrl="+openUrl);

            //其余活动url以faceUrls参数追加到openUrl
            //拼接需要剔除掉多余的逗号
            //对拼接串进行urlencode
            if (paramsValue.length() > 1 && paramsValue.endsWith(",")) {
                // Drops the trailing comma, so "pageB?x=1,pageC," becomes "pageB?x=1,pageC". When
                // no other URLs were collected, the list is empty, encodePath stays empty and no
                // faceUrls parameter is added.
                encodePath = paramsValue.substring(0, paramsValue.length() - 1);
            }
            // When entries exist but none has a URL longer than one character, openUrl is empty
            // and the method falls through to notifyFail with the server's code.
            if (!TextUtils.isEmpty(openUrl)) {
                if(!TextUtils.isEmpty(encodePath)) {
                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl dealActivityResult before encode ,  paramsValue=" + encodePath);
                    String afterEncode = "";
                    try {
                        // URLEncoder applies form encoding, so "pageB?x=1,pageC" becomes
                        // "pageB%3Fx%3D1%2CpageC" and its commas and query characters can't split
                        // the outer URL. Java always supports UTF-8, so the catch only logs.
                        afterEncode = URLEncoder.encode(encodePath, "UTF-8");
                    } catch (UnsupportedEncodingException ec) {
                        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl encode exception ,  e=" + ec.getMessage());
                    }
                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl dealActivityResult after encode ,  paramsValue=" + afterEncode);
                    // The separator depends on whether openUrl already has a query. "pageA"
                    // becomes "pageA?faceUrls=...", while "pageA?id=2" becomes
                    // "pageA?id=2&faceUrls=...".
                    openUrl = openUrl.contains("?")?openUrl+"&faceUrls="+afterEncode:openUrl+"?faceUrls="+afterEncode;
                }

                Logger.d("wp_log_console_wellevia", "ActivitySDKImpl dealActivityResult showWebViewWithUrl ,  openUrl=" + openUrl);

                //在开启webview前先判断是否被中止
                final String finalOpenUrl = openUrl;
                // The web view is opened on the main thread. The second abort check runs there
                // too, so an abort issued while the URL was being assembled still takes effect.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (aborted) {
                            aborted = false;
                            ActivityListCallbackManager.getInstance().notifyFail(config, -508, "abort showWebViewWithUrl.");
                            Logger.e("wp_log_console_wellevia","ActivitySDKImpl abort showWebViewWithUrl ");
                        } else {
                            ActivityListCallbackManager.getInstance().notifyShow(config);
                            ActivitySDK.getInstance().showWebViewWithUrl(context, finalOpenUrl);
                        }
                    }
                });
                // Returning here skips the fallthrough notifyFail, because the runnable reports
                // the outcome itself.
                return;
            }
        }
        // Reached when the result list is empty or holds no URL longer than one character.
        // dataBean's code and message are passed on as given.
        ActivityListCallbackManager.getInstance().notifyFail(config, dataBean.getCode(),
                dataBean.getMessage());
    }

    /*
     * 获取有礼包的活动列表
     */
    public void getActivityAwardsList(ActivityConfig config, Activity context, List<Integer> activityTypes, final ActivitySDK.OnActivityAwardsListListener listener) {
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        // Unlike the show paths, this method and getActivityListByType check connectivity first
        // and fail with -503 before any request. Neither has abort handling, and the raw body goes
        // to the listener.
        final String activityListUrl = activityHost + "/activity/mobile/getActivityListHavePrize";

        //网络检测
        if (!UrlUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFail(-503, "无网络链接.");
            }
            return;
        }

        try {
            final String appId = AppIdentityManager.getInstance().getAppId();
            String signHash = null,channelId = null,mediaId=null;

            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityAwardsList channelId="+channelId+" mediaId="+mediaId);

            final HashMap<String, String> params = buildRequestParams(appId, context, activityTypes);

            ActivityRequestManager.getInstance().request(context, activityListUrl, appId, signHash, params, true,false,channelId,mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityAwardsList success=" + success + " data=" + data);
                    // On success the raw response string is handed over unparsed. Any failure
                    // becomes -502 with a fixed message, so the server's detail is not forwarded.
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(-502, "网络请求错误.");
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions from building params or issuing the request also become -502 with a fixed
            // message.
            e.printStackTrace();
            if (listener != null) {
                listener.onFail(-502, "内部调用错误.");
            }
        }
    }


    /*
     * 按活动类型获取活动列表
     */
    public void getActivityListByType(ActivityConfig config, final Activity context, List<Integer> activityTypes, final ActivitySDK.OnActivityListByTypeListener listener) {
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        // Same endpoint as openActivityListByType, but the raw body goes to the listener instead
        // of a page being opened.
        final String activityListUrl = activityHost + "/activity/mobile/getActivityListByType";

        //网络检测
        if (!UrlUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFail(-503, "无网络链接.");
            }
            return;
        }
        try {
            final String appId = AppIdentityManager.getInstance().getAppId();
            String signHash = null,channelId=null,mediaId=null;
            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityListByType channelId="+channelId+" mediaId="+mediaId);

            final HashMap<String, String> params = buildRequestParams(appId, context, activityTypes);

            ActivityRequestManager.getInstance().request(context, activityListUrl, appId, signHash, params, true,false, channelId,mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityListByType success=" + success + " data=" + data);
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(-502, "网络请求错误.");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail(-502, "内部调用错误.");
            }
        }
    }

    /*
     * 预拉取活动列表，并缓存待显示的活动链接
     */
    public void cacheShowActivityByTypesAndExtend(ActivityConfig config, final Activity context, final List<Integer> activityTypes, final Map<String,String> extendParams) {
        // The prefetch runs before the scene check, so the material config is requested on every
        // call, even when nothing ends up cached.
        try{
            // 1 拉取材料配置
            OfflineMaterialCache.getInstance().prefetch( "https://materials.example/activities/material/prod/"+AppIdentityManager.getInstance().getAppId()+"/boardMaterialConfig.json",null);

            // 2 获取参数： 必须要有场景值
            if(extendParams==null || extendParams.size() == 0 || TextUtils.isEmpty(extendParams.get("scene"))) {
                // A missing scene returns with only a log line. This method fires no callback on
                // any path, so callers learn nothing of success or failure.
                Logger.d("wp_log_console_wellevia","ActivitySDKImpl cacheShowActivityByTypesAndExtend extendParams = " + extendParams);
                return;
            }

            // 3 拉取活动配置
            if (TextUtils.isEmpty(activityHost)) {
                activityHost = DomainManager.getInstance().getActivityHost();
            }
            // Same endpoint as showActivityListByTypesAndExtend, and the params are built the same
            // way with the scene and other extras merged in.
            final String activityListUrl = activityHost + "/activity/mobile/getActListByTypeAndScene";
            final String appId = AppIdentityManager.getInstance().getAppId();
            String signHash = null,channelId=null,mediaId=null;
            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia","ActivitySDKImpl cacheShowActivityByTypesAndExtend channelId="+channelId+" mediaId="+mediaId+", extendParams = " + extendParams);

            final HashMap<String, String> params = buildRequestParams(appId, context, activityTypes,extendParams);
            // Cleared before sending, as in the show paths, so an abort issued after this point
            // discards the result instead of caching it.
            this.aborted = false;
            ActivityRequestManager.getInstance().request(context, activityListUrl, appId, signHash, params, true,false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl cacheShowActivityByTypesAndExtend success=" + success + " data=" + data + ", mAbort = " + aborted);
                    // An abort here drops the reply without touching pendingShow, so any older
                    // cached pair stays in place.
                    if (aborted) {
                        aborted = false;
                        Logger.e("wp_log_console_wellevia","ActivitySDKImpl abort showing ");
                        return;
                    }
                    // A parse failure, empty results or no usable openUrl all return silently and
                    // leave pendingShow unchanged.
                    ActivityListMainBean dataBean = JsonUtils.fromJson(data, ActivityListMainBean.class);
                    if (dataBean == null) {
                        Logger.e("wp_log_console_wellevia","ActivitySDKImpl cacheShowActivityByTypesAndExtend data error");
                        return ;
                    }
                    StringBuilder sb = new StringBuilder();
                    String openUrl = "";
                    if (dataBean.getResult() == null || dataBean.getResult().size() <= 0) {
                        return;
                    }
                    // URL selection matches dealActivityResult: the first URL longer than one
                    // character is the page to open, and the rest join the comma list that becomes
                    // faceUrls.
                    for (ActivityListMainBean.ActivityByTypeBean bean : dataBean.getResult()) {
                        if (bean != null && bean.getActivityInfo() != null && !TextUtils.isEmpty(bean.getActivityInfo().getUrl())) {
                            if(TextUtils.isEmpty(openUrl) && bean.getActivityInfo().getUrl().length() > 1){
                                // 第一个满足条件的活动链接作为openUrl
                                openUrl = bean.getActivityInfo().getUrl();
                            }else {
                                sb.append(bean.getActivityInfo().getUrl());
                                sb.append(",");
                            }
                        }
                    }

                    String paramsValue = sb.toString();
                    String encodePath = "";
                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl onActivityData onActivityData paramsValue =" + paramsValue + " openUrl="+openUrl);

                    //其余活动url以faceUrls参数追加到openUrl
                    //拼接需要剔除掉多余的逗号
                    //对拼接串进行urlencode
                    if (paramsValue.length() > 1 && paramsValue.endsWith(",")) {
                        encodePath = paramsValue.substring(0, paramsValue.length() - 1);
                    }
                    if (TextUtils.isEmpty(openUrl)) {
                        return;
                    }
                    if(!TextUtils.isEmpty(encodePath)) {
                        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl onActivityData before encode ,  paramsValue=" + encodePath);
                        String afterEncode = "";
                        try {
                            afterEncode = URLEncoder.encode(encodePath, "UTF-8");
                        } catch (UnsupportedEncodingException ec) {
                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl encode exception ,  e=" + ec.getMessage());
                        }
                        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl cacheShowActivityByTypesAndExtend after encode ,  paramsValue=" + afterEncode);
                        openUrl = openUrl.contains("?")?openUrl+"&faceUrls="+afterEncode:openUrl+"?faceUrls="+afterEncode;
                    }

                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl cacheShowActivityByTypesAndExtend showWebViewWithUrl ,  openUrl=" + openUrl);

                    // This second abort check covers an abort that arrives during assembly.
                    // Otherwise the new pair overwrites any earlier cached entry, so only the
                    // latest scene and type set is held.
                    if(!aborted){

                        // The key is the appId, the literal "scene", the scene value and each
                        // type, appended without separators. appId "1001", scene "home" and types
                        // [2, 8] give "1001scenehome28". The show method builds its key the same
                        // way to find a match.
                        StringBuilder key = new StringBuilder();
                        key.append(appId);
                        key.append("scene");
                        key.append(extendParams.get("scene"));
                        if (activityTypes != null) for(Integer type : activityTypes){
                            key.append(type);
                        }

                        // 缓存
                        pendingShow = new Pair<>(key.toString(),openUrl);
                    }else{
                        aborted = false;
                        Logger.e("wp_log_console_wellevia","ActivitySDKImpl abort showWebViewWithUrl ");
                    }

                }
            });
        }catch (Exception e){
            // Exceptions are only logged; as with every other exit here, no callback reports them.
            Logger.e("wp_log_console_wellevia","ActivitySDKImpl cacheShowActivityByTypesAndExtend  e="+e.getMessage());
        }
    }

    /*
     * 通过活动id领取礼包
     */
    public void receiveActivityAwardsWithId(ActivityConfig config, Context context,String activityId, final ActivitySDK.OnActivityDataListener listener) {
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        final String activityReceiveUrl = activityHost + "/activity/mobile/prize/send";

        try {
            final String appId = AppIdentityManager.getInstance().getAppId();
            String signHash = null,channelId = null,mediaId=null;

            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            Logger.d("wp_log_console_wellevia","ActivitySDKImpl receiveActivityAwardsWithId channelId="+channelId+" mediaId="+mediaId);

            // activityId travels in the extras map, so it is put into params after every other
            // field.
            HashMap<String, String> tempParams = new HashMap<>();
            tempParams.put("activityId", activityId);
            final HashMap<String, String> params = buildRequestParams(appId, context, null,tempParams);

            ActivityRequestManager.getInstance().request(context, activityReceiveUrl, appId, signHash, params, true, false,channelId, mediaId,new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl receiveActivityAwardsWithId success=" + success + " data=" + data);
                    // success and data are forwarded unchanged. An exception before the request
                    // instead yields success=false with the exception message as data.
                    if (listener != null) {
                        listener.onActivityData(success, data);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onActivityData(false, "内部调用错误. msg = " + e.getMessage());
            }
        }
    }

    /*
     * 获取活动列表
     */
    public void getActivityList(ActivityConfig config, Context context, String appId, final ActivitySDK.OnActivityListListener listener) {
        // Unlike the other requests, this one refreshes activityHost on every call. It also uses
        // the appId passed in rather than the one from AppIdentityManager.
        activityHost = DomainManager.getInstance().getActivityHost();
        final String activityListUrl = activityHost + "/activity/mobile/getActivityList";

        try {
            String signHash = null,channelId=null,mediaId=null;
            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityList channelId="+channelId+" mediaId="+mediaId);

            // With no activity types or extras, the request carries only identity and profile
            // fields.
            final HashMap<String, String> params = buildRequestParams(appId, context);

            ActivityRequestManager.getInstance().request(context, activityListUrl, appId, signHash, params, true,false, channelId, mediaId,new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                    if (listener != null) {
                        listener.onActivityList(success, data);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are only printed and the listener is not called, unlike
            // receiveActivityAwardsWithId, which reports them.
            e.printStackTrace();
        }
    }

    /**
     * 获取活动详情信息
     */
    public void getActivityDetail(ActivityConfig config,Context context, String appId, String activityId, final ActivitySDK.OnActivityDetailListener listener) {
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        final String activityDetailUrl = activityHost + "/activity/mobile/getActivityById";


        try {
            String signHash = null,channelId=null,mediaId=null;
            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityDetail channelId="+channelId+" mediaId="+mediaId);

            HashMap<String, String> params = buildRequestParams(appId, context);
            // Added after the map is built. HashMap accepts null, so a null activityId is stored
            // as a null value.
            params.put("activityId", activityId);

            ActivityRequestManager.getInstance().request(context, activityDetailUrl, appId, signHash, params, true, false,channelId, mediaId,new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                    if (listener != null) {
                        listener.onActivityDetail(success, data);
                    }
                }
            });
        } catch (Exception e) {
            // As in getActivityList, failures at this point never reach the listener.
            e.printStackTrace();
        }
    }

    /**
     * 根据活动类型，查询对应礼包发送结果
     */
    public void getActivityAwardsStatusWithType(ActivityConfig config, Context context, List<String> activityTypeList,
                                                final ActivitySDK.OnActivityDataListener listener) {
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        final String activityAwardsStatusUrl = activityHost + "/activity/mobile/getActivityListPrizeStatus";
        try {
            final String appId = AppIdentityManager.getInstance().getAppId();
            String signHash = null,channelId = null,mediaId=null;

            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityAwardsStatusWithType channelId="+channelId+" mediaId="+mediaId);

            // The types arrive as strings, so they are joined by buildActivityTypeParams and
            // passed as extras instead of through the Integer list. ["3","8"] gives activityType
            // "3,8", and an empty list sends no activityType.
            final HashMap<String, String> params = buildRequestParams(appId, context, null, buildActivityTypeParams(activityTypeList));

            ActivityRequestManager.getInstance().request(context, activityAwardsStatusUrl, appId, signHash, params, true, false,channelId, mediaId,new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl getActivityListPrizeStatus success=" + success + " data=" + data);
                    if (listener != null) {
                        // The raw success flag and body go straight to the listener with no
                        // parsing.
                        listener.onActivityData(success, data);
                    }
                }
            });
        } catch (Exception e) {
            if (listener != null) {
                listener.onActivityData(false, "内部调用错误. msg = " + e.getMessage());
            }
        }
    }

    /**
     * 获取停服维护公告信息
     */
    public void getOutOfServiceAnnouncement(String serverId, final ActivitySDK.IOutOfServerTipsListener listener) {
        Logger.d("getOutOfServiceAnnouncement serverId = " + serverId);
        // An empty serverId fails at once with -501 and makes no request.
        if (TextUtils.isEmpty(serverId)) {
            if (listener != null) {
                listener.onFail(-501, "serverId is null.");
            }
        } else {

            try {
                // Reads a static material JSON for the current appId directly with HttpRequest
                // rather than ActivityRequestManager, so no signature, channel or profile
                // parameters are passed.
                final String url = "https://materials.example/activities/material/prod/"+
                        AppIdentityManager.getInstance().getAppId()+"/serverBoardMaterialConfig.json";
                HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.GET);
                request.enqueue(new HttpCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        // An empty body, unparsable JSON or a null details list all end in the
                        // -502 failure below. So does a parsed config with neither an exact match
                        // nor a server-0 default.
                        if (!TextUtils.isEmpty(result)) {
                            ActivityMaterialConfigBean configBean = JsonUtils.fromJson(result, ActivityMaterialConfigBean.class);
                            if (configBean != null && configBean.getDetails() != null) {
                                //遍历详情列表
                                String tips = "";
                                String tipsShort = "";
                                int status = 0;
                                boolean isExist = false;
                                // Scan order matters. An exact serverId match returns at once,
                                // while a "0" match is only remembered and is used only if no
                                // entry gives an exact match.
                                for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean : configBean.getDetails()) {
                                    //如果服务器id 和 osType 不为空的话
                                    if (detailBean != null && detailBean.getServerIds() != null && !TextUtils.isEmpty(detailBean.getOsType())) {
                                        // Entries without serverIds or osType are skipped. Both
                                        // lists are compared as exact strings after splitting on
                                        // commas, so "5, 6" yields " 6", which does not equal "6".
                                        String[] serverIdArr = detailBean.getServerIds().split(",");
                                        //boardType为3 && isProd为1 才有效
                                        if (detailBean.getBoardType() == 3 && detailBean.getIsProd() == 1) {
                                            for (String serverIdStr : serverIdArr) {
                                                Logger.d("getOutOfServiceAnnouncement serverIdItem = " + serverIdStr);
                                                //分割成包裹数组对比
                                                String[] osTypeArr = detailBean.getOsType().split(",");
                                                for (String osTypeStr : osTypeArr) {
                                                    Logger.d("getOutOfServiceAnnouncement osType = " + osTypeStr);
                                                    // Example: serverIds "5,0", osType "1,2", device OS
                                                    // number "2" and serverId "5". The pair ("5","2")
                                                    // matches here, and the listener gets that entry's
                                                    // board content, error content and status. With
                                                    // serverId "7", only ("0","2") matches, so the entry
                                                    // becomes the default instead.
                                                    if (TextUtils.equals(serverIdStr, serverId) && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osTypeStr)) {
                                                        if (detailBean.getServerBoardInfo() != null) {
                                                            if (listener != null) {
                                                                //匹配到当前服务器
                                                                listener.onSuccess(detailBean.getServerBoardInfo().getServerBoardContent(),
                                                                        detailBean.getServerBoardInfo().getErrorContent(),detailBean.getServerBoardInfo().getServerStatus());
                                                            }
                                                        } else {
                                                            if (listener != null) {
                                                                // A match without board info still counts as found
                                                                // and reports empty texts with status 0.
                                                                listener.onSuccess("","",0);
                                                            }
                                                        }
                                                        return;
                                                    } else if(TextUtils.equals("0", serverIdStr) && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osTypeStr)) {
                                                        isExist = true;
                                                        if (detailBean.getServerBoardInfo() != null) {
                                                            //serverId为0的配置作为默认配置
                                                            tips = detailBean.getServerBoardInfo().getServerBoardContent();
                                                            tipsShort = detailBean.getServerBoardInfo().getErrorContent();
                                                            status = detailBean.getServerBoardInfo().getServerStatus();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                //如果没有找到指定的服务器，并且有0配置，就直接取0的配置
                                if (isExist) {
                                    if (listener != null) {
                                        listener.onSuccess(tips, tipsShort, status);
                                    }
                                    return;
                                }
                            }
                        }
                        if (listener != null) {
                            // Also reached when the JSON parsed but no exact or default match
                            // existed; the raw body is appended to the message.
                            listener.onFail(-502, "response is wrong. result = " + result);
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        if (listener != null) {
                            // Network-level failures map to -503, separate from the -502 used for
                            // bad content.
                            listener.onFail(-503, "url request onError throwable = " + exception.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail(-502, "inner exception. e = " + e.getMessage());
                }
            }
        }
    }

    /**
     * 根据appId查询配置表中当前系统类型对应的actId列表
     * 参数：
     * appId
     * 活动材料类型：目前只支持随机礼包8
     */
    public void getArticleMaterialActIdListWithAppId(String appId, List<String> activityTypeList, final ActivitySDK.OnGetArticleMaterialActIdListListener listener) {
        Logger.d("getArticleMaterialActIdListWithAppId appId = " + appId + ", activityTypeList = " + activityTypeList);
        // An empty appId fails with -501. Unlike the announcement lookup, this method uses the
        // appId passed in rather than the one from AppIdentityManager.
        if (TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onFail(-501, "appId is null.");
            }
        } else {
            //目前只处理8 类型的活动材料
            int watchActivityType = -1;
            // Only the string "8" enables the lookup; any list without it, including null or
            // empty, fails with -501. Other types alongside "8" are ignored, so ["3","8"] behaves
            // like ["8"].
            if (activityTypeList != null && activityTypeList.size() > 0) {
                for (String activityType : activityTypeList) {
                    Logger.d("getArticleMaterialActIdListWithAppId activityType = " + activityType);
                    if (TextUtils.equals("8", activityType)) {
                        watchActivityType = 8;
                        break;
                    }
                }
            }

            try {
                if (watchActivityType == 8) {
                    String url = "https://materials.example/activities/material/prod/"+appId+"/boardMaterialConfig.json";
                    HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.GET);
                    request.enqueue(new HttpCallback<String>() {
                        @Override
                        public void onResponse(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                Logger.d("getArticleMaterialActIdListWithAppId result = " + result);
                                ActivityMaterialConfigBean configBean = JsonUtils.fromJson(result, ActivityMaterialConfigBean.class);
                                // Null details fail with -502. An empty details list, or one with
                                // no matching entry, succeeds with an empty actId list.
                                if (configBean != null && configBean.getDetails() != null) {
                                    List<String> actIdList = new ArrayList<>();
                                    //遍历详情列表
                                    for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean : configBean.getDetails()) {
                                        //只有在isProd 打开时才查
                                        if (detailBean != null && !TextUtils.isEmpty(detailBean.getOsType())) {
                                            //分割成包裹数组对比
                                            String[] osTypeArr = detailBean.getOsType().split(",");
                                            // A production entry adds its actId, unparsed as a
                                            // string, once for each osType token equal to the
                                            // device OS number. Entries with isProd other than 1
                                            // contribute nothing.
                                            if (detailBean.getIsProd() == 1) {
                                                for (String osTypeStr : osTypeArr) {
                                                    Logger.d("getArticleMaterialActIdListWithAppId osType = " + osTypeStr);
                                                    if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osTypeStr)) {
                                                        actIdList.add(detailBean.getActId());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (listener != null) {
                                        // The list keeps the order of the config's details.
                                        listener.onSuccess(actIdList);
                                    }
                                    return;
                                }
                            }
                            if (listener != null) {
                                listener.onFail(-502, "response is wrong. result = " + result);
                            }
                        }

                        @Override
                        public void onError(Throwable exception) {
                            if (listener != null) {
                                listener.onFail(-503, "url request onError throwable = " + exception.getMessage());
                            }
                        }
                    });
                } else {
                    //其它暂不支持的活动类型，返回错误回调
                    if (listener != null) {
                        listener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                    }
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFail(-502, "inner exception. e = " + e.getMessage());
                }
            }
        }
    }

    /**
     * 根据传入的活动材料类型，查询当前系统类型下是否存在本地actId列表中没有的生效材料配置
     * 参数：
     * 活动材料类型：目前只支持随机礼包8
     */
    public void getActivityMaterialActIdExist(List<String> activityTypeList, final ActivitySDK.OnGetArticleMaterialStatusListListener listener) {
        Logger.d("getActivityMaterialActIdExist  activityTypeList = " + activityTypeList);
        //目前只处理8 类型的活动材料
        int watchActivityType = -1;
        // Same "8" gate as getArticleMaterialActIdListWithAppId. Without it the method fails with
        // -501 and makes no request.
        if (activityTypeList != null && activityTypeList.size() > 0) {
            for (String activityType : activityTypeList) {
                Logger.d("getActivityMaterialActIdExist activityType = " + activityType);
                if (TextUtils.equals("8", activityType)) {
                    watchActivityType = 8;
                    break;
                }
            }
        }

        try {
            if (watchActivityType == 8) {
                // The appId always comes from AppIdentityManager here.
                String url = "https://materials.example/activities/material/prod/"+ AppIdentityManager.getInstance().getAppId()+"/boardMaterialConfig.json";
                HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.GET);
                request.enqueue(new HttpCallback<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            Logger.d("getActivityMaterialActIdExist result = " + result);
                            ActivityMaterialConfigBean configBean = JsonUtils.fromJson(result, ActivityMaterialConfigBean.class);
                            // A parsed config with null or empty details reports false rather than
                            // failing.
                            if (configBean != null) {
                                boolean isExist = false;
                                if (configBean.getDetails() != null && configBean.getDetails().size() > 0) {
                                    // The activity ids held by AppIdentityManager are converted to
                                    // an integer set, and each config actId is compared against it
                                    // as a number.
                                    HashSet<Integer> userActIdSet = ActivityIdUtils.toIntSet(AppIdentityManager.getInstance().getActivityIds());
                                    //遍历详情列表
                                    for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detailBean : configBean.getDetails()) {
                                        Logger.d("getActivityMaterialActIdExist detail = " + detailBean);
                                        //只有在isProd 打开时才查
                                        if (detailBean != null && !TextUtils.isEmpty(detailBean.getOsType())) {
                                            //分割成包裹数组对比
                                            String[] osTypeArr = detailBean.getOsType().split(",");
                                            if (detailBean.getIsProd() == 1) {
                                                int configBeanActId;
                                                try {
                                                    // actId is parsed only for production entries that
                                                    // have an osType. The first one that is not an
                                                    // integer stops the whole scan with -502, even if a
                                                    // later entry would have matched.
                                                    configBeanActId = Integer.parseInt(detailBean.getActId());
                                                    Logger.d("getActivityMaterialActIdExist configBean actId = " + configBeanActId);
                                                } catch (Exception e2) {
                                                    if (listener != null) {
                                                        listener.onFail(-502, "wrong actId type.");
                                                    }
                                                    return;
                                                }
                                                //如果本地actId列表中没有该actId，并且osType不为空
                                                if (!userActIdSet.contains(configBeanActId) && osTypeArr.length > 0) {
                                                    //只要有osType匹配上，就说明存在未配置的材料actId
                                                    for (String osTypeStr : osTypeArr) {
                                                        Logger.d("getActivityMaterialActIdExist osType = " + osTypeStr);
                                                        // Example: local ids {101, 102}, config actId "103",
                                                        // osType "1,2" and device OS number "2". 103 is not
                                                        // local and "2" matches, so the listener gets true
                                                        // at once. With actId "101" the entry is skipped
                                                        // instead.
                                                        if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osTypeStr)) {
                                                            isExist = true;
                                                            if (listener != null) {
                                                                listener.onSuccess(isExist);
                                                            }
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (listener != null) {
                                    // Reached when every entry was skipped, not for this OS or
                                    // already known locally, so isExist is still false.
                                    listener.onSuccess(isExist);
                                }
                                return;
                            }
                        }
                        if (listener != null) {
                            listener.onFail(-502, "response is wrong. result = " + result);
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        if (listener != null) {
                            listener.onFail(-503, "url request onError throwable = " + exception.getMessage());
                        }
                    }
                });
            } else {
                //其它暂不支持的活动类型，返回错误回调
                if (listener != null) {
                    listener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    /**
     * Shows the page for a scene and type set. It uses the URL cached by
     * cacheShowActivityByTypesAndExtend when the key matches, and otherwise fetches the list and
     * goes through dealActivityResult.
     */
    public void showActivityListByTypesAndExtend(ActivityConfig config, final Activity context, final List<Integer> activityTypes, final Map<String,String> extendParams) {
        try{
            if(pendingShow != null){
                // Without a scene the cache is not consulted, but unlike the cache method, the
                // live request below still goes out.
                if(extendParams!=null && extendParams.size() > 0 && !TextUtils.isEmpty(extendParams.get("scene"))) {
                    StringBuilder key = new StringBuilder();
                    key.append(AppIdentityManager.getInstance().getAppId());
                    key.append("scene");
                    key.append(extendParams.get("scene"));
                    if (activityTypes != null) for(Integer type : activityTypes){
                        key.append(type);
                    }

                    // A cache hit opens the web view on the calling thread, with no abort check
                    // and no request. pendingShow is kept, so a second call with the same key
                    // shows the same URL again.
                    if(TextUtils.equals(pendingShow.first,key.toString()) && !TextUtils.isEmpty(pendingShow.second)){
                        // match pendingShow
                        ActivityListCallbackManager.getInstance().notifyShow(config);
                        ActivitySDK.getInstance().showWebViewWithUrl(context, pendingShow.second);
                        return ;
                    }
                }
            }
            // A miss falls back to a live request, and that includes a different type order: [8,
            // 2] and [2, 8] produce different keys.
            if (TextUtils.isEmpty(activityHost)) {
                activityHost = DomainManager.getInstance().getActivityHost();
            }
            final String activityListUrl = activityHost + "/activity/mobile/getActListByTypeAndScene";
            final String appId = AppIdentityManager.getInstance().getAppId();
            String signHash = null,channelId=null,mediaId=null;
            // 从config中获取签名、渠道号以及媒体编号
            if(config!=null){
                if (config.mSignatureInfo != null) {
                    signHash = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia","ActivitySDKImpl showActivityListByTypesAndExtend channelId="+channelId+" mediaId="+mediaId+", extendParams = " + extendParams);

            final HashMap<String, String> params = buildRequestParams(appId, context, activityTypes,extendParams);
            // Cleared before sending, so this reply is cancelled only by an abort issued from here
            // on.
            this.aborted = false;
            ActivityRequestManager.getInstance().request(context, activityListUrl, appId, signHash, params, true,false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("wp_log_console_wellevia","ActivitySDKImpl showActivityListByTypesAndExtend success=" + success + " data=" + data + ", mAbort = " + aborted);

                    dealActivityResult(context, config, data);
                }
            });
        }catch (Exception e){
            // Exceptions, including any thrown on the cache-hit path, are reported as -502 to the
            // list callback manager.
            ActivityListCallbackManager.getInstance().notifyFail(config, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("wp_log_console_wellevia","ActivitySDKImpl showActivityListByTypesAndExtend  e="+e.getMessage());
        }
    }
}
