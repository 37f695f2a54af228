package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.RuleConfig;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Resolves upload and download URLs from server-issued path rules and passes uploads to
 * CosManager. Rules are cached per instance in pathRuleCache. The key is AppIdentityManager's current
 * appId followed directly by the businessType: appId "10" with "avatar" gives "10avatar". The
 * appId passed into a method never forms part of the key. Each entry point reads the cache first
 * and only requests the rule through CosApi on a miss. A null callback is accepted everywhere and
 * only suppresses the result.
 */
public class CosUploader {

    // 路径规则缓存，key 为 appId + businessType
    private HashMap<String, CosUploadPathRule> pathRuleCache = new HashMap<>();

    public String buildHttpsUrl(String host,String pathParams) {
        String targetUrl = "https://" + host + getFinalPathParams(pathParams);
        return targetUrl;
    }




    /**
     * Normalizes a relative path so that it has one leading slash and no trailing slash, and
     * returns "" for null or empty input. At most one slash is added or removed at each end:
     * "a/b/" becomes "/a/b", "a//" becomes "/a/", and "/" becomes "" because the kept leading
     * slash is also the trailing one. Callers append the result directly after a host, so the
     * leading slash is what separates the two.
     */
    private String getFinalPathParams(String pathParams) {
        String finalPath = "";
        if(!TextUtils.isEmpty(pathParams)) {
            finalPath = pathParams;
            if(!finalPath.startsWith("/")) {
                finalPath = "/" + finalPath;
            }
            if(finalPath.endsWith("/")) {
                finalPath = finalPath.substring(0, finalPath.length() - 1);
            }
        }

        return finalPath;
    }

    /**
     * 查询用于上传的url（图片）
     *
     * @param businessType   上传业务类型
     * @param appId          appId
     * @param uploadCallback 查询url的回调
     */
    public void getCosUploadUrl(Context context, final String businessType, String appId, final ICosGetUploadUrlCallback uploadCallback) {
        Logger.d("getCosUploadUrl businessType = " + businessType);
        // The type is rejected with -501 before any user lookup or request, so an empty type never
        // reaches the cache or CosApi.
        if (TextUtils.isEmpty(businessType)) {
            if (uploadCallback != null) {
                uploadCallback.onFail(-501, "businessType is null.");
            }
            return;
        }

        // Unlike the upload and download entry points, this method requires user info up front.
        // Every later replaceParams call here therefore sees a non-null gameUserInfo and turns
        // each known user placeholder into a value or into the text "null".
        final GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo == null) {
            if (uploadCallback != null) {
                uploadCallback.onFail(-501, "gameUserInfo is null.");
            }
            return;
        }

        String cacheKey = AppIdentityManager.getInstance().getAppId() + businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(cacheKey);
        // A cached rule is used only if its substituted path comes out with no braces. Otherwise
        // control falls through to the network request below instead of failing.
        if (cosUploadPathRule != null) {
            Logger.d("cosUploadPathRule start.");
            // 有缓存取缓存
            String finalResult = replaceParams(cosUploadPathRule.getPath(), gameUserInfo, businessType);
            // With user info present, only placeholders that replaceParams does not know can
            // survive, for example "/img/{foo}". A cached rule with an empty path resolves to "",
            // which has no braces, so this branch reports "" through onSuccess.
            if (!finalResult.contains("{") && !finalResult.contains("}")) {
                // 直接返回url
                if (uploadCallback != null) {
                    uploadCallback.onSuccess(finalResult);
                }
                return;
            }
        }

        // 缓存不存在，去请求
        Logger.d("getUploadUrlHttpEngine start.");
        // The request uses the appId argument, while the cache key always uses AppIdentityManager's
        // appId.
        CosApi.buildPathRuleRequest(businessType, appId).execute(new HttpCallback<String>() {
            // On a transport failure the callback receives -501 and the throwable's message, and
            // nothing is cached.
            @Override
            public void onError(Throwable t) {
                Logger.e("getCosUploadUrl getUploadUrlHttpEngine onError. throwable = " + t.getMessage());
                if (uploadCallback != null) {
                    uploadCallback.onFail(-501, "throwable = " + t.getMessage());
                }
            }

            @Override
            public void onResponse(String result) {
                // An empty body ends in onFail with -501 before any parsing is done.
                if (!TextUtils.isEmpty(result)) {
                    // The anonymous TypeToken subclass keeps the full generic type
                    // BaseHttpResponse<CosUploadPathRule>, so the result field is deserialized as
                    // a CosUploadPathRule rather than as a generic map.
                    BaseHttpResponse<CosUploadPathRule> response = JsonUtils.fromJson(result, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("getCosUploadUrl response = " + response);
                    // When parsing yields null, control goes to the -501 branch at the end.
                    if (response != null) {
                        /** 成功返回 */
                        if (response.getCode() == 0) {
                            Logger.d("getCosUploadUrl SUCCESS ");
                            Logger.d("getCosUploadUrl response.getResult() = " + response.getResult() + ", gameUserInfo = " + gameUserInfo);
                            // A code-0 response must carry both a result and a non-empty path. If
                            // either is missing, control drops to the onFail below, which then
                            // reports code 0.
                            if (response.getResult() != null && !TextUtils.isEmpty(response.getResult().getPath())) {
                                CosUploadPathRule cosUploadPathRule = response.getResult();
                                String finalResult = replaceParams(cosUploadPathRule.getPath(), gameUserInfo,businessType);
                                Logger.d("getCosUploadUrl pathRule = " + finalResult);
                                // The rule is cached only when its path resolves completely. A
                                // rule whose path keeps an unknown placeholder is therefore
                                // fetched again on every call and reported through onFail with
                                // code 0.
                                if (!TextUtils.isEmpty(finalResult) && !finalResult.contains("{") && !finalResult.contains("}")) {
                                    // The key is computed when the response arrives, not when the
                                    // request was sent, so the rule is filed under whatever appId
                                    // AppIdentityManager reports at that moment.
                                    String cacheKey = AppIdentityManager.getInstance().getAppId() + businessType;
                                    pathRuleCache.put(cacheKey, cosUploadPathRule);

                                    if (uploadCallback != null) {
                                        uploadCallback.onSuccess(finalResult);
                                    }
                                    return;
                                }
                            }
                        }

                        // Reached both for a nonzero code and for the code-0 cases above that did
                        // not return, so the error code passed on can be 0.
                        if (uploadCallback != null) {
                            uploadCallback.onFail(response.getCode(),
                                    "uploadImageByPrimaryKey fail. message = " + response.getMessage() + ", result = " + response.getResult());
                        }
                    } else {
                        if (uploadCallback != null) {
                            uploadCallback.onFail(-501, "getCosUploadUrl content error.");
                        }
                    }
                } else {
                    if (uploadCallback != null) {
                        uploadCallback.onFail(-501, "businessType is null.");
                    }
                }
            }
        });
    }

    /**
     * Uploads a generic file described by cosUploadBean, through uploadFileWithConfig. The target
     * URL comes from the cached rule when one exists; otherwise the rule is fetched first. The
     * appId argument is forwarded to the transfer config, while a rule request uses
     * cosUploadBean.appId. Every outcome reaches uploadCallback keyed by cosUploadBean.uuid.
     */
    public void uploadFileBySignature(Context context, String signature, CosUploadBean cosUploadBean, String appId, long timeout, ICosUploadCallback uploadCallback) {
        Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey businessType = " + cosUploadBean.businessType + ", customFileName = " + cosUploadBean.customFileName + ", uploadUrl = " + cosUploadBean.uploadUrl);
        // This mutates the caller's bean: a missing uuid is replaced by customFileName before any
        // branch runs. Every onFail and onSuccess, including those relayed from CosManager,
        // therefore carries the same id. If both fields are empty, the callbacks receive that
        // empty or null value.
        cosUploadBean.uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        String cacheKey = AppIdentityManager.getInstance().getAppId() + cosUploadBean.businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(cacheKey);

        // This may be null. replaceParams then leaves user placeholders such as {uid} in place, so
        // a rule path that uses them fails the brace check below. The uploadUrl branch does not
        // pass it to replaceParams.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            String targetUrl;
            //检查ruler规则，http头+ hostname  + pathname（CosUploadPathRule）
            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                // A caller-supplied uploadUrl replaces the rule path entirely and gets no
                // placeholder substitution. Only the host is taken from the cached rule.
                Logger.d("UploadBySignature uploadFileBySignature check upload url.");
                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                    if(uploadCallback!=null){
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }
                targetUrl = "https://" + cosUploadPathRule.getHost() + getFinalPathParams(cosUploadBean.uploadUrl);
                Logger.d("UploadBySignature uploadFileBySignature target = " + targetUrl);
            }
            else {
                // Without an uploadUrl, the rule path is filled in. The result must contain no
                // brace at all, so a single leftover or unmatched brace fails the upload with
                // -501.
                String finalResult = replaceParams(cosUploadPathRule.getPath(), gameUserInfo,cosUploadBean.businessType);
                Logger.d("UploadBySignature uploadFileBySignature check upload url. pathRule = " + finalResult);
                if (finalResult.contains("{") || finalResult.contains("}")) {
                    Logger.e("UploadBySignature uploadImageBySignature fail. pathRule = " + finalResult);
                    if (uploadCallback != null) {
                        uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadImageBySignature fail.");
                    }
                    return;
                }
                Logger.d("UploadBySignature uploadImageBySignature rule pass. filePath = " + cosUploadBean.filePath);
                targetUrl = "https://" + cosUploadPathRule.getHost() + getFinalPathParams(finalResult);
                Logger.d("UploadBySignature uploadFileBySignature target = " + targetUrl);
            }
            //取缓存规则，进行上传
            uploadFileWithConfig(context,signature,targetUrl,cosUploadBean,appId,timeout,cosUploadPathRule.getCloudType(),toRuleConfig(cosUploadPathRule), uploadCallback);

        } else {
            // 获取规则请求
            Logger.d("UploadBySignature uploadFileBySignature getUploadUrlHttpEngine.");

            // On a cache miss, everything after this point runs inside the HTTP callback, so this
            // method returns before the upload starts. The request uses cosUploadBean.appId, not
            // the appId argument.
            CosApi.buildPathRuleRequest(cosUploadBean.businessType, cosUploadBean.appId).execute(new HttpCallback<String>() {
                @Override
                public void onError(Throwable t) {
                    // On a transport failure the callback receives -501 with the throwable's
                    // message, and no rule is cached.
                    Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onResponse throwable = " + t.getMessage());
                    if (uploadCallback != null) {
                        uploadCallback.onFail(cosUploadBean.uuid, -501, "CosManager uploadFileByPrimaryKey onResponse throwable = " + t.getMessage());
                    }
                }

                @Override
                public void onResponse(String result) {
                    Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey onResponse result = " + result);
                    // An empty body ends in onFail with -501 before parsing.
                    if (TextUtils.isEmpty(result)) {
                        if (uploadCallback != null) {
                            uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadFileByPrimaryKey error.");
                        }
                        return;
                    }
                    BaseHttpResponse<CosUploadPathRule> response = JsonUtils.fromJson(result, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + response);
                    if (response != null) {
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS ");
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response.getResult() = " + response.getResult() + ", gameUserInfo = " + gameUserInfo);
                        // Any code-0 response with a result is cached at once, without checking
                        // its path. A later getCosUploadUrl that finds such a rule unresolved
                        // sends a fresh request.
                        if (response.getCode() == 0 && response.getResult() != null) {
                            String cacheKey = AppIdentityManager.getInstance().getAppId() + cosUploadBean.businessType;
                            pathRuleCache.put(cacheKey, response.getResult());

                            String targetUrl;
                            //检查rule规则，http头+ hostname  + pathname（CosUploadPathRule）
                            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                                // These checks run after caching, so the rule stays cached even
                                // when this particular upload is rejected.
                                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                                    if(uploadCallback!=null){
                                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                targetUrl = "https://" + response.getResult().getHost() + getFinalPathParams(cosUploadBean.uploadUrl);
                                Logger.d("UploadBySignature target = " + targetUrl);
                            }
                            else {
                                String finalResult = replaceParams(response.getResult().getPath(), gameUserInfo, cosUploadBean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + finalResult);
                                // A rejection here passes on response.getCode(), which is always 0
                                // on this path, rather than the -501 used by the cached branch.
                                if (finalResult.contains("{") || finalResult.contains("}")) {
                                    if (uploadCallback != null) {
                                        uploadCallback.onFail(cosUploadBean.uuid, response.getCode(),
                                                "uploadImageByPrimaryKey fail. message = " + response.getMessage() + ", result = " + response.getResult());
                                    }
                                    return;
                                }
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                targetUrl = "https://" + response.getResult().getHost() + getFinalPathParams(finalResult);
                                Logger.d("UploadBySignature uploadFileBySignature target = " + targetUrl);
                            }


                            // Only this code-0 path reaches the transfer. The host, cloud type and
                            // RuleConfig all come from the freshly fetched rule.
                            uploadFileWithConfig(context,signature,targetUrl,cosUploadBean,appId,timeout,
                                    response.getResult().getCloudType(),
                                    toRuleConfig(response.getResult()), uploadCallback);
                        } else {
                            // For a nonzero code or a null result, the server code and message are
                            // passed on, and nothing is cached.
                            if (uploadCallback != null) {
                                uploadCallback.onFail(cosUploadBean.uuid, response.getCode(),
                                        "uploadImageByPrimaryKey fail. message = " + response.getMessage() + ", result = " + response.getResult());
                            }
                        }
                    } else {
                        // When parsing produced null, the callback receives -501.
                        if (uploadCallback != null) {
                            uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadFileByPrimaryKey error.");
                        }
                    }
                }

            });
        }
    }

    /**
     * Video counterpart of uploadFileBySignature. URL resolution, caching and error codes are the
     * same, but the transfer goes through uploadVideoWithConfig, and success reports both a cover
     * URL and a video URL.
     */
    public void uploadVideoBySignature(Context context, String signature, CosUploadBean cosUploadBean, String appId, long timeout, ICosUploadVideoCallback uploadCallback) {
        Logger.d("UploadBySignature CosManager uploadVideoBySignature businessType = " + cosUploadBean.businessType + ", customFileName = " + cosUploadBean.customFileName + ", uploadUrl = " + cosUploadBean.uploadUrl);
        // The same uuid default as the other uploads is written into the caller's bean, so video
        // callbacks carry customFileName when no uuid was set.
        cosUploadBean.uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        String cacheKey = AppIdentityManager.getInstance().getAppId() + cosUploadBean.businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(cacheKey);

        // This may be null. The rule-path branch then fails the brace check whenever the path uses
        // a user placeholder.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            String targetUrl;
            //检查ruler规则，http头+ hostname  + pathname（CosUploadPathRule）
            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                Logger.d("UploadBySignature uploadVideoBySignature check upload url.");
                // An absolute uploadUrl is refused with -501, because the scheme and host always
                // come from the cached rule.
                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                    if(uploadCallback!=null){
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }
                // The caller's relative path is normalized by getFinalPathParams and appended to
                // the rule host without substitution.
                targetUrl = "https://" + cosUploadPathRule.getHost() + getFinalPathParams(cosUploadBean.uploadUrl);
                Logger.d("UploadBySignature uploadVideoBySignature target = " + targetUrl);
            }
            else {
                String finalResult = replaceParams(cosUploadPathRule.getPath(), gameUserInfo,cosUploadBean.businessType);
                Logger.d("UploadBySignature uploadVideoBySignature check upload url. pathRule = " + finalResult);
                // Any brace left after substitution stops the video upload with -501 before
                // CosManager is called.
                if (finalResult.contains("{") || finalResult.contains("}")) {
                    Logger.e("UploadBySignature uploadVideoBySignature fail. pathRule = " + finalResult);
                    if (uploadCallback != null) {
                        uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadVideoBySignature fail.");
                    }
                    return;
                }
                Logger.d("UploadBySignature uploadVideoBySignature rule pass. filePath = " + cosUploadBean.filePath);
                targetUrl = "https://" + cosUploadPathRule.getHost() + getFinalPathParams(finalResult);
                Logger.d("UploadBySignature uploadVideoBySignature target = " + targetUrl);
            }
            //有缓存取缓存
            uploadVideoWithConfig(context,signature,targetUrl,cosUploadBean,appId,timeout,cosUploadPathRule.getCloudType(), toRuleConfig(cosUploadPathRule), uploadCallback);

        } else {
            // 获取规则请求
            Logger.d("UploadBySignature uploadVideoBySignature getUploadUrlHttpEngine.");
            // On a miss, the rule is fetched with cosUploadBean.appId, while the appId argument is
            // kept for the transfer config built later.
            CosApi.buildPathRuleRequest(cosUploadBean.businessType, cosUploadBean.appId).execute(new HttpCallback<String>() {
                @Override
                public void onError(Throwable t) {
                    Logger.e("UploadBySignature CosManager uploadVideoByPrimaryKey onResponse throwable = " + t.getMessage());
                    if (uploadCallback != null) {
                        uploadCallback.onFail(cosUploadBean.uuid, -501, "CosManager uploadVideoByPrimaryKey onResponse throwable = " + t.getMessage());
                    }
                }

                @Override
                public void onResponse(String result) {
                    Logger.d("UploadBySignature CosManager uploadVideoByPrimaryKey onResponse result = " + result);
                    // An empty body ends in onFail with -501 before parsing.
                    if (TextUtils.isEmpty(result)) {
                        if (uploadCallback != null) {
                            uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadVideoByPrimaryKey error.");
                        }
                        return;
                    }
                    BaseHttpResponse<CosUploadPathRule> response = JsonUtils.fromJson(result, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + response);
                    if (response != null) {
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS ");
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response.getResult() = " + response.getResult() + ", gameUserInfo = " + gameUserInfo);
                        // The rule is cached for every code-0 response with a result, before the
                        // uploadUrl and placeholder checks below.
                        if (response.getCode() == 0 && response.getResult() != null) {
                            String cacheKey = AppIdentityManager.getInstance().getAppId() + cosUploadBean.businessType;
                            pathRuleCache.put(cacheKey, response.getResult());

                            String targetUrl;
                            //检查rule规则，http头+ hostname  + pathname（CosUploadPathRule）
                            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                                // An absolute uploadUrl is rejected after the rule has been
                                // cached, so the next call finds it in the cache.
                                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                                    if(uploadCallback!=null){
                                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                targetUrl = "https://" + response.getResult().getHost() + getFinalPathParams(cosUploadBean.uploadUrl);
                                Logger.d("UploadBySignature target = " + targetUrl);
                            }
                            else {
                                String finalResult = replaceParams(response.getResult().getPath(), gameUserInfo, cosUploadBean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + finalResult);
                                // An unresolved path is reported with response.getCode(), which is
                                // 0 here.
                                if (finalResult.contains("{") || finalResult.contains("}")) {
                                    if (uploadCallback != null) {
                                        uploadCallback.onFail(cosUploadBean.uuid, response.getCode(),
                                                "uploadImageByPrimaryKey fail. message = " + response.getMessage() + ", result = " + response.getResult());
                                    }
                                    return;
                                }
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                targetUrl = "https://" + response.getResult().getHost() + getFinalPathParams(finalResult);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. target = " + targetUrl);
                            }

                            // The freshly fetched rule supplies the host, cloud type and
                            // RuleConfig for this first video transfer.
                            uploadVideoWithConfig(context,signature,targetUrl,cosUploadBean,appId,timeout,response.getResult().getCloudType(), toRuleConfig(response.getResult()), uploadCallback);
                        } else {
                            // For a nonzero code or a null result, the server code and message go
                            // to onFail, and nothing is cached.
                            if (uploadCallback != null) {
                                uploadCallback.onFail(cosUploadBean.uuid, response.getCode(),
                                        "uploadImageByPrimaryKey fail. message = " + response.getMessage() + ", result = " + response.getResult());
                            }
                        }
                    } else {
                        if (uploadCallback != null) {
                            uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadVideoByPrimaryKey error.");
                        }
                    }
                }
            });
        }
    }


    /**
     * 获取下载url
     *
     * @param businessType             接收方业务
     * @param customFileName           文件名称
     * @param bearType                 路径前缀，为空时使用规则中的路径
     * @param appId                    the signature's app id for the rule request, or null
     * @param downloadUrlCallback      回调
     */
    public void getDownloadUrl(Context context, final String businessType, final String customFileName, final String bearType, final String appId, final DownloadUrlCallback downloadUrlCallback) {
        String cacheKey = AppIdentityManager.getInstance().getAppId() + businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(cacheKey);
        // The object read here is captured by the HTTP callback below, so the user info obtained
        // at call time is the one used even if the response arrives later. It may be null.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        Logger.d("getDownloadUrl cosUploadPathRule = " + cosUploadPathRule + ", pathPrefix = " + bearType + ", customFileName = " + customFileName + ", businessType = " + businessType);
        // On a cache miss, the URL can only be built after the rule arrives, so the result is
        // delivered asynchronously.
        if (cosUploadPathRule == null) {
            // 获取规则请求
            CosApi.buildPathRuleRequest(businessType, appId).execute(new HttpCallback<String>() {
                @Override
                public void onError(Throwable t) {
                    Logger.e("getDownloadUrl getUploadUrlHttpEngine onError.");
                    if (downloadUrlCallback != null) {
                        // On a transport failure the callback receives -503 and the throwable's
                        // message.
                        downloadUrlCallback.onFail(-503, "getDownloadUrl onFail. message = " + t.getMessage());
                    }
                }

                @Override
                public void onResponse(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        BaseHttpResponse<CosUploadPathRule> response = JsonUtils.fromJson(result, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                        }.getType());
                        Logger.d("getDownloadUrl response = " + response);
                        if (response != null) {
                            Logger.d("getDownloadUrl SUCCESS ");
                            Logger.d("getDownloadUrl response.getResult() = " + response.getResult() + ", gameUserInfo = " + gameUserInfo);
                            // Any code-0 response with a result is cached before the path is
                            // checked, exactly as in the upload methods.
                            if (response.getCode() == 0 && response.getResult() != null) {
                                CosUploadPathRule cosUploadPathRule = response.getResult();
                                String cacheKey = AppIdentityManager.getInstance().getAppId() + businessType;
                                pathRuleCache.put(cacheKey, cosUploadPathRule);
                                Logger.d("getDownloadUrl pathPrefix = " + bearType);

                                String pathRule;
                                // bearType is normalized inline, with the same steps as
                                // getFinalPathParams: "pics/" becomes "/pics", and "/" becomes "",
                                // which then fails the emptiness check below.
                                if (!TextUtils.isEmpty(bearType)) {

                                    pathRule = bearType;

                                    if(!pathRule.startsWith("/")) {
                                        pathRule = "/" + pathRule;
                                    }
                                    if(pathRule.endsWith("/")) {
                                        pathRule = pathRule.substring(0, pathRule.length() - 1);
                                    }

                                } else {
                                    // The path from replaceParams is used as is, with no leading
                                    // slash added, so the rule path must itself start with "/" to
                                    // be separated from the CDN host.
                                    pathRule = replaceParams(cosUploadPathRule.getPath(), gameUserInfo, businessType);
                                }
                                Logger.d("getDownloadUrl pathRule = " + pathRule);
                                // An empty path or a leftover placeholder is reported with the
                                // server code, which is 0 on this path.
                                if (TextUtils.isEmpty(pathRule) || pathRule.contains("{") || pathRule.contains("}")) {
                                    if (downloadUrlCallback != null) {
                                        downloadUrlCallback.onFail(response.getCode(), "getDownloadUrl onFail. response = " + response);
                                    }
                                    return;
                                }

                                String url = "https://" + cosUploadPathRule.getCdnHost() + pathRule + "/" + customFileName;
                                Logger.d("downloadImage getDownloadUrl url = " + url);

                                if (downloadUrlCallback != null) {
                                    downloadUrlCallback.onResult(url);
                                }
                            } else {
                                if (downloadUrlCallback != null) {
                                    // For a nonzero code or a null result, the server code and the
                                    // whole response's string form go to onFail.
                                    downloadUrlCallback.onFail(response.getCode(), "getDownloadUrl onFail. response = " + response);
                                }
                            }
                        } else {
                            if (downloadUrlCallback != null) {
                                // When parsing produced null, the callback receives -503.
                                downloadUrlCallback.onFail(-503, "getDownloadUrl onFail. response is empty.");
                            }
                        }
                    } else {
                        if (downloadUrlCallback != null) {
                            // An empty body ends in onFail with -503.
                            downloadUrlCallback.onFail(-503, "getDownloadUrl onFail. response is empty.");
                        }
                    }
                }
            });
        } else {

            String pathRule;
            Logger.d("UploadBySignature getDownloadUrl pathPrefix = " + bearType);
            // In the cached branch, bearType is normalized by getFinalPathParams. "/" yields "",
            // giving a URL of host + "/" + customFileName.
            if (!TextUtils.isEmpty(bearType)) {
                pathRule = getFinalPathParams(bearType);
            } else {
                // This branch performs no emptiness or brace check. It always ends in onResult,
                // even when the path still holds a placeholder.
                pathRule = replaceParams(cosUploadPathRule.getPath(), gameUserInfo, businessType);
            }

            // The URL has the same shape as in the fetch branch: CDN host, path, a separating
            // slash, then the file name.
            String url = "https://" + cosUploadPathRule.getCdnHost() + pathRule + "/" + customFileName;
            Logger.d("UploadBySignature downloadImage getDownloadUrl url = " + url);

            if (downloadUrlCallback != null) {
                downloadUrlCallback.onResult(url);
            }
        }
    }

    /**
     * Reads only the cache and never fetches. It returns null until one of the entry points has
     * stored a rule for this businessType under the current AppIdentityManager appId. If that
     * appId changes, rules stored earlier are no longer returned.
     */
    public CosUploadPathRule getPathRule(String businessType){
        String cacheKey = AppIdentityManager.getInstance().getAppId() + businessType;
        return  pathRuleCache.get(cacheKey);
    }

    /**
     * Image counterpart of uploadFileBySignature, with the same URL resolution, caching and error
     * codes. The transfer goes through uploadImageWithConfig, which sends filePath when it is set
     * and the in-memory data otherwise.
     */
    public void uploadImageBySignature(Context context,String signature,CosUploadBean cosUploadBean,String appId,long timeout,ICosUploadCallback uploadCallback){
        Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey businessType = " + cosUploadBean.businessType + ", customFileName = " + cosUploadBean.customFileName + ", uploadUrl = " + cosUploadBean.uploadUrl);
        // If the caller left uuid empty, customFileName becomes the id reported to every image
        // callback, and it is written back into the bean.
        cosUploadBean.uuid = TextUtils.isEmpty(cosUploadBean.uuid) ? cosUploadBean.customFileName : cosUploadBean.uuid;
        String cacheKey = AppIdentityManager.getInstance().getAppId() + cosUploadBean.businessType;
        CosUploadPathRule cosUploadPathRule = pathRuleCache.get(cacheKey);

        // This may be null. The cached-rule branch then fails whenever the rule path uses a user
        // placeholder, because it is left unresolved.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (cosUploadPathRule != null) {
            String targetUrl;
            //检查ruler规则，http头+ hostname  + pathname（CosUploadPathRule）
            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                Logger.d("UploadBySignature uploadImageBySignature check upload url.");
                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                    if(uploadCallback!=null){
                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                    }
                    return;
                }
                targetUrl = "https://" + cosUploadPathRule.getHost() + getFinalPathParams(cosUploadBean.uploadUrl);
                Logger.d("UploadBySignature uploadImageBySignature target = " + targetUrl);
            }
            else {
                // The rule path is used only when the caller gave no uploadUrl. A path that still
                // contains a brace fails with -501.
                String finalResult = replaceParams(cosUploadPathRule.getPath(), gameUserInfo,cosUploadBean.businessType);
                Logger.d("UploadBySignature uploadImageBySignature check upload url. pathRule = " + finalResult);
                if (finalResult.contains("{") || finalResult.contains("}")) {
                    Logger.e("UploadBySignature uploadImageBySignature fail. pathRule = " + finalResult);
                    if (uploadCallback != null) {
                        uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadImageBySignature fail.");
                    }
                    return;
                }
                Logger.d("UploadBySignature uploadImageBySignature rule pass. filePath = " + cosUploadBean.filePath);
                targetUrl = "https://" + cosUploadPathRule.getHost() + getFinalPathParams(finalResult);
                Logger.d("UploadBySignature uploadImageBySignature rule pass. target = " + targetUrl);
            }
            //取缓存规则，进行上传
            uploadImageWithConfig(context,signature,targetUrl,cosUploadBean,appId,timeout,cosUploadPathRule.getCloudType(), toRuleConfig(cosUploadPathRule), uploadCallback);

        } else {
            // 获取规则请求
            Logger.d("UploadBySignature uploadImageBySignature getUploadUrlHttpEngine.");

            // On a miss, the bean's own appId goes into the rule request, and the method returns
            // at once. The upload continues in onResponse.
            CosApi.buildPathRuleRequest(cosUploadBean.businessType, cosUploadBean.appId).execute(new HttpCallback<String>() {
                @Override
                public void onError(Throwable t) {
                    Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onResponse throwable = " + t.getMessage());
                    if (uploadCallback != null) {
                        uploadCallback.onFail(cosUploadBean.uuid, -501, "CosManager uploadImageByPrimaryKey onResponse throwable = " + t.getMessage());
                    }
                }

                @Override
                public void onResponse(String result) {
                    Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey onResponse result = " + result);
                    // An empty body ends in onFail with -501 before parsing.
                    if (TextUtils.isEmpty(result)) {
                        if (uploadCallback != null) {
                            uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadImageByPrimaryKey fail.");
                        }
                        return;
                    }
                    BaseHttpResponse<CosUploadPathRule> response = JsonUtils.fromJson(result, new TypeToken<BaseHttpResponse<CosUploadPathRule>>() {
                    }.getType());
                    Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response = " + response);
                    if (response != null) {
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine SUCCESS uploadUrl = " + cosUploadBean.uploadUrl);
                        Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine response.getResult() = " + response.getResult() + ", gameUserInfo = " + gameUserInfo);
                        // Rules are cached here as soon as the code is 0 and a result exists,
                        // whatever their path holds.
                        if (response.getCode() == 0 && response.getResult() != null) {
                            String cacheKey = AppIdentityManager.getInstance().getAppId() + cosUploadBean.businessType;
                            pathRuleCache.put(cacheKey, response.getResult());

                            String targetUrl;
                            //检查ruler规则，http头+ hostname  + pathname（CosUploadPathRule）
                            if(!TextUtils.isEmpty(cosUploadBean.uploadUrl)){
                                // This check follows the caching step, so a rejected uploadUrl
                                // does not undo it.
                                if(cosUploadBean.uploadUrl.startsWith("https://") || cosUploadBean.uploadUrl.startsWith("http://")){
                                    if(uploadCallback!=null){
                                        uploadCallback.onFail(cosUploadBean.uuid,-501,"uploadImageBySignature uploadUrl params error.");
                                    }
                                    return;
                                }
                                targetUrl = "https://" + response.getResult().getHost() + getFinalPathParams(cosUploadBean.uploadUrl);
                                Logger.d("UploadBySignature target = " + targetUrl);
                            }
                            else {
                                String finalResult = replaceParams(response.getResult().getPath(), gameUserInfo, cosUploadBean.businessType);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine pathRule = " + finalResult);
                                // An unresolved rule path is reported with response.getCode(),
                                // which is 0 on this path.
                                if (finalResult.contains("{") || finalResult.contains("}")) {
                                    if (uploadCallback != null) {
                                        uploadCallback.onFail(cosUploadBean.uuid, response.getCode(),
                                                "uploadImageByPrimaryKey fail. message = " + response.getMessage() + ", result = " + response.getResult());
                                    }
                                    return;
                                }
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. filePath = " + cosUploadBean.filePath);
                                targetUrl = "https://" + response.getResult().getHost() + getFinalPathParams(finalResult);
                                Logger.d("UploadBySignature getPrimaryKeyUploadHttpEngine rule pass. target = " + targetUrl);
                            }

                            // Only this path starts the image transfer, using the host, cloud type
                            // and RuleConfig of the fetched rule.
                            uploadImageWithConfig(context,signature,targetUrl,cosUploadBean,appId,timeout,response.getResult().getCloudType(), toRuleConfig(response.getResult()), uploadCallback);
                        } else {
                            // For a nonzero code or a null result, the server code and message go
                            // to onFail, and nothing is cached.
                            if (uploadCallback != null) {
                                uploadCallback.onFail(cosUploadBean.uuid, response.getCode(),
                                        "uploadImageByPrimaryKey fail. message = " + response.getMessage() + ", result = " + response.getResult());
                            }
                        }
                    } else {
                        if (uploadCallback != null) {
                            uploadCallback.onFail(cosUploadBean.uuid, -501, "uploadImageByPrimaryKey fail.");
                        }
                    }
                }
            });
        }
    }

    /**
     * Result channel for getDownloadUrl. When a callback is given, each branch of that method ends
     * in exactly one call to onResult or onFail, with the URL built as described there or an error
     * code of -503 or the server's code.
     */
    interface DownloadUrlCallback {
        void onResult(String result);

        void onFail(int errCode, String errMsg);
    }


    /**
     * 替换参数
     *
     * @param data         含占位符的路径规则
     * @param gameUserInfo 用于替换占位符的用户信息
     * @param bearType     替换 {businessType} 的值
     * @return 替换后的路径，规则为空时返回空串
     */
    private String replaceParams(String data, GameUserInfo gameUserInfo,String bearType) {
        // Each known placeholder is replaced by the matching user field, and an empty or null
        // field becomes the literal text "null". For example, "/img/{uid}/" with uid "42" gives
        // "/img/42", and with no uid gives "/img/null". When gameUserInfo is null, the user
        // placeholders stay unresolved. bearType must be non-null, because String.replace throws on a null
        // replacement.
        Logger.d("replaceParams target = " + data);
        String finalResult = "";
        if (!TextUtils.isEmpty(data)) {
            // Replacement uses String.replace, which matches literally rather than as a regular
            // expression and replaces every occurrence, so "{uid}/{uid}" receives the uid twice.
            finalResult = gameUserInfo == null ? data : data.replace("{uid}", TextUtils.isEmpty(gameUserInfo.getUid()) ? "null" : gameUserInfo.getUid())
                    .replace("{appId}", TextUtils.isEmpty(gameUserInfo.getAppId()) ? "null" : gameUserInfo.getAppId())
                    .replace("{token}", TextUtils.isEmpty(gameUserInfo.getToken()) ? "null" : gameUserInfo.getToken())
                    .replace("{serviceId}", TextUtils.isEmpty(gameUserInfo.getServiceId()) ? "null" : gameUserInfo.getServiceId())
                    .replace("{serviceName}", TextUtils.isEmpty(gameUserInfo.getServiceName()) ? "null" : gameUserInfo.getServiceName())
                    .replace("{roleId}", TextUtils.isEmpty(gameUserInfo.getRoleId()) ? "null" : gameUserInfo.getRoleId())
                    .replace("{roleName}", TextUtils.isEmpty(gameUserInfo.getRoleName()) ? "null" : gameUserInfo.getRoleName())
                    .replace("{roleLevel}", TextUtils.isEmpty(gameUserInfo.getRoleLevel()) ? "null" : gameUserInfo.getRoleLevel())
                    .replace("{roleVip}", TextUtils.isEmpty(gameUserInfo.getRoleVip()) ? "null" : gameUserInfo.getRoleVip())
                    .replace("{gender}", TextUtils.isEmpty(gameUserInfo.getGender()) ? "null" : gameUserInfo.getGender())
                    .replace("{occupation}", TextUtils.isEmpty(gameUserInfo.getOccupation()) ? "null" : gameUserInfo.getOccupation())
                    .replace("{userCharge}", TextUtils.isEmpty(gameUserInfo.getUserCharge()) ? "null" : gameUserInfo.getUserCharge())
                    .replace("{offlineDuration}", TextUtils.isEmpty(gameUserInfo.getOfflineDuration()) ? "null" : gameUserInfo.getOfflineDuration())
                    .replace("{sect}", TextUtils.isEmpty(gameUserInfo.getSect()) ? "null" : gameUserInfo.getSect());
            // {time} becomes the current epoch time in milliseconds, read once, so every
            // occurrence in one path gets the same value. It is replaced even when gameUserInfo is
            // null.
            finalResult = finalResult.replace("{time}", String.valueOf(System.currentTimeMillis()));//毫秒值
            // The formatter is created only when {date} is present. SimpleDateFormat uses the
            // device's default time zone, so the eight-digit year, month and day string follows
            // local time.
            if(finalResult.contains("{date}")){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String formatDate = formatter.format(new Date());
                finalResult = finalResult.replace("{date}", formatDate);
            }

            // {businessType} is replaced after the user fields, {time} and {date}. A user value
            // that itself contains one of these later placeholders is therefore expanded too.
            finalResult = finalResult.replace("{businessType}", bearType);
            Logger.d("replaceParams finalResult = " + finalResult);

            // One trailing slash is removed, but a lone "/" is kept: "/a/" becomes "/a", "/a//"
            // becomes "/a/", and "/" stays "/". Callers that pass "/" on to getFinalPathParams
            // then get "", leaving only the host.
            if(finalResult.length() > 1 && finalResult.endsWith("/")){
                finalResult = finalResult.substring(0,finalResult.length() - 1);
            }
        }
        // The result may still contain braces. Every caller checks for them or uses the value as
        // is.
        return finalResult;
    }


    /**
     * Sends a local video file through CosManager.uploadVideo and relays the outcome to
     * uploadCallback, tagged with the bean's uuid. User info is read again here rather than passed
     * in, so it reflects the holder's state when the transfer starts.
     */
    private void uploadVideoWithConfig(Context context, String signature, String targetUrl, CosUploadBean cosUploadBean,
									   String appId, long timeout, int cloudType, RuleConfig ruleConfig, final ICosUploadVideoCallback uploadCallback){
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        Logger.d("UploadBySignature cosUploadVideo uploadVideo start.");
        // The config carries the bean's businessType and customFileName, the user info, signature,
        // target URL, appId, timeout, cloudType and the rule copy. Only cosUploadBean.filePath is
        // uploaded, and bean.data is not consulted for video.
        CosManager.getInstance().uploadVideo(context, CosTransferManager.getInstance().buildUploadConfig(cosUploadBean.businessType,
                gameUserInfo,cosUploadBean.customFileName,signature,targetUrl,appId,timeout,0,cloudType,ruleConfig),
                cosUploadBean.filePath,	new CosTaskCallBack<UploadVideoResult>() {

            @Override
            public void onSuccess(UploadVideoResult uploadResult) {
                Logger.d("UploadBySignature uploadImage uploadVideoByPrimaryKey.uploadResult = " + uploadResult);
                if (uploadCallback != null) {
                    String videoCover = "";
                    // A null result, or an empty cover or access URL, is reported as "" rather
                    // than null, so onSuccess always receives non-null strings.
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.videoCover)) {
                        videoCover = uploadResult.videoCover;
                    }

                    String videoUrl = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        videoUrl = uploadResult.accessUrl;
                    }
                    Logger.d("UploadBySignature CosManager uploadVideoByPrimaryKey videoCover = " + videoCover + ", videoUrl = " + videoUrl + ", uuid = " + cosUploadBean.uuid);
                    uploadCallback.onSuccess(cosUploadBean.uuid, videoCover, videoUrl);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // The CosManager code is passed through unchanged, and its message is wrapped with
                // a prefix.
                Logger.e("UploadBySignature CosManager uploadVideoByPrimaryKey onFail i = " + code + ", s = " + message);
                if (uploadCallback != null) {
                    uploadCallback.onFail(cosUploadBean.uuid, code, "uploadVideoByPrimaryKey onFail. s = " + message);
                }
            }

            @Override
            public void onProgress(long curSize, long totalSize) {
                // Progress is only logged and is never forwarded to uploadCallback.
                Logger.d("UploadBySignature cosUploadVideo onProgress complete= " + curSize + ", target = " + totalSize + ", uuid = " + cosUploadBean.uuid);
            }
        });
    }

    /**
     * Uploads an image through CosManager.uploadImage, choosing the source by bean.filePath. A
     * non-empty path uploads from the file; otherwise bean.data is sent. Both branches use the
     * same config and the same callback mapping.
     */
    private void uploadImageWithConfig(Context context, String signature, String url, CosUploadBean bean, String appId,
									   long timeout, int cloudType, RuleConfig ruleConfig, final ICosUploadCallback callback){
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // filePath takes priority: when it is non-empty, bean.data is ignored even if it is also
        // set.
        if(!TextUtils.isEmpty(bean.filePath)) {
            Logger.d("UploadBySignature cosUploadVideo uploadImage filePath start.");

            CosManager.getInstance().uploadImage(context, CosTransferManager.getInstance().buildUploadConfig(bean.businessType,
                    gameUserInfo,bean.customFileName,signature,url,appId,timeout,0,cloudType,ruleConfig),
                    bean.filePath, new CosTaskCallBack<UploadResult>() {

                @Override
                public void onSuccess(UploadResult uploadResult) {
                    // An absent result or an empty accessUrl becomes "", so callback.onSuccess
                    // receives a non-null URL together with bean.uuid.
                    String tempUrl = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        tempUrl = uploadResult.accessUrl;
                        Logger.d("UploadBySignature uploadImage uploadImageByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                    }

                    Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey uploadResult = " + uploadResult + ", uuid = " + bean.uuid);
                    if (callback != null) {
                        callback.onSuccess(bean.uuid, tempUrl);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    // The CosManager error code goes to the caller unchanged, with bean.uuid
                    // identifying the upload.
                    Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onFail i = " + code + ", s = " + message);
                    if (callback != null) {
                        callback.onFail(bean.uuid, code, "uploadImageByPrimaryKey onFail. s = " + message);
                    }
                }

                @Override
                public void onProgress(long curSize, long totalSize) {
                    // Image progress is logged only, and the caller is never told.
                    Logger.d("UploadBySignature cosUploadImage onProgress complete= " + curSize + ", target = " + totalSize + ", uuid = " + bean.uuid);
                }
            });
        }
        else {
            // Byte upload path, taken when filePath is null or empty. The upload config is built
            // in the same way as for the file path.
            Logger.d("UploadBySignature cosUploadVideo uploadImage bytes start.");

            // bean.data is handed to CosManager directly. Its contents are not inspected here.
            CosManager.getInstance().uploadImage(context, CosTransferManager.getInstance().buildUploadConfig(bean.businessType,
                    gameUserInfo,bean.customFileName,signature,url,appId,timeout,0,cloudType,ruleConfig),
                    bean.data, new CosTaskCallBack<UploadResult>() {

                @Override
                public void onSuccess(UploadResult uploadResult) {
                    String tempUrl = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        tempUrl = uploadResult.accessUrl;
                        Logger.d("UploadBySignature uploadImage uploadImageByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                    }

                    Logger.d("UploadBySignature CosManager uploadImageByPrimaryKey tempUrl" + uploadResult + ", uuid = " + bean.uuid);
                    if (callback != null) {
                        callback.onSuccess(bean.uuid, tempUrl);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    Logger.e("UploadBySignature CosManager uploadImageByPrimaryKey onFail i = " + code + ", s = " + message);
                    if (callback != null) {
                        callback.onFail(bean.uuid, code, "uploadImageByPrimaryKey onFail. s = " + message);
                    }
                }

                @Override
                public void onProgress(long curSize, long totalSize) {
                    Logger.d("UploadBySignature cosUploadImage onProgress complete= " + curSize + ", target = " + totalSize + ", uuid = " + bean.uuid);
                }
            });

        }
    }

    /**
     * Same flow as uploadImageWithConfig, but through CosManager.uploadFile. A non-empty filePath
     * is uploaded from disk; otherwise bean.data is sent. Both routes report bean.uuid with an
     * access URL or an error code.
     */
    private void uploadFileWithConfig(Context context, String signature, String url, CosUploadBean bean, String appId,
                                      long timeout, int cloudType, RuleConfig ruleConfig, final ICosUploadCallback callback){
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // When both filePath and data are set, the file path is used and the bytes are ignored.
        if(!TextUtils.isEmpty(bean.filePath)) {
            Logger.d("UploadBySignature cosUploadVideo uploadFile filePath start.");

            CosManager.getInstance().uploadFile(context, CosTransferManager.getInstance().buildUploadConfig(bean.businessType,
                    gameUserInfo,bean.customFileName,signature,url,appId,timeout,0,cloudType,ruleConfig),
                    bean.filePath, new CosTaskCallBack<UploadResult>() {

                @Override
                public void onSuccess(UploadResult uploadResult) {
                    // The access URL defaults to "" when the result or its accessUrl is missing,
                    // so the success callback never receives null.
                    String tempUrl = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        tempUrl = uploadResult.accessUrl;
                        Logger.d("UploadBySignature uploadImage uploadFileByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                    }

                    Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey tempUrl" + uploadResult + ", uuid = " + bean.uuid);
                    if (callback != null) {
                        callback.onSuccess(bean.uuid, tempUrl);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    // The transfer's failure code is relayed unchanged, with a prefixed message.
                    Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onFail i = " + code + ", s = " + message);
                    if (callback != null) {
                        callback.onFail(bean.uuid, code, "uploadFileByPrimaryKey onFail. s = " + message);
                    }
                }

                @Override
                public void onProgress(long curSize, long totalSize) {
                    // File upload progress goes only to the log, and the callback has no progress
                    // method used here.
                    Logger.d("UploadBySignature cosUploadFile onProgress complete= " + curSize + ", target = " + totalSize + ", uuid = " + bean.uuid);
                }
            });
        }
        else {
            // Byte upload route, taken when filePath is null or empty. It sends bean.data with the
            // same config as the file route.
            Logger.d("UploadBySignature cosUploadVideo uploadFile bytes start.");

            CosManager.getInstance().uploadFile(context, CosTransferManager.getInstance().buildUploadConfig(bean.businessType,
                    gameUserInfo,bean.customFileName,signature,url,appId,timeout,0,cloudType,ruleConfig),
                    bean.data, new CosTaskCallBack<UploadResult>() {

                @Override
                public void onSuccess(UploadResult uploadResult) {
                    String tempUrl = "";
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.accessUrl)) {
                        tempUrl = uploadResult.accessUrl;
                        Logger.d("UploadBySignature uploadImage uploadFileByPrimaryKey.accessUrl = " + uploadResult.accessUrl);
                    }

                    Logger.d("UploadBySignature CosManager uploadFileByPrimaryKey tempUrl" + uploadResult + ", uuid = " + bean.uuid);
                    if (callback != null) {
                        callback.onSuccess(bean.uuid, tempUrl);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    Logger.e("UploadBySignature CosManager uploadFileByPrimaryKey onFail i = " + code + ", s = " + message);
                    if (callback != null) {
                        callback.onFail(bean.uuid, code, "uploadFileByPrimaryKey onFail. s = " + message);
                    }
                }

                @Override
                public void onProgress(long curSize, long totalSize) {
                    Logger.d("UploadBySignature cosUploadFile onProgress complete= " + curSize + ", target = " + totalSize + ", uuid = " + bean.uuid);
                }
            });

        }
    }

    /**
     * Copies eight fields of a path rule into a new RuleConfig for one transfer: CDN host, spam
     * flag, bucket, region, cut rule, default and spam pictures, and the upload host, which comes
     * from getHost. path must be non-null, because each getter is called on it directly. The
     * upload methods always pass the cached or freshly fetched rule.
     */
    public RuleConfig toRuleConfig(CosUploadPathRule path){
        RuleConfig ruleConfig = new RuleConfig();
        ruleConfig.setCndHost(path.getCdnHost());
        ruleConfig.setIsSpam(path.getIsSpam());
        ruleConfig.setBucket(path.getBucket());
        ruleConfig.setRegion(path.getRegion());
        ruleConfig.setCutRule(path.getCutRule());
        ruleConfig.setDefaultPicture(path.getDefaultPicture());
        ruleConfig.setSpamPicture(path.getSpamPicture());
        ruleConfig.setUploadHost(path.getHost());

        return  ruleConfig;
    }

}
