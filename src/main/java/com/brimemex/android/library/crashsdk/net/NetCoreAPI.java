/*
 * Singleton that owns the HTTP clients and COS upload state for crash reporting. initNet picks the
 * server base and sets the start, attach and trace URLs. initApp then posts device data to the
 * start URL and stores the returned temporary COS credentials, storage path and bucket host in
 * instance fields. reportCrash and reportExtraFile sign PUT requests to COS with that state, while
 * CosUploadCallback, ExtraFileCallback and ExtraFileUploadCallback link the dump upload,
 * attachment upload and final attach POST. traceCrash posts a trace record on a separate thread
 * with a short-timeout client and blocks until it ends.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.squareup.moshi.Moshi;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Protocol;
import com.brimemex.android.library.crashsdk.net.json.CosCredentialsJSON;
import com.brimemex.android.library.crashsdk.net.json.PostInitJSON;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.net.json.TraceJSON;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import crash.log.Logger;
import app.util.CrashFileUtils;
import crash.foundation.android.api.core.util.CryptoUtil;
import app.util.DeviceInfo;
import app.util.HashUtil;
import app.util.JsonUtils;
import app.util.ResultUtils;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

/**
 * 类名称: NetCoreAPI
 */
public enum NetCoreAPI {

    /**
     * An enum with a single constant, so the clients and trace thread are created once, when the
     * enum class initializes.
     */
    INSTANCE; // 枚举实例

    static Logger logger = Logger.create("CrashSDK." + NetCoreAPI.class.getSimpleName());
    public static final MediaType MEDIA_TYPE_OCTETSTREAM = MediaType.get("application/octet-stream");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json");

    /**
     * Client for initApp, both COS uploads and the attach POST: 15-second timeouts and up to 3
     * retries of non-2xx responses.
     */
    final OkHttpClient mOkHttpClient;
    /**
     * Used only by TraceThread; traceCrash waits on it synchronously, so its 3-second timeouts and
     * single retry bound how long the caller blocks.
     */
    private final OkHttpClient mOkHttpTraceClient;

    /**
     * The endpoint statics stay null until initNet runs.
     */
    private static String startUrl;
    static String attachUrl;
    private static String traceUrl;
    /**
     * QCloudHost, cosStoragePath and cosCredentialsJSON are filled only by a successful initApp
     * response, and the upload and signing methods read them.
     */
    private String QCloudHost;
    private String cosStoragePath;
    private CosCredentialsJSON cosCredentialsJSON;
    private final TraceThread mTraceThread;

    /**
     * Server regions; initNet appends the endpoint paths to the chosen base URL.
     */
    public enum Net {
        NET_MAINLAND("https://crashlog-mainland.example"),      // 国内大陆
        NET_OVERSEA("https://crashlog-oversea.example");  // 国外

        private final String URL;

        private Net(String url) {
            URL = url;
        }

        public String getURL() {
            return URL;
        }

    }

    /**
     * 构造函数
     */
    NetCoreAPI() {

        // The retry interceptor is an application interceptor and the logger a network
        // interceptor, so each attempt is logged while retries are counted once per call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)  //设置连接超时时间
                .writeTimeout(15, TimeUnit.SECONDS)  //设置请求时间
                .readTimeout(15, TimeUnit.SECONDS)  //设置读取超时时间
                .addNetworkInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryInterceptor(3))
                .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .sslSocketFactory(createSocketFactory(), createTrustManager())
                .hostnameVerifier(createHostnameVerifier());
        mOkHttpClient = builder.build();

        // The trace client differs from the main client only in its 3-second timeouts and single
        // retry.
        OkHttpClient.Builder traceBuilder = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)  //设置连接超时时间
                .writeTimeout(3, TimeUnit.SECONDS)  //设置请求时间
                .readTimeout(3, TimeUnit.SECONDS)  //设置读取超时时间
                .addNetworkInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryInterceptor(1))
                .protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2))
                .sslSocketFactory(createSocketFactory(), createTrustManager())
                .hostnameVerifier(createHostnameVerifier());
        mOkHttpTraceClient = traceBuilder.build();

        // Created here but started only by the first traceCrash call.
        mTraceThread = new TraceThread();
    }

    // 使用系统默认的证书校验
    private X509TrustManager createTrustManager() {
        // Initializing the factory with a null KeyStore loads the system default CA set, and the
        // first X509TrustManager found is returned. If none is found or the lookup fails, it
        // throws IllegalStateException, which would abort construction of the enum.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    /**
     * Builds a TLS context around the default trust manager; on NoSuchAlgorithmException or
     * KeyManagementException it prints the stack trace and returns null.
     */
    private SSLSocketFactory createSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager tm = createTrustManager();
            sslContext.init(null, new TrustManager[]{tm}, new SecureRandom());
            sSLSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sSLSocketFactory;
    }

    /**
     * The verifier rejects a null or empty host name and otherwise defers to the platform default
     * HttpsURLConnection verifier.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            //主机名验证
            @Override
            public boolean verify(String hostname, SSLSession session) {

                if (TextUtils.isEmpty(hostname)) {
                    return false;
                }
                List<String> list = Arrays.asList();
                if (list.contains(hostname)) {
                    return false;
                } else {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            }
        };
    }

    /**
     * The key time is "start;expiry" from the stored credentials, e.g. start 1000 and expiry 2800
     * give "1000;2800". It is used both as q-sign-time and q-key-time, and it needs initApp to
     * have stored credentials, otherwise it throws NullPointerException.
     */
    private String getKeyTime() {
        return cosCredentialsJSON.getStartTime() + ";" + cosCredentialsJSON.getExpiredTime();
    }

    /**
     * The sign key is the HMAC-SHA1 of the key time under the temporary secret key, Base64
     * encoded; it is null when the HMAC returns nothing.
     */
    private String getSignKey() {
        String tmpSecretKey = cosCredentialsJSON.getCredentials().getTmpSecretKey();
        // 因为CryptoUtil.hmacSha1返回的是原生byte[]，所以需要转换成base64再转String
        byte[] bytes = CryptoUtil.hmacSha1(getKeyTime(), tmpSecretKey);
        if (bytes != null) {
            return new String(CryptoUtil.base64Encode(bytes));
        } else {
            return null;
        }
    }

    /**
     * Returns an empty string instead of null when the HMAC yields nothing.
     */
    private String hmacBase64(String val, String key) {
        byte[] bytes = CryptoUtil.hmacSha1(val, key);
        return bytes != null ? new String(CryptoUtil.base64Encode(bytes)) : "";
    }

    /**
     * The method, URL-encoded path, an empty query line and the three signed headers in
     * alphabetical order are joined by newlines, SHA-1 hashed to hex, then wrapped with the
     * algorithm name and key time. The header names and order must match q-header-list in
     * buildAuthorization, because the signature covers exactly those headers.
     */
    private String buildStringToSign(File file, String sha1, String dstMLPath) {
        String httpUrl = "/" + String.valueOf(dstMLPath);
        String httpUri = CryptoUtil.urlEncode(httpUrl);
        // The lowercase method name is part of the signed text, while the request itself is sent
        // with OkHttp's put.
        String httpMethod = "put";
        String temp = httpMethod + "\n" + httpUri + "\n" + "" + "\n" +
                "content-length=" + file.length() + "&" +
                "content-md5=" + CryptoUtil.encodeValue(sha1) + "&" +
                "host=" + QCloudHost + "\n";
        temp = CryptoUtil.toHex(CryptoUtil.sha1Bytes(temp));

        String stringToSign = "sha1" + "\n" + getKeyTime() + "\n" + temp + "\n";

        return stringToSign;
    }

    /**
     * The signature is the HMAC-SHA1 of the string to sign keyed with the sign key, Base64
     * encoded.
     */
    private String buildSignature(File file, String sha1, String mDstMLPath) {
        String stringToSign = buildStringToSign(file, sha1, mDstMLPath);
        String SignKey = getSignKey();
        String signature = hmacBase64(stringToSign, SignKey);
        return signature;
    }

    /**
     * Assembles the Authorization value in COS query format; the URL parameter list is empty
     * because the PUT URLs built in this class carry no query string.
     */
    private String buildAuthorization(File file, String sha1, String mDstMLPath) {
        String signature = buildSignature(file, sha1, mDstMLPath);

        return "q-sign-algorithm=sha1&" + "q-ak=" + cosCredentialsJSON.getCredentials().getTmpSecretId()
                + "&q-sign-time=" + getKeyTime() + "&q-key-time=" + getKeyTime()
                + "&q-header-list=content-length;content-md5;host" + "&q-url-param-list=&"
                + "q-signature=" + signature;
    }


    /**
     * 初始化网络参数
     *
     * @param network 网络参数配置
     */
    public void initNet(Net network) {


        // 根据配置信息换乘连接路径
        startUrl = network.getURL() + "/crash/v1/start";
        // Must run before initApp, reportCrash, reportExtraFile and traceCrash, which read these
        // static URLs; calling it again switches all endpoints together.
        attachUrl = network.getURL() + "/crash/v1/attach";
        traceUrl = network.getURL() + "/crash/v1/trace";
    }


    /**
     * Initial请求网络
     */
    public void initApp(Context ctx, final NetCallback callback) {

        // 采集信息
        PostInitJSON json = JSONAPI.generatePostInitJSON(ctx);


        // Posts the collected device and app data as JSON to the start endpoint asynchronously,
        // and the callback runs on an OkHttp dispatcher thread.
        Request.Builder post = new Request.Builder();
        post.url(startUrl);
        RequestBody jsonBody = RequestBody.create(MEDIA_TYPE_JSON, JSONAPI.Json2String(json));
        post.post(jsonBody);
        Request postRequest = post.build();


        mOkHttpClient.newCall(postRequest).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response, already retried up to 3 times by RetryInterceptor, is closed
                // and reported with its status message.
                if (!response.isSuccessful()) {
                    response.close();
                    logger.warn("/Init.Unexpected code " + response.message());
                    callback.onError("/Init.Unexpected code " + response.message());
                    return;
                }
                // string() consumes and closes the body, so this path needs no separate close.
                String tmp = response.body().string();
                // 返回数据包含临时密钥，只记录状态码
                logger.debug("/Init.OkHttpClient.onResponse：" + response.code());

                // 解析返回数据包
                Moshi moshi = new Moshi.Builder().build();
                ResponseJSON mResponseJSON = moshi.adapter(ResponseJSON.class).fromJson(tmp);
                // A nonzero code field in the JSON is treated as an error even when the HTTP
                // status is 2xx.
                if (mResponseJSON.getCode() != 0) {
                    callback.onError(mResponseJSON.getMessage());
                    return;
                } else {
                    // The credentials arrive as a JSON string nested in the data object and are
                    // parsed a second time into CosCredentialsJSON.
                    String cosCredentialString = mResponseJSON.getData().getCosCredential();
                    if (!TextUtils.isEmpty(cosCredentialString)) {
                        Moshi moshi2 = new Moshi.Builder().build();
                        // The credentials are stored before bucket and region are checked, so a
                        // response without them still replaces the stored credentials while
                        // reporting an error.
                        cosCredentialsJSON = moshi2.adapter(CosCredentialsJSON.class).fromJson(cosCredentialString);

                        logger.debug("/Init.CosCredentialString：received");
                        cosStoragePath = mResponseJSON.getData().getStoragePath();
                        String bucket = mResponseJSON.getData().getBucketName();
                        String region = mResponseJSON.getData().getRegion();
                        if (bucket != null && region != null) {
                            // The host comes from a template, e.g. bucket "b1" and region "r1"
                            // give b1.cos.r1.myqcloud.com; it serves both as the Host header and
                            // as the URL host of the uploads.
                            String mHost = "${bucket}.cos.${region}.myqcloud.com".replace("${bucket}", bucket).replace("${region}", region);
                            QCloudHost = mHost;
                        } else {
                            logger.debug("/Init.CosConfig：NULL or ERROR.");
                            callback.onError("/Init.CosConfig：NULL or ERROR.");
                            return;
                        }

                    } else {
                        logger.debug("/Init.CosConfig：NULL or ERROR.");
                        callback.onError("/Init.CosConfig：NULL or ERROR.");
                        return;
                    }
                }

                // Reached only when the credential string, bucket and region are all present.
                callback.onSuccess(mResponseJSON);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                logger.warn("/Init.OkHttpClient.onFailure：" + e.getMessage());
                callback.onError(e.getMessage());
            }
        });
    }

    /**
     * Upload使用
     * 文件上传请求
     *
     * @param crashType   崩溃类型
     * @param dumpFile    dump文件
     * @param extraFile   附件文件
     * @param paramsExtra 上报时附带的字段
     */
    public void reportCrash(final Context ctx, int crashType, final File dumpFile, File extraFile, final Map<String, Object> paramsExtra, final NetCallback callback) {

        // The first 8 characters of the dump file name serve as appkey; a shorter name throws
        // StringIndexOutOfBoundsException.
        String appkey = dumpFile.getName().substring(0, 8);
        String type_ext = CrashFileUtils.getFileExtension(dumpFile);
        String device = DeviceInfo.getDeviceId(ctx);
        // The hash covers app ID, device ID and dump file name, so the same dump from the same
        // device always maps to the same object key.
        String crashMd5Key = HashUtil.hash(CrashCore.sUserStrategy.getAppID() + device + dumpFile.getName());

        String versionCode;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            // versionCode holds the package versionName, falling back to "1.0" when the lookup
            // throws.
            versionCode = pi.versionName;
        } catch (Exception e) {
            logger.error("/reportCrash getPackageInfo failed, e=", e);
            e.printStackTrace();
            versionCode = "1.0";
        }

        String mDstMLPath = this.cosStoragePath + "dump" + File.separator + appkey
                + File.separator + CrashCore.sUserStrategy.getAppID() + File.separator + "android"
                + File.separator + crashType + File.separator + "2.0.0.0" + File.separator + versionCode
                + File.separator + crashMd5Key + type_ext;

        // The same value goes into the Content-MD5 header and the signed content-md5 field, so the
        // two always agree.
        String sha1 = CryptoUtil.fileMd5(dumpFile);

        // Without a host from initApp the upload is abandoned and neither callback method is
        // invoked.
        if (TextUtils.isEmpty(QCloudHost)) {
            logger.error("QCloudHost is null");
            return;
        }

        // Content-Length, Content-MD5 and Host must carry the values that buildStringToSign
        // signed; the session token accompanies the temporary credentials.
        Headers.Builder headerbuilder = new Headers.Builder();
        headerbuilder
                .add("Host", QCloudHost)
                .add("Content-Type", MEDIA_TYPE_OCTETSTREAM.toString())
                .add("Content-Length", dumpFile.length() + "")
                .add("Content-MD5", sha1)
                .add("Authorization", buildAuthorization(dumpFile, sha1, mDstMLPath))
                .add("x-cos-security-token", cosCredentialsJSON.getCredentials().getSessionToken());

        Headers headers = headerbuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://" + QCloudHost + "/" + mDstMLPath);
        builder.headers(headers);
        builder.put(RequestBody.create(MEDIA_TYPE_OCTETSTREAM, dumpFile));

        Request request = builder.build();

        // CosUploadCallback continues with the attachment upload and then the attach POST.
        mOkHttpClient.newCall(request).enqueue(new CosUploadCallback(this, paramsExtra, mDstMLPath, ctx, extraFile, versionCode, crashType, callback));
    }

    /**
     * The dumpFile parameter receives the attachment file from CosUploadCallback. Each checked
     * outcome, success or error, is reported as a ResultUtils string through onResult, so the
     * chain goes on to the attach POST even when the attachment is skipped.
     */
    final void reportExtraFile(Context ctx, File dumpFile, final Map<String, Object> paramsExtra, String versionCode, final ExtraCallback callback) {

        String extraFileState = "";
        String originalName = "";


        // 读取envFile中的附件信息
        try {
            JsonUtils jsonUtils = null;
            // The attachment's state and original name come from the JSON file stored under the
            // envFile key of the extra map; any exception leaves both empty, and the checks below
            // turn that into an error result.
            JSONObject envJson = jsonUtils.readJsonFile((File) paramsExtra.get("envFile"));
            extraFileState = envJson.optString("extraFileState");
            originalName = envJson.optString("extraFileName");
        } catch (Exception e) {
            logger.error("/reportExtraFile get originalName or extraFileState failed,e=", e);
            e.printStackTrace();
        }

        // 判断文件复制上传目录返回情况，如果不正确就不上传附件
        if (TextUtils.isEmpty(extraFileState)) {
            // An empty state yields an error result, while a state that ResultUtils does not judge
            // successful is forwarded unchanged, so the attach request carries the original
            // failure.
            logger.error("/reportExtraFile extraFileState is null");
            callback.onResult(ResultUtils.buildErrorResult("reportExtraFile get extraFileState failed"));
            return;
        } else if (!ResultUtils.isSuccess(extraFileState)) {
            logger.debug("/reportExtraFile extraFileState is :" + extraFileState);
            callback.onResult(extraFileState);
            return;
        }
        if (TextUtils.isEmpty(originalName)) {
            logger.error("/reportExtraFile originalName is null");
            callback.onResult(ResultUtils.buildErrorResult("reportExtraFile get originalName failed"));
            return;
        }
        // A null or missing file yields an error result instead of a failed upload.
        if (dumpFile == null || !dumpFile.exists()) {
            logger.error("/ExtraFile is null or !exists");
            callback.onResult(ResultUtils.buildErrorResult("reportExtraFile extraFile is no-existent"));
            return;
        }
        // Unlike the checks above, an empty host returns without calling onResult, so the attach
        // POST for this crash is not sent.
        if (TextUtils.isEmpty(QCloudHost)) {
            logger.error("QCloudHost is null");
            return;
        }
        String appkey = dumpFile.getName().substring(0, 8);
        String device = DeviceInfo.getDeviceId(ctx);
        String crashMd5Key = HashUtil.hash(CrashCore.sUserStrategy.getAppID() + device + dumpFile.getName());


        // The attachment path has no crash type segment and ends with hash/originalName, keeping
        // the original file name under a per-crash folder.
        String mDstMLPath = this.cosStoragePath + "extraFile" + File.separator + appkey
                + File.separator + CrashCore.sUserStrategy.getAppID() + File.separator + "android"
                + File.separator + "2.0.0.0" + File.separator + versionCode
                + File.separator + crashMd5Key + File.separator + originalName;

        String sha1 = CryptoUtil.fileMd5(dumpFile);


        Headers.Builder headerbuilder = new Headers.Builder();
        headerbuilder
                .add("Host", QCloudHost)
                .add("Content-Type", MEDIA_TYPE_OCTETSTREAM.toString())
                .add("Content-Length", dumpFile.length() + "")
                .add("Content-MD5", sha1)
                .add("Authorization", buildAuthorization(dumpFile, sha1, mDstMLPath))
                .add("x-cos-security-token", cosCredentialsJSON.getCredentials().getSessionToken());

        Headers headers = headerbuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.url("https://" + QCloudHost + "/" + mDstMLPath);
        builder.headers(headers);
        builder.put(RequestBody.create(MEDIA_TYPE_OCTETSTREAM, dumpFile));

        Request request = builder.build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Status and headers stay readable after close because the Response object holds
                // them; only the body and connection are released.
                response.close();
                if (response.isSuccessful() && response.header("x-cos-trace-id") == null) {
                    logger.debug("/Upload.COS.Extra.Result：success");
                    // The object path is added to the shared map, which ExtraFileCallback then
                    // serializes into the attach JSON.
                    paramsExtra.put("extraFilePath", mDstMLPath);
                    callback.onResult(ResultUtils.buildResult(1));
                } else {
                    logger.debug("/Upload.COS.Extra.Result：fail" + " code = " + response.code() + " request id = " + response.header("x-cos-request-id") + " trace-id = " + response.header("x-cos-trace-id"));
                    callback.onResult(ResultUtils.buildErrorResult("reportExtraFile HTTP failed,code:" + (response == null ? "" : response.code())));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                logger.debug("/Upload.COS.Extra.Result：fail" + e.getMessage());
                callback.onResult(ResultUtils.buildErrorResult("reportExtraFile HTTP failed:" + (e == null ? "" : e.getMessage())));
            }
        });
    }

    /**
     * 同步上报trace信息，等待上报线程结束
     */
    public boolean traceCrash(int user) {

        // The trace ID must be set before the thread starts, because run reads it when it begins.
        mTraceThread.traceId = user;
        if (mTraceThread == null) {
            return false;
        }

        // A Thread can run only once, so only a thread still in NEW state is started. Later calls
        // skip start, and join returns at once on the finished thread without posting again.
        if (mTraceThread.getState() == Thread.State.NEW) {
            try {
                mTraceThread.start();  // 启动trace线程
            } catch (java.lang.IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }

        try {
            // Blocks the caller until the trace POST completes or the trace client's limits give
            // up; an interrupt ends the wait early and the method still returns true.
            mTraceThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // True means only that the wait finished, not that the server accepted the trace.
        return true;
    }

    /**
     * 上报trace信息的线程
     */
    private class TraceThread extends Thread {
        /**
         * Written by traceCrash before start; Thread.start makes that write visible to run.
         */
        public int traceId = 0;

        @Override
        public void run() {
            TraceJSON json = JSONAPI.generateTraceJSON(traceId);

            Request.Builder post = new Request.Builder();
            post.url(traceUrl);
            RequestBody jsonBody = RequestBody.create(MEDIA_TYPE_JSON, JSONAPI.Json2String(json));
            post.post(jsonBody);
            Request postRequest = post.build();
            try {
                // A synchronous call on the trace client. HTTP errors and nonzero JSON codes are
                // turned into IOExceptions, so the single catch handles every failure.
                Response response = mOkHttpTraceClient.newCall(postRequest).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("/Trace.Unexpected code " + response.message());
                }

                // 解析返回数据包
                String tmp = response.body().string();
                logger.debug("/Trace.OkHttpClient.onResponse：" + tmp);
                Moshi moshi = new Moshi.Builder().build();
                ResponseJSON mResponseJSON = moshi.adapter(ResponseJSON.class).fromJson(tmp);
                if (mResponseJSON.getCode() != 0) {
                    throw new IOException("/Trace.Unexpected response " + mResponseJSON.getMessage());
                }
            } catch (Exception e) {
                // Failures are only printed, and execution continues to the completion log so that
                // join in traceCrash returns.
                e.printStackTrace();
            }
            logger.debug("/Trace Thread complete");
        }
    }
}
