/*
 * Validates the arguments of each upload, download and file-info request, then hands requests that
 * pass to task objects that do the transfer. Each of these public methods first asks
 * CallbackValidator whether the callback may be used and returns silently if not. Private check
 * helpers then test the request parameter, path or bytes, and on the first problem call
 * callBack.onFail with code 7003 and return false. Size limits are read at call time from the
 * CosConfig held by CosSdkHolder, which initAppConfig replaces with a new DefaultCosConfig.
 * setTimeOffset forwards an offset to ClockCorrector without any checks.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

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
import com.wellevia.cos.config.DefaultCosConfig;
import com.wellevia.cos.utils.VideoTypeUtils;
import com.wellevia.cos.download.Downloader;
import com.wellevia.cos.download.FileInfoTask;
import com.wellevia.cos.download.OuterConfigUploadTask;
import com.wellevia.cos.download.UploadTask;
import com.wellevia.qcloud.core.time.ClockCorrector;

import java.io.File;
import java.util.Date;

public class CosCosImp implements ICosCos {
    private static final String TAG = "--CcImp--";

    /**
     * config must be non-null because it is dereferenced at once. An empty appId or appKey returns
     * false before any shared state changes, so a failed call leaves the holder as it was. On
     * success it sets up SdkEnvironment and stores the config. It also installs a fresh
     * DefaultCosConfig, so values set earlier through CosManager setters stay on the replaced
     * object.
     */
    @Override
    public boolean initAppConfig(Context context, AppConfig config) {
        if (TextUtils.isEmpty(config.getAppId())) {
            Logger.e(TAG + "initAppConfig error: appId is null");
            return false;
        }

        if (TextUtils.isEmpty(config.getAppKey())) {
            Logger.e(TAG + "initAppConfig error: appKey is null");
            return false;
        }

        Logger.d(TAG + "initAppConfig: " + config.toString());

        // init env set.
        SdkEnvironment.getInstance().init(context);

        // The app config is stored before the CosConfig, and both are stored only after
        // SdkEnvironment is set up. Later calls read the CosConfig from here for size limits.
        CosSdkHolder.getInstance().setAppConfig(config);
        CosSdkHolder.getInstance().setCosConfig(new DefaultCosConfig());
        return true;
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam requestParam, String filePath,
                            CosTaskCallBack<UploadResult> callBack) {
        // With an unusable callback there is nothing to report to, so the call ends with no
        // notification at all.
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        // The checks short-circuit, so at most one onFail is sent per call. For example, a null
        // param together with an empty path reports only "UploadRequestParam is empty", and the
        // file is never examined.
        if (!uploadSingleParamCheck(requestParam, callBack)
                || !filePathCheck(filePath, CosSdkHolder.getInstance().getCosConfig().getImageMaxSize(), callBack)) {
            return;
        }

        // Image uploads pass true as the second argument; uploadFile passes false. That flag and
        // the image size limit are the only differences from the file variant.
        new UploadTask<>(context, filePath, callBack).execute(requestParam, true);
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam requestParam, byte[] data,
                            CosTaskCallBack<UploadResult> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!uploadSingleParamCheck(requestParam, callBack)
                || !fileDataCheck(data, CosSdkHolder.getInstance().getCosConfig().getImageMaxSize(), callBack)) {
            return;
        }

        // The byte-array constructor is used here; the same true flag and image size limit apply
        // as in the path variant.
        new UploadTask<>(context, data, callBack).execute(requestParam, true);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam requestParam, String filePath,
                           CosTaskCallBack<UploadResult> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!uploadSingleParamCheck(requestParam, callBack)
                || !filePathCheck(filePath, CosSdkHolder.getInstance().getCosConfig().getFileMaxSize(), callBack)) {
            return;
        }

        // false marks a plain file upload. The limit checked above is the file limit, not the
        // image one.
        new UploadTask<>(context, filePath, callBack).execute(requestParam, false);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam requestParam, byte[] data,
                           CosTaskCallBack<UploadResult> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!uploadSingleParamCheck(requestParam, callBack)
                || !fileDataCheck(data, CosSdkHolder.getInstance().getCosConfig().getFileMaxSize(), callBack)) {
            return;
        }

        new UploadTask<>(context, data, callBack).execute(requestParam, false);
    }

    @Override
    public void uploadVideo(Context context, UploadRequestParam requestParam, String videoPath,
                            CosTaskCallBack<UploadVideoResult> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        // videoPathCheck also rejects paths whose type VideoTypeUtils does not support, and it
        // uses the video size limit.
        if (!uploadSingleParamCheck(requestParam, callBack)
                || !videoPathCheck(videoPath, CosSdkHolder.getInstance().getCosConfig().getVideoMaxSize(), callBack)) {
            return;
        }

        // Videos go through executeVideo, which takes no image/file flag and reports an
        // UploadVideoResult.
        new UploadTask<>(context, videoPath, callBack).executeVideo(requestParam);
    }

    /**
     * The size check uses the file limit from the holder's CosConfig, not from the config
     * argument. That argument is only handed to OuterConfigUploadTask.
     */
    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam requestParam, String filePath,
                                      CosConfig config, CosTaskCallBack<UploadResult> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!uploadSingleParamCheck(requestParam, callBack)
                || !filePathCheck(filePath, CosSdkHolder.getInstance().getCosConfig().getFileMaxSize(), callBack)) {
            return;
        }

        new OuterConfigUploadTask<>(context, filePath, callBack).execute(requestParam, config);
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam requestParam, byte[] data,
                                      CosConfig config, CosTaskCallBack<UploadResult> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!uploadSingleParamCheck(requestParam, callBack)
                || !fileDataCheck(data, CosSdkHolder.getInstance().getCosConfig().getFileMaxSize(), callBack)) {
            return;
        }

        // Same as the path variant, but the limit is applied to data.length.
        new OuterConfigUploadTask<>(context, data, callBack).execute(requestParam, config);
    }

    /**
     * The three-argument check tests savePath first and then the request's cosPath. The request
     * goes to Downloader.start together with the save path.
     */
    @Override
    @Deprecated
    public void downloadFile(Context context, DownloadRequestParam requestParam, String savePath,
                             CosTaskCallBack<String> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!downloadSingleParamCheck(requestParam, savePath, callBack)) {
            return;
        }

        new Downloader<>(context, callBack).start(requestParam, savePath);
    }

    /**
     * Only accessUrl and savePath are validated here, so requestParam is passed on unchecked and
     * may be null as far as this method is concerned. The Downloader gets an empty string as its
     * fourth constructor argument.
     */
    @Override
    public void downloadFile(Context context, DownloadRequestParam requestParam, String accessUrl, String savePath,
                             CosTaskCallBack<String> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!downloadSingleParamCheck(accessUrl, savePath, callBack)) {
            return;
        }

        new Downloader<>(context, requestParam, callBack, "").download(accessUrl, savePath);
    }

    @Override
    public void downloadPrivateAndSignFile(Context context, DownloadRequestParam requestParam, String accessUrl,
                                           String savePath, CosTaskCallBack<String> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        // The signature check runs before the URL and path checks, so a missing signResult is
        // reported even when accessUrl is also empty.
        if (!checkSignParam(requestParam, callBack)) {
            return;
        }
        if (!downloadSingleParamCheck(accessUrl, savePath, callBack)) {
            return;
        }

        new Downloader<>(context, requestParam, callBack, "").download(accessUrl, savePath);
    }

    /**
     * null is passed as the save path to start. Only the request's cosPath is validated.
     */
    @Override
    @Deprecated
    public void downloadBytes(Context context, DownloadRequestParam requestParam, CosTaskCallBack<byte[]> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!downloadSingleParamCheck(requestParam, callBack)) {
            return;
        }

        new Downloader<>(context, callBack).start(requestParam, null);
    }

    /**
     * Only accessUrl is validated; savePath may be empty. It goes into the Downloader
     * constructor's fourth argument, while download itself receives null as its path.
     */
    @Override
    public void downloadBytes(Context context, DownloadRequestParam requestParam, String accessUrl, String savePath,
                              CosTaskCallBack<byte[]> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!downloadSingleParamCheck(accessUrl, callBack)) {
            return;
        }

        new Downloader<>(context, requestParam, callBack, savePath).download(accessUrl, null);
    }

    @Override
    public void downloadPrivateAndSignBytes(Context context, DownloadRequestParam requestParam, String accessUrl,
                                            CosTaskCallBack<byte[]> callBack) {
        if (!CallbackValidator.isValid(callBack)) {
            return;
        }
        if (!checkSignParam(requestParam, callBack)) {
            return;
        }
        if (!downloadSingleParamCheck(accessUrl, callBack)) {
            return;
        }

        // Same flow as downloadPrivateAndSignFile, except no save path is checked: an empty string
        // goes to the constructor and null to download.
        new Downloader<>(context, requestParam, callBack, "").download(accessUrl, null);
    }

    /**
     * Even though the path argument is named imagePath, it is held to the file size limit.
     * isNeedCheckBlackFile is passed straight to FileInfoTask.
     */
    @Override
    public void getFileInfo(Context context, UploadRequestParam requestParam, String imagePath,
                            CosEncodeCallBack<EncodeResult> encodeCallBack, boolean isNeedCheckBlackFile) {
        if (!CallbackValidator.isValid(encodeCallBack)) {
            return;
        }
        if (!uploadSingleParamCheck(requestParam, encodeCallBack)
                || !filePathCheck(imagePath, CosSdkHolder.getInstance().getCosConfig().getFileMaxSize(), encodeCallBack)) {
            return;
        }

        new FileInfoTask<>(context, imagePath, encodeCallBack).execute(requestParam, isNeedCheckBlackFile);
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam requestParam, byte[] data,
                            CosEncodeCallBack<EncodeResult> encodeCallBack, boolean isNeedCheckBlackFile) {
        if (!CallbackValidator.isValid(encodeCallBack)) {
            return;
        }
        if (!uploadSingleParamCheck(requestParam, encodeCallBack)
                || !fileDataCheck(data, CosSdkHolder.getInstance().getCosConfig().getFileMaxSize(), encodeCallBack)) {
            return;
        }
        new FileInfoTask<>(context, data, encodeCallBack).execute(requestParam, isNeedCheckBlackFile);
    }

    @Override
    public void setTimeOffset(long offset) {
        // The offset is forwarded together with the current Date and 0, with no range check, so
        // zero or negative values pass through unchanged.
        ClockCorrector.calibrate(offset, new Date(), 0);
    }

    /**
     * Fails when param is null or its uid is null or empty. The else-if means a null param never
     * reaches the uid test.
     */
    private boolean uploadSingleParamCheck(UploadRequestParam param, CosCallback callBack) {
        String message = null;
        if (param == null) {
            message = String.format("WP_COS: %s is empty", "UploadRequestParam");
        } else if (TextUtils.isEmpty(param.getUid())) {
            message = String.format("WP_COS: %s is empty", "uid in UploadRequestParam");
        }
        if (message != null) {
            callBack.onFail(7003, message);
            return false;
        }
        return true;
    }

    /**
     * Tests only that the string is non-empty. Both accessUrl-based bytes downloads use it to
     * check their access URL.
     */
    private boolean downloadSingleParamCheck(String filePath, CosCallback callBack) {
        String message = null;
        if (TextUtils.isEmpty(filePath)) {
            message = String.format("WP_COS: %s is empty", "savaPath");
        }
        if (message != null) {
            callBack.onFail(7003, message);
            return false;
        }
        return true;
    }

    /**
     * A null param or an empty cosPath fails with one combined message.
     */
    private boolean downloadSingleParamCheck(DownloadRequestParam param, CosCallback callBack) {
        String message = null;
        if (param == null || TextUtils.isEmpty(param.getCosPath())) {
            message = String.format("WP_COS: %s is empty", "DownloadRequestParam or it's cosPath or uniFileName");
        }
        if (message != null) {
            callBack.onFail(7003, message);
            return false;
        }
        return true;
    }

    /**
     * The save path is tested before the request, so an empty path is reported even when the
     * request is also invalid; otherwise the request check decides the result.
     */
    private boolean downloadSingleParamCheck(DownloadRequestParam param, String filePath, CosCallback callBack) {
        String message = null;
        if (TextUtils.isEmpty(filePath)) {
            message = String.format("WP_COS: %s is empty", "savaPath");
        }
        if (message != null) {
            callBack.onFail(7003, message);
            return false;
        }

        return downloadSingleParamCheck(param, callBack);
    }


    /**
     * accessUrl is tested first and savePath only if the URL is present, so at most one failure is
     * reported.
     */
    private boolean downloadSingleParamCheck(String accessUrl, String filePath, CosCallback callBack) {
        String message = null;
        if (TextUtils.isEmpty(accessUrl)) {
            message = String.format("WP_COS: %s is empty", "accessUrl");
        } else if (TextUtils.isEmpty(filePath)) {
            message = String.format("WP_COS: %s is empty", "savaPath");
        }
        if (message != null) {
            callBack.onFail(7003, message);
            return false;
        }
        return true;
    }

    /**
     * Rejects an empty path, a missing file, a directory and a zero-length file, then anything
     * larger than maxSize. The comparison is strict: with maxSize 1048576, a 1048576-byte file
     * passes and a 1048577-byte file fails, with both sizes in the message.
     */
    private boolean filePathCheck(String filePath, long maxSize, CosCallback callBack) {
        String message = null;
        if (TextUtils.isEmpty(filePath)) {
            message = String.format("WP_COS: %s is empty", "filePath");
        } else {
            File file = new File(filePath);
            if (!file.exists() || !file.isFile() || file.length() == 0) {
                message = String.format("WP_COS: %s", filePath + " is not exit or is dir or empty");
            } else if (file.length() > maxSize) {
                message = String.format("WP_COS: %s", filePath + " size " + file.length() + " more than maxSize " + maxSize);
            }
        }
        if (message != null) {
            callBack.onFail(7003, message);
            return false;
        }
        return true;
    }

    /**
     * Null and empty arrays share one message. With maxSize 500, a 500-byte array passes and a
     * 501-byte array fails.
     */
    private boolean fileDataCheck(byte[] data, long maxSize, CosCallback callBack) {
        String message = null;
        if (data == null || data.length == 0) {
            message = String.format("WP_COS: %s is empty", "byte[] data");
        } else if (data.length > maxSize) {
            message = String.format("WP_COS: %s", "data size " + data.length + " more than maxSize " + maxSize);
        }
        if (message != null) {
            callBack.onFail(7003, message);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The type check comes before any file access, so an unsupported extension is reported even
     * for a file that does not exist. After that, the existence, directory, empty and strict size
     * rules of filePathCheck apply.
     */
    private boolean videoPathCheck(String videoPath, long maxSize, CosCallback callBack) {
        String message = null;
        if (TextUtils.isEmpty(videoPath)) {
            message = String.format("WP_COS: %s is empty", "videoPath");
        } else if (!VideoTypeUtils.isSupportedVideo(videoPath)) {
            message = String.format("WP_COS: %s", "not support this type video");
        } else {
            File file = new File(videoPath);
            if (!file.exists() || !file.isFile() || file.length() == 0) {
                message = String.format("WP_COS: %s", videoPath + " is not exit or is dir or is empty");
            } else if (file.length() > maxSize) {
                message = String.format("WP_COS: %s", videoPath + " size " + file.length() + " more than maxSize " + maxSize);
            }
        }
        if (message != null) {
            callBack.onFail(7003, message);
            return false;
        }
        return true;
    }

    /**
     * Needed only by the private-and-sign downloads. A null request or an empty signResult fails
     * with code 7003 before any URL check runs.
     */
    private boolean checkSignParam(DownloadRequestParam downloadRequestParam, CosCallback callBack) {
        String msg = null;
        if (downloadRequestParam == null) {
            msg = String.format("WP_COS: %s is empty", "UploadRequestParam");
        } else {
            if (TextUtils.isEmpty(downloadRequestParam.getSignResult())) {
                msg = String.format("WP_COS: %s is empty", "signResult");
            }
        }
        if (msg != null) {
            callBack.onFail(7003, msg);
            return false;
        }

        return true;
    }
}
