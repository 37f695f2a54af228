/*
 * Downloads one file from a URL derived from a folder's rule config and delivers it through the
 * callback, either as a byte array or as a file written to a save path. start sets the request and
 * its folder path, and fetchAccessUrl then loads the RuleConfig and builds the URL, adding a cut
 * rule query. download chooses between a HEAD check, appending COSuniqueID, or going straight to
 * downloadWithAuth. downloadWithAuth adds COSuniqueID, or COSuniqueAuth and COSuniqueToken, for
 * public-read buckets, and downloadByUrl runs the request. Bodies carrying the x-cos-meta-encode
 * header are decoded through cacheManager. The ruleConfig, requestParam and cutRule fields are
 * shared state read across these asynchronous steps.
 */
package com.wellevia.cos.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.progress.ProgressListener;
import com.one.networksdk.utils.Logger;
import bolts.Continuation;
import bolts.Task;
import com.wellevia.cos.api.CosCallback;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.CosConfigCache;
import com.wellevia.cos.config.CosConfigManager;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.core.CosFileStore;
import com.wellevia.cos.common.CosSdkHolder;
import com.wellevia.cos.net.service.CosDynamicApiService;
import com.wellevia.cos.net.service.CosGetHeadService;
import com.wellevia.cos.util.CosPathUtils;
import com.wellevia.cos.util.IdGenerator;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import com.wellevia.qcloud.a.e.c_2;
import com.wellevia.qcloud.a.e.d;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

/*
 * 文件下载， 支持加密图片的转换。 这里不是用breakpoint下载，不支持断点续传。
 */
public class Downloader<T> extends BaseCosTask<T, DownloadRequestParam> {


    public static Boolean enabled = false;

    /**
     * Results of the background config lookup in downloadWithUniqueId: EMPTY when fetching failed,
     * CREATED when cacheManager fetched one, CACHED when the manager already held a valid config.
     */
    private final static Long RESULT_EMPTY = 0L;
    private final static Long RESULT_CREATED = 1L;
    private final static Long RESULT_CACHED = 2L;

    /**
     * Shares this task's callback; reset at the start of every download, and it also fetches
     * configs and decodes encoded bodies and files.
     */
    final CosDownloadHelper<T> cacheManager;
    /**
     * Set by fetchAccessUrl, or lazily by download from the holder; later read for the CDN host,
     * the cut rule and the spam and default fallback pictures.
     */
    RuleConfig ruleConfig;
    /**
     * Set only by the four-argument constructor. When non-empty, download routes through the HEAD
     * check; this is distinct from the request's own cut rule used in fetchAccessUrl.
     */
    private String cutRule;
    private final CosFileStore fileStore;

    /**
     * Leaves requestParam and cutRule null, so until start sets a request, isPublicRead is false
     * and download goes straight to downloadByUrl with the URL unchanged.
     */
    public Downloader(@NonNull Context context, @NonNull CosTaskCallBack<T> callback) {
        this.callback = callback;
        this.context = context;
        cacheManager = new CosDownloadHelper<>(context, callback);
        fileStore = new CosFileStore();
    }

    public Downloader(@NonNull Context context, @NonNull DownloadRequestParam requestParam, @NonNull CosTaskCallBack<T> callback, @Nullable String cutRule) {
        this.requestParam = requestParam;
        this.callback = callback;
        this.context = context;
        this.cutRule = cutRule;
        cacheManager = new CosDownloadHelper<>(context, callback);
        fileStore = new CosFileStore();
    }

    @Override
    void onRequestParamSet(DownloadRequestParam requestParam) {
    }

    /**
     * 下载
     */

    public void start(DownloadRequestParam requestParam, @Nullable final String tmpsavePath) {

        this.requestParam = requestParam;
        // The folder path is the key used to look up the folder's RuleConfig in fetchAccessUrl.
        this.folderPath = CosPathUtils.getFolderPath(this.requestParam.getApiType(), this.requestParam.getBusinessFolder());

        //获取目录对应规则
        fetchAccessUrl(tmpsavePath);

    }

    /**
     * Resolves the rule in a background task, then builds the access URL and starts the download
     * in a continuation.
     */
    private void fetchAccessUrl(final String savePath) {

        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The holder's cached rule is used first; only when it is absent is
                // fetchRuleConfig(true) called, and a null result makes the task return false.
                ruleConfig = CosSdkHolder.getInstance().getRuleConfig(folderPath);
                if (ruleConfig == null) {
                    ruleConfig = fetchRuleConfig(true);
                    return ruleConfig != null;
                } else {
                    return true;
                }
            }
        }, d.b).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> task) {

                // An exception thrown while resolving the rule ends as failure 7005 with the error
                // text, and no download is started.
                if (task.isFaulted()) {
                    callback.onFail(7005,
                            "WP_COS: " + task.getError().toString());
                    return null;
                }

                if (task.getResult()) {

                    // The CDN host with an https scheme, the COS path and the unique file name are
                    // joined by CosPathUtils.joinPath into the base URL.
                    String targetUrl = CosPathUtils.joinPath(new String[]{"https://" + ruleConfig.getCndHost(),
                            requestParam.getCosPath(),  requestParam.getUniFileName()});


                    // The request's cut rule takes precedence over the rule config's, and only one
                    // is appended; for example, a request cut rule "w=100" turns the base URL into
                    // base + "?w=100".
                    if (!TextUtils.isEmpty(requestParam.getCutRule())) {
                        targetUrl = targetUrl + "?" + requestParam.getCutRule();
                    } else if (!TextUtils.isEmpty(ruleConfig.getCutRule())) {
                        targetUrl = targetUrl + "?" + ruleConfig.getCutRule();
                    }

                    Logger.d("downloadByParam convert accessUrl = " + targetUrl);

                    download(targetUrl, savePath);

                    return null;

                } else {
                    // Reached when the rule is still null; the task has no error in this case, so
                    // the message reads "WP_COS: null".
                    callback.onFail(7005,
                            "WP_COS: " + String.valueOf(task.getError()));
                    Logger.d("--DownloadImp--", "requestTmpSecret return false!");

                }

                return null;
            }
        }, d.a);

    }

    /**
     * Entry point for a known URL, called by fetchAccessUrl or directly by callers that already
     * hold an access URL.
     */
    public void download(final String url, @Nullable final String savePath) {

        // Clears the helper's per-download state before the new request starts.
        cacheManager.reset();
        // A download by access url comes without fetchAccessUrl: the folder's rule is taken from the holder.
        if (ruleConfig == null && requestParam != null) {
            ruleConfig = CosSdkHolder.getInstance().getRuleConfig(
                    CosPathUtils.getFolderPath(requestParam.getApiType(), requestParam.getBusinessFolder()));
        }

        if (requestParam != null) {
            Logger.d("--DownloadImp--", "bucketAcl=" + requestParam.getBucketAcl() + "cuteRule=" + cutRule);
        }

        // An empty cutRule goes straight to downloadWithAuth. With a cut rule, a non-public-read
        // bucket gets a HEAD check on the same URL, and a public-read bucket without a signature
        // gets COSuniqueID appended before the HEAD check. A public-read bucket with a signature
        // falls through with the cut rule unapplied.
        if (!TextUtils.isEmpty(cutRule)) {

            if (!isPublicRead()) {
                //先检查响应头再下载
                checkHeadAndDownload(url, url, savePath);
                return;
            } else {
                if (TextUtils.isEmpty(requestParam.getSignResult())) {
                    //拼上COSuniqueID后再检查响应头
                    downloadWithUniqueId(url, new DownloadAction() {
                        @Override
                        void onAccessUrl(String finalUrl) {
                            checkHeadAndDownload(finalUrl, url, savePath);
                        }
                    }, DownloadAction.FOR_ACCESS);
                    return;
                }
            }
        }

        downloadWithAuth(url, savePath, true);
    }


    /**
     * A bucket ACL of 1 is treated as public read; a null request is never public read, which lets
     * callers use requestParam after this check.
     */
    private boolean isPublicRead() {
        return requestParam != null && requestParam.getBucketAcl() == 1;
    }

    private void downloadWithUniqueId(String url, DownloadAction downloadAction, int downloadActionType) {
        try {

            URL fullUrl = new URL(url);
            String query = fullUrl.getQuery();
            // A query that already contains COSuniqueID ends the call here, without running the
            // action.
            if (query != null && query.contains("COSuniqueID")) {
                return;
            }

            final String uniqueId = CosPathUtils.getUniqueId(requestParam.getApiType(),
                    requestParam.getBusinessFolder(), requestParam.getUid());

            String finalUrl = url.concat(url.contains("?") ? "&" + "COSuniqueID" + "=" + uniqueId : "?" + "COSuniqueID" + "=" + uniqueId);
            Logger.d("--DownloadImp--", "url after contact uid=" + finalUrl);

            // Fast path: a valid config already in the manager is copied into CosConfigCache, and
            // the action runs synchronously on the calling thread.
            CosConfig config = CosConfigManager.getInstance().getConfig(uniqueId);
            if (config != null && isConfigValid(config)) {
                CosConfigCache.getInstance().putConfig(uniqueId, config);
                if (downloadAction != null) {
                    if (downloadActionType == DownloadAction.FOR_DOWNLOAD) {
                        downloadAction.onDownloadUrl(finalUrl, downloadAction.targetPath, downloadAction.encrypted);
                    } else {
                        downloadAction.onAccessUrl(finalUrl);
                    }
                }

            } else {
                // Otherwise the manager is checked again in the background, and only if its config
                // is still missing or invalid is one fetched through cacheManager.
                Task.call(new Callable<Long>() {
                    @Override
                    public Long call() {
                        CosConfig config = CosConfigManager.getInstance().getConfig(uniqueId);
                        if (config != null && isConfigValid(config)) {
                            CosConfigCache.getInstance().putConfig(uniqueId, config);
                            return RESULT_CACHED;//代表cache命中
                        } else {
                            // The fetch result maps to CREATED on true and EMPTY on false.
                            boolean cachResult = cacheManager.fetchCosConfig(uniqueId, requestParam.getUid(), requestParam.getBusinessFolder(), requestParam.getApiType());

                            return cachResult ? RESULT_CREATED : RESULT_EMPTY;
                        }
                    }
                }, c_2.b).continueWith(new Continuation<Long, Object>() {
                    @Override
                    public Object then(Task<Long> task) {
                        // Only RESULT_CREATED or RESULT_CACHED lets the action run. RESULT_EMPTY,
                        // or an error in the callable, ends in onFail 7005. The check uses equals
                        // because the results are boxed Long values.
                        if (task.getResult() != null && (task.getResult().equals(RESULT_CREATED) || task.getResult().equals(RESULT_CACHED))) {
                            if (downloadAction != null) {
                                if (downloadActionType == DownloadAction.FOR_DOWNLOAD) {
                                    downloadAction.onDownloadUrl(finalUrl, downloadAction.targetPath, downloadAction.encrypted);
                                } else {
                                    downloadAction.onAccessUrl(finalUrl);
                                }
                            }
                        } else {
                            callback.onFail(7005, "WP_COS: " + String.valueOf(task.getError()));
                        }

                        return null;
                    }
                }, d.a);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            callback.onFail(7005, "MalformedURLException exception");
        }
    }

    /**
     * A config counts as valid while its start time is at or before the current value and that
     * value is no later than 120 before expiry. With start 1000 and expiry 2000, a value of 1880
     * is valid and 1881 is not, so a config close to expiry is refetched.
     */
    private boolean isConfigValid(CosConfig config) {
        long tmpNowTime = com.wellevia.qcloud.a.c.d.a();
        return tmpNowTime >= config.getStartTime() && tmpNowTime <= config.getExpiredTime() - 120L;
    }


    /**
     * targetUrl is only HEAD-checked; url is what gets downloaded afterwards, with or without the
     * cut rule.
     */
    private void checkHeadAndDownload(String targetUrl, String url, String savePath) {

        CosGetHeadService cosHead = ApiServiceManager.getInstance().obtainService(CosGetHeadService.class);

        Call<Void> callHead = cosHead.getHeadsInfoByUrl(targetUrl);
        callHead.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onFail(7005,
                        "WP_COS: " + (t == null ? "WP_COS: Net Error" : t.getMessage()));
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                int httpCode = response.code();
                // A non-200 HEAD response is reported with its own code and message, and nothing
                // is downloaded.
                if(httpCode != HttpURLConnection.HTTP_OK){
                    callback.onFail(httpCode,response.message());
                }else {
                    Headers headers = response.headers();
                    Logger.d("--DownloadImp--", "headers=" + headers);
                    // When the object carries x-cos-meta-encode, the cut rule is not appended and
                    // the URL is downloaded as is; otherwise the cut rule is added to the URL.
                    if (headers.names().contains("x-cos-meta-encode")) {
                        downloadWithAuth(url, savePath, true);
                    } else {
                        String rule = cutRule.startsWith("?") ? url : (url + "?" );
                        downloadWithAuth(rule + cutRule, savePath, true);
                    }
                }
            }
        });
    }


    /**
     * Adds bucket access parameters to the URL as needed and hands it to downloadByUrl; encrypted
     * is forwarded to control the fallback pictures.
     */
    public void downloadWithAuth(String url, @Nullable String savePath, boolean encrypted) {

        if (requestParam != null) {
            Logger.d("--DownloadImp--", "bucketAcl_two=" + requestParam.getBucketAcl());
        }

        // isPublicRead guarantees requestParam is non-null here, so getSignResult cannot fail on a
        // null request.
        if (isPublicRead() && TextUtils.isEmpty(requestParam.getSignResult())) {//没有签名时拼上COSuniqueID

            // savePath and encrypted travel as fields on the action, because downloadWithUniqueId
            // only passes the final URL to it.
            DownloadAction action =  new DownloadAction() {
                @Override
                void onDownloadUrl(String finalUrl, @Nullable String savePath, boolean encrypted) {
                    downloadByUrl(finalUrl, savePath, encrypted);
                }
            };
            action.encrypted = encrypted;
            action.targetPath = savePath;

            downloadWithUniqueId(url, action, DownloadAction.FOR_DOWNLOAD);
        } else if (isPublicRead() && !TextUtils.isEmpty(requestParam.getSignResult())) {//有签名时拼上COSuniqueAuth和COSuniqueToken
            try {
                URL fullUrl = new URL(url);
                String query = fullUrl.getQuery();
                // A URL already carrying COSuniqueAuth returns here without downloading.
                if (query != null && query.contains("COSuniqueAuth")) {
                    return;
                }

                StringBuffer addParam = new StringBuffer();
                if(query == null) {
                    addParam.append("?");
                }else {
                    addParam.append("&");
                }

                Logger.d("--DownloadImp--", "before add sign");
                //签名用URL安全的Base64编码
                String base64Str = null;
                try {
                    // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out
                    // line breaks, so the encoded signature can sit in the query string.
                    base64Str = Base64.encodeToString(requestParam.getSignResult().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(7005, "base64Str exception");
                    return;
                }

                Logger.d("--DownloadImp--", "before add sign");

                addParam.append("COSuniqueAuth").append("=").append(base64Str);

                // The token is appended as is, and only when it is non-empty.
                if (!TextUtils.isEmpty(requestParam.getToken())) {
                    addParam.append("&").append("COSuniqueToken").append("=").append(requestParam.getToken());
                }

                url = url + addParam.toString();

                downloadByUrl(url, savePath, encrypted);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                callback.onFail(7005, "MalformedURLException exception");
            }

        } else {
            // Private buckets, or tasks without a request, download the URL unchanged.
            downloadByUrl(url, savePath, encrypted);
        }

    }

    /**
     * encrypted 为true时，下载失败会改为下载合规图片或默认图片
     * savePath 为空时结果以字节数组返回
     */
    final void downloadByUrl(String finalUrl, @Nullable String savePath, final boolean encrypted) {

        // Byte progress is forwarded unchanged to the task callback.
        ProgressListener httpProgressListener = new ProgressListener() {
            @Override
            public void onProgress(long numBytes, long totalBytes) {
                callback.onProgress(numBytes, totalBytes);
            }
        };

        CosDynamicApiService downloadService = ApiServiceManager.getInstance()
                .obtainService(CosDynamicApiService.class);

        Call<ResponseBody> call = downloadService.downLoadByUrl(finalUrl, httpProgressListener);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFail(7005,
                        "WP_COS: " + (t == null ? "WP_COS: Net Error" : t.getMessage()));
            }

            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                int httpCode = response.code();

                if (httpCode != HttpURLConnection.HTTP_OK) {

                    // The fallback applies only when encrypted is true, both the request and the
                    // rule are set, and the api type's picture flag is "1". Retries pass encrypted
                    // false, so a failing fallback picture ends in onFail instead of retrying
                    // again.
                    if(encrypted && requestParam != null && ruleConfig != null && CosPathUtils.getPictureFlag(requestParam.getApiType()).equals("1")){
                        // A 403 switches to the rule's spam picture; any other non-200 code, for
                        // example 404, switches to the default picture.
                        if (httpCode == 403) {
                            Logger.e("--DownloadImp--", "下载合规处理");
                            downloadWithAuth(ruleConfig.getSpamPicture(), savePath, false);
                        } else {
                            Logger.e("--DownloadImp--", "下载失败处理");
                            downloadWithAuth(ruleConfig.getDefaultPicture(), savePath, false);
                        }
                    }else{
                        callback.onFail(httpCode, response.message());
                    }

                } else {
                    String encodes = null;
                    long contentLength = 0L;

                    Headers headers = response.headers();
                    if (headers != null && headers.names().contains("x-cos-meta-encode")) {
                        String headerValue = headers.get("x-cos-meta-encode");
                        Logger.d("downloadByParam headerValue = " + headerValue);

                        // The header value is Base64-decoded into the encodes string, which later
                        // selects the decode path and is passed to the decoder.
                        encodes = new String(Base64.decode(headerValue, Base64.DEFAULT));

                    }

                    if (headers != null) {
                        // OkHttp compares header names case-insensitively. A missing or unparsable
                        // Content-Length leaves contentLength at 0.
                        if (headers.names().contains("Content-Length".toLowerCase())) {
                            String contentLengthStr = headers.get("Content-Length".toLowerCase());
                            try {
                                contentLength = Long.parseLong(contentLengthStr);
                                Logger.d("--DownloadImp--", "current file contentLength=" + contentLength);
                            } catch (Exception e) {
                                e.printStackTrace();
                                contentLength = 0;
                            }
                        } else {
                            Logger.d("--DownloadImp--", "no contentLength=" + contentLength);
                        }
                    }

                    final String finalEncodes = encodes;

                    final long finalContentLength = contentLength;

                    // An empty save path returns the body as bytes through CosCallback.onSuccess;
                    // otherwise the body is saved to the file.
                    if (TextUtils.isEmpty(savePath)) {

                        Task.call(new Callable<Object>() {
                            @Override
                            public Object call() throws IOException {

                                // The body is read inside the background callable, not on the
                                // response thread.
                                ResponseBody result = response.body();

                                if (TextUtils.isEmpty(finalEncodes)) {//不需要解密
                                    if (result != null) {
                                        byte[] bytes = result.bytes();
                                        Logger.d("--DownloadImp--", "bytes.length" + bytes.length);
                                        // The byte count must equal Content-Length exactly. When
                                        // the header was absent, contentLength is 0, so any
                                        // non-empty body throws here and ends in onFail.
                                        if (bytes.length == finalContentLength) {
                                            return bytes;
                                        } else {
                                            Logger.d("--DownloadImp--", "bytes.length != finalContentLength");
                                            throw new IOException("bytes.length != finalContentLength");
                                        }
                                    } else {
                                        throw new IOException("result == null");
                                    }
                                } else {//需要解密
                                    // Encoded bodies go to decodeBody without the length check.
                                    return cacheManager.decodeBody(finalEncodes, result);
                                }

                            }
                        }, c_2.a).continueWith(new Continuation<Object, Object>() {
                            @Override
                            public Object then(Task<Object> task) {
                                if (task == null || task.isFaulted()) {
                                    if(task!= null && task.getError()!= null) {
                                        Logger.e("--DownloadImp--", task.getError().getMessage());
                                    }
                                    // The exact error message "WP_COS: empty_cos_config" is routed
                                    // to onEmptyConfig instead of onFail.
                                    if (task != null && task.getError() != null && "WP_COS: empty_cos_config".equals(task.getError().getMessage())) {
                                        onEmptyConfig();
                                    }else if (task != null) {
                                        Logger.d("--DownloadImp--", "task != null task.getError == null");
                                        callback.onFail(7005,
                                                "WP_COS: " + (task.getError() == null ? "WP_COS: Net Error" : task.getError().getMessage()));
                                    } else {
                                        callback.onFail(7005, "WP_COS: WP_COS: Net Error");
                                    }

                                } else {
                                    ((CosCallback)callback).onSuccess(task.getResult());
                                }
                                return null;
                            }
                        }, d.a);

                    } else {

                        Task.call(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws IOException {
                                // A null encodes value selects the plain save path in
                                // saveResponse; an empty string is turned into null first.
                                return saveResponse(response.body(), savePath, TextUtils.isEmpty(finalEncodes) ? null : finalEncodes, finalContentLength);
                            }
                        }, c_2.a).continueWith(new Continuation<Boolean, Object>() {
                            @Override
                            public Object then(Task<Boolean> task) {
                                // A false result with no error, such as a length mismatch, reaches
                                // the last-but-one branch and fails with "WP_COS: WP_COS: Net
                                // Error".
                                if (task != null && task.getResult() != null && task.getResult()) {
                                    ((CosTaskCallBack) callback).onSuccess(savePath);
                                } else {
                                    if(task!= null && task.getError()!= null) {
                                        Logger.e("--DownloadImp--", task.getError().getMessage());
                                    }
                                    if (task != null && task.getError() != null && "WP_COS: empty_cos_config".equals(task.getError().getMessage())) {
                                        Logger.d("--DownloadImp--", "doNothing()");
                                        onEmptyConfig();
                                    }else if (task != null) {
                                        Logger.d("--DownloadImp--", "task != null task.getError == null");
                                        callback.onFail(7005,
                                                "WP_COS: " + (task.getError() == null ? "WP_COS: Net Error" : task.getError().getMessage()));
                                    } else {
                                        callback.onFail(7005, "WP_COS: WP_COS: Net Error");
                                    }
                                }
                                return null;
                            }
                        }, d.a);
                    }
                }
            }
        });
    }


    @WorkerThread
    final boolean saveResponse(ResponseBody response, final String savePath, final String encodes, long fileContentLength) throws IOException {

        boolean downloadSuccess = true;
        String tempPath = null;
        Logger.d("downloadByParam convert savePath = " + savePath);

        // The lock is on the class, so path generation and the whole write of encoded bodies are
        // serialized across all Downloader instances, while plain bodies are streamed outside the
        // lock.
        synchronized (Downloader.class) {
            if (encodes == null) {//不需要解密图片
                String saltDir = IdGenerator.newId();
                File saveFile= new File(savePath);
                // For savePath "/data/x/a.jpg", the temporary path is "/data/x/cos_down/<new
                // id>/<millis>a.jpg"; the fresh ID directory keeps parallel downloads of the same
                // name apart.
                tempPath = saveFile.getParentFile().getAbsolutePath() + "/cos_down/" + saltDir +
                        "/" + System.currentTimeMillis() + saveFile.getName();
            } else {//解密算法依赖完整的加密文件，所以要先落地localpath 最后decode或cut到savePath
                String saltDir = IdGenerator.newId();
                File saveFile= new File(savePath);
                tempPath = saveFile.getParentFile().getAbsolutePath() +  "/cos_down/" + saltDir +"/" + System.currentTimeMillis() + saveFile.getName();
                fileStore.createFile(tempPath, true);
                fileStore.saveStream(response.byteStream(), tempPath);
            }
        }

        if (encodes == null) {
            Logger.d("--DownloadImp--", "shouldDecode is false,步骤生成tempPath=" + tempPath);
            // Plain bodies are streamed through saveStreamTo with both the temporary path and the
            // final path.
            fileStore.saveStreamTo(response.byteStream(), tempPath, savePath);
        }

        // The size check reads savePath for plain bodies and the temporary file for encoded ones,
        // because decoding only happens afterwards.
        File resultFile = new File(encodes == null ? savePath : tempPath);

        // A mismatch, including a Content-Length that defaulted to 0, makes the method return
        // false and skips decoding.
        if (fileContentLength != resultFile.length()) {
            Logger.d("--DownloadImp--", "fileContentLength is not equal resultFile.length(),fileContentLength=" + fileContentLength + ",resultFile.length()=" + resultFile.length());
            downloadSuccess = false;
        }

        //最后处理文件
        if (encodes != null && downloadSuccess) {
            Logger.d("downloadByParam start to covert " + tempPath + "-->" + savePath);

            // Decoding needs the complete encoded file, so it runs from tempPath into savePath
            // only after the size check passed.
            this.cacheManager.decodeFile(encodes, tempPath, savePath, fileStore, this.context);
        }

        return downloadSuccess;
    }


    final void onEmptyConfig() {

    }

    /**
     * Carries the step that follows downloadWithUniqueId: FOR_DOWNLOAD calls onDownloadUrl with
     * targetPath and encrypted, and any other type calls onAccessUrl. Both base methods do
     * nothing, so an instance overrides the one it needs. Because it is an inner class, each
     * instance is bound to its enclosing Downloader.
     */
    public class DownloadAction {
        public final static int FOR_DOWNLOAD = 0;
        public final static int FOR_ACCESS = 1;
        /**
         * Read only for FOR_DOWNLOAD, and filled in by the caller before downloadWithUniqueId runs
         * the action.
         */
        public String targetPath;
        public boolean encrypted;

        void onAccessUrl(String url) {
        }

        void onDownloadUrl(String url, @Nullable String savePath, boolean encrypted) {

        }
    }
}
