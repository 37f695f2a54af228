/*
 * Singleton facade that apps call; it forwards every upload, download, file-info and time-offset
 * call unchanged to a CosCosImp behind ICosCos. initAppConfig delegates to that implementation,
 * and on its first success sets up the network module through ApiServiceManager, recording this in
 * an AtomicBoolean that isInitSDK reports. The setters for domains, ids and size limits write
 * straight into the CosConfig held by CosSdkHolder. They only log and do nothing unless
 * CallbackValidator reports the SDK initialised and that config exists. Because each successful
 * initAppConfig installs a new CosConfig, these setters must be applied again after any later
 * initAppConfig.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.common.CallbackValidator;
import com.wellevia.cos.common.CosSdkHolder;
import com.wellevia.cos.common.SdkEnvironment;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class CosManager {
    private static final String TAG = "--CosManager--";
    private ICosCos cosCos;
    /**
     * Set only by initAppConfig, and only after the network module has been set up. It never goes
     * back to false.
     */
    private AtomicBoolean isInited;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static CosManager cosManager = new CosManager();

    private CosManager() {
        isInited = new AtomicBoolean(false);
        cosCos = new CosCosImp();
    }

    public static CosManager getInstance() {
        return cosManager;
    }

    // 设置是否是Debug状态
    public void setLogDebug(boolean isDebug) {
        // The flag is static in SdkEnvironment. initNetMoudle reads it when building InitConfig,
        // so to affect the network module it must be set before the first successful
        // initAppConfig.
        SdkEnvironment.setDebugMode(isDebug);
    }

    /**
     * 设置CheckDomain
     */
    public void setCheckDomain(@NonNull String checkDomain) {
        // An empty domain, or one set before initialisation, is dropped with only a log entry; the
        // caller gets no return value. @NonNull is not enforced at runtime, and a null is rejected
        // by the emptiness check.
        if (isValidConfig(checkDomain)) {
            CosSdkHolder.getInstance().getCosConfig().setCheckDomain(checkDomain);
        }
    }

    /**
     * 设置cos环境的Domain
     */
    public void setDomain(@NonNull String domain) {
        if (isValidConfig(domain)) {
            CosSdkHolder.getInstance().getCosConfig().setDomain(domain);
        }
    }

    // 设置完整 channelId
    public void setFullChannelId(String channelId) {
        // Unlike the domain setters, these id setters do not reject null or empty values; they are
        // stored as given.
        if (!CallbackValidator.isInitialized() || CosSdkHolder.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setChannelId failed because sdk has not been initialized");
            return;
        }

        CosSdkHolder.getInstance().getCosConfig().setChannelId(channelId);
    }

    // 设置完整 mediaId
    public void setFullMediaId(String mediaId) {
        if (!CallbackValidator.isInitialized() || CosSdkHolder.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setMediaId failed because sdk has not been initialized");
            return;
        }

        CosSdkHolder.getInstance().getCosConfig().setMediaId(mediaId);
    }

    // 设置上传文件的最大值  单位字节  不设置 取默认值
    public void setFileMaxSize(int fileMaxSize) {
        // The int parameter caps the limit at 2147483647 bytes, and zero or negative values are
        // not refused. CosCosImp already rejects zero-length files and then tests length >
        // maxSize, so a limit of 0 makes every upload fail.
        if (!CallbackValidator.isInitialized() || CosSdkHolder.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setFileMaxSize failed because sdk has not been initialized");
            return;
        }

        CosSdkHolder.getInstance().getCosConfig().setFileMaxSize(fileMaxSize);
    }

    // 设置上传图片的最大值  单位字节。 不设置 取默认值
    public void setImageMaxSize(int imageMaxSize) {
        if (!CallbackValidator.isInitialized() || CosSdkHolder.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setImageMaxSize failed because sdk has not been initialized");
            return;
        }

        CosSdkHolder.getInstance().getCosConfig().setImageMaxSize(imageMaxSize);
    }

    // 设置上传视频的最大值  单位是字节。 不设置 取默认值
    public void setVideoMaxSize(int videoMaxSize) {
        if (!CallbackValidator.isInitialized() || CosSdkHolder.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setVideoMaxSize failed because sdk has not been initialized");
            return;
        }

        CosSdkHolder.getInstance().getCosConfig().setVideoMaxSize(videoMaxSize);
    }

    /**
     * 初始化appConfig  请参考AppConfig 类的说明
     *
     * @param config appConfig
     */
    public boolean initAppConfig(Context context, AppConfig config) {
        // The implementation validates appId and appKey and refreshes the holder on every call.
        // This wrapper adds the one-time network setup on top.
        boolean result = cosCos.initAppConfig(context, config);
        String tips = "";
        if (result) {
            if (!isInited.get()) {
                // Runs only on the first success, so repeated calls keep the network module's
                // initial debug setting. The flag is set after setup, so a throw inside setup
                // leaves the SDK reported as not initialised.
                initNetMoudle(context);
                isInited.set(true);
                tips = "CosManager initialized suc first time";
            } else {
                tips = "CosManager initialized suc again";
            }
        } else {
            tips = "CosManager initialized failed first time";
        }

        Logger.d(TAG, tips);

        return result;
    }

    private void initNetMoudle(Context context) {
        InitConfig initConfig = new InitConfig.Builder().setDebugMode(SdkEnvironment.isDebugMode()).build();
        // The application context is passed so the long-lived network manager keeps no reference
        // to a shorter-lived caller context such as an Activity.
        ApiServiceManager.getInstance().init(context.getApplicationContext(), initConfig);
    }

    /**
     * 是否已经完全初始化完成
     */
    public boolean isInitSDK() {
        // True once the network module has been set up and never reset. It does not consult
        // CallbackValidator.
        return isInited.get();
    }

    // 图片直接上传文件转存
    public void uploadImage(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull String filePath,
                            @NonNull CosTaskCallBack<UploadResult> callBack) {
        // These @NonNull marks are not enforced. Null arguments reach CosCosImp, whose checks
        // report them as code 7003 through the callback, provided the callback itself passes
        // CallbackValidator.
        cosCos.uploadImage(context, uploadRequestParam, filePath, callBack);
    }

    // 图片直接上传 byte[] 转存
    public void uploadImage(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull byte[] data,
                            @NonNull CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadImage(context, uploadRequestParam, data, callBack);
    }

    // 上传文件转存
    public void uploadFile(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull String filePath,
                           @NonNull CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadFile(context, uploadRequestParam, filePath, callBack);

    }

    // 上传byte[] 转存
    public void uploadFile(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull byte[] data,
                           @NonNull CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadFile(context, uploadRequestParam, data, callBack);

    }

    // 上传文件转存
    public void uploadOuterConfigFile(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull String filePath,
                                      @NonNull CosConfig cosConfig, @NonNull CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadOuterConfigFile(context, uploadRequestParam, filePath, cosConfig, callBack);
    }

    // 上传文件数据转存
    public void uploadOuterConfigFile(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull byte[] data,
                                      @NonNull CosConfig cosConfig, @NonNull CosTaskCallBack<UploadResult> callBack) {
        cosCos.uploadOuterConfigFile(context, uploadRequestParam, data, cosConfig, callBack);
    }

    public void uploadVideo(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull String videoPath,
                            @NonNull CosTaskCallBack<UploadVideoResult> callBack) {
        cosCos.uploadVideo(context, uploadRequestParam, videoPath, callBack);
    }

    // 注意:此接口只用来从私有空间下载文件使用
    public void downloadPrivateAndSignFile(@NonNull Context context, @NonNull DownloadRequestParam downloadRequestParam, @NonNull String accessUrl,
                                           @NonNull String savePath, @NonNull CosTaskCallBack<String> callBack) {
        cosCos.downloadPrivateAndSignFile(context, downloadRequestParam, accessUrl, savePath, callBack);
    }

    public void downloadFile(@NonNull Context context, @NonNull DownloadRequestParam downloadRequestParam, @NonNull String savePath,
                             @NonNull CosTaskCallBack<String> callBack) {
        cosCos.downloadFile(context, downloadRequestParam, savePath, callBack);
    }

    public void downloadFile(@NonNull Context context, @NonNull DownloadRequestParam downloadRequestParam, @NonNull String accessUrl, String savePath,
                             @NonNull CosTaskCallBack<String> callBack) {
        cosCos.downloadFile(context, downloadRequestParam, accessUrl, savePath, callBack);
    }

    // 注意:此接口只用来从私有空间下载文件使用
    public void downloadPrivateAndSignBytes(@NonNull Context context, @NonNull DownloadRequestParam downloadRequestParam, @NonNull String accessUrl,
                                            @NonNull CosTaskCallBack<byte[]> callBack) {
        cosCos.downloadPrivateAndSignBytes(context, downloadRequestParam, accessUrl, callBack);
    }

    public void downloadBytes(@NonNull Context context, @NonNull DownloadRequestParam downloadRequestParam,
                              @NonNull CosTaskCallBack<byte[]> callBack) {
        cosCos.downloadBytes(context, downloadRequestParam, callBack);
    }

    public void downloadBytes(@NonNull Context context, @NonNull DownloadRequestParam downloadRequestParam, @NonNull String accessUrl, String saveLocalPath,
                              @NonNull CosTaskCallBack<byte[]> callBack) {
        cosCos.downloadBytes(context, downloadRequestParam, accessUrl, saveLocalPath, callBack);
    }


    public void getFileInfo(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull String filePath,
                            @NonNull CosEncodeCallBack<EncodeResult> callBack, boolean isNeedCheckBlackFile) {
        cosCos.getFileInfo(context, uploadRequestParam, filePath, callBack, isNeedCheckBlackFile);
    }

    public void getFileInfo(@NonNull Context context, @NonNull UploadRequestParam uploadRequestParam, @NonNull byte[] data,
                            @NonNull CosEncodeCallBack<EncodeResult> callBack, boolean isNeedCheckBlackFile) {
        cosCos.getFileInfo(context, uploadRequestParam, data, callBack, isNeedCheckBlackFile);
    }

    // 设置时间偏移
    public void setTimeOffset(Long timeOffset) {
        // The boxed Long is unboxed to long here, so a null timeOffset throws
        // NullPointerException.
        cosCos.setTimeOffset(timeOffset);
    }


    /**
     * Shared guard for the domain setters: it logs and returns false before initialisation, when
     * the holder has no CosConfig, or when the value is null or empty.
     */
    private boolean isValidConfig(String config) {
        if (!CallbackValidator.isInitialized() || CosSdkHolder.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setCustomConfig failed because sdk has not been initialized");
            return false;
        }

        if (TextUtils.isEmpty(config)) {
            Logger.e(TAG, "setCustomConfig failed customConfig is empty");
            return false;
        }

        return true;
    }
}
