/*
 * Declares the storage engine's operations: app setup, uploads of images, files and videos from a
 * path or from bytes, downloads to a file or into memory, content digests, and a clock offset.
 * Each upload and download reports through a CosTaskCallBack typed by its result: UploadResult,
 * UploadVideoResult, a saved path as String, or byte[]. Digests report through a CosEncodeCallBack
 * of EncodeResult. Each operation except setTimeOffset takes a Context, and every transfer and
 * digest also takes a request parameter object describing its target.
 */
package com.wellevia.cos.api;

import android.content.Context;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

/**
 * The storage engine's calls (CosCosImp).
 */
public interface ICosCos {
    /**
     * CallbackValidator.isInitialized reports the engine as ready only once an AppConfig is stored
     * in CosSdkHolder.
     */
    boolean initAppConfig(Context context, AppConfig config);
    void uploadImage(Context context, UploadRequestParam requestParam, String filePath, CosTaskCallBack<UploadResult> callBack);
    void uploadImage(Context context, UploadRequestParam requestParam, byte[] data, CosTaskCallBack<UploadResult> callBack);
    void uploadFile(Context context, UploadRequestParam requestParam, String filePath, CosTaskCallBack<UploadResult> callBack);
    void uploadFile(Context context, UploadRequestParam requestParam, byte[] data, CosTaskCallBack<UploadResult> callBack);
    void uploadVideo(Context context, UploadRequestParam requestParam, String videoPath, CosTaskCallBack<UploadVideoResult> callBack);
    /**
     * Unlike the other uploads, these take a CosConfig per call besides the request.
     */
    void uploadOuterConfigFile(Context context, UploadRequestParam requestParam, String filePath, CosConfig config, CosTaskCallBack<UploadResult> callBack);
    void uploadOuterConfigFile(Context context, UploadRequestParam requestParam, byte[] data, CosConfig config, CosTaskCallBack<UploadResult> callBack);
    void downloadFile(Context context, DownloadRequestParam requestParam, String savePath, CosTaskCallBack<String> callBack);
    void downloadFile(Context context, DownloadRequestParam requestParam, String accessUrl, String savePath, CosTaskCallBack<String> callBack);
    void downloadPrivateAndSignFile(Context context, DownloadRequestParam requestParam, String accessUrl, String savePath, CosTaskCallBack<String> callBack);
    void downloadBytes(Context context, DownloadRequestParam requestParam, CosTaskCallBack<byte[]> callBack);
    void downloadBytes(Context context, DownloadRequestParam requestParam, String accessUrl, String savePath, CosTaskCallBack<byte[]> callBack);
    void downloadPrivateAndSignBytes(Context context, DownloadRequestParam requestParam, String accessUrl, CosTaskCallBack<byte[]> callBack);
    /**
     * The path and byte overloads differ only in where the content comes from; the last flag asks
     * for program files to be refused by name.
     */
    void getFileInfo(Context context, UploadRequestParam requestParam, String imagePath, CosEncodeCallBack<EncodeResult> encodeCallBack, boolean isNeedCheckBlackFile);
    void getFileInfo(Context context, UploadRequestParam requestParam, byte[] data, CosEncodeCallBack<EncodeResult> encodeCallBack, boolean isNeedCheckBlackFile);
    void setTimeOffset(long offset);
}
