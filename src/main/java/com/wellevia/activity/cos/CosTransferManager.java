/*
 * Starts media choosing behind an album permission, checks upload and download beans, and resolves
 * addresses through the shared uploader. Uploads first ask the uploader for the business type's
 * upload address. The per-kind callback objects then receive the bytes, path or data together with
 * the game user captured at call time, and finish the transfer. Downloads work out a save path,
 * ask the uploader for a download url and leave the transfer to DownloadUrlResultCallback. Those
 * callbacks read the uploader and downloadDir here and report back through the static notify
 * helpers. The digest methods pass a key and the user's uid to the storage engine's getFileInfo.
 */
package com.wellevia.activity.cos;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.config.RuleConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads and downloads of the SDK's callers: the rule of the business type from the storage business server
 * (CosUploader), the transfer by the storage engine (CosManager), the asset report after it. Downloads are saved in
 * the bean's folder (or downloadDir) under the requested name.
 */
public class CosTransferManager {
    /**
     * Package-visible so the callback classes can reach the same uploader, for example to read a
     * business type's cached path rule.
     */
    final CosUploader uploader = new CosUploader();
    /** Folder of downloads whose bean names none; set on first use to {cache}/wp_cos. */
    String downloadDir;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * loading makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final CosTransferManager INSTANCE = new CosTransferManager();
    }

    public static CosTransferManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void chooseAvatarUpload(Activity activity, ICosUploadParamCallback callback) {
        // The id is fixed here from the clock, before the permission prompt and picker run, and
        // travels with the avatar flow to its result.
        String uuid = String.valueOf(System.currentTimeMillis());
        // Nothing is uploaded here; the rest of the flow runs inside the permission callback once
        // album access is settled.
        PermissionManager.getInstance().requestAlbumPermission(activity,
                new AvatarPermissionCallback(this, callback, uuid, activity));
    }

    public void chooseImageUpload(Activity activity, ICosSelectImgUploadParamCallback callback) {
        PermissionManager.getInstance().requestAlbumPermission(activity,
                new ImagePickPermissionCallback(this, activity, callback));
    }

    public void chooseVideoUpload(Activity activity, ICosUploadVideoParamCallback callback) {
        PermissionManager.getInstance().requestAlbumPermission(activity, new VideoPermissionCallback(this, callback, activity));
    }

    /** An image from its path or bytes. */
    public void uploadImage(Context context, String prefix, CosUploadBean bean, ICosUploadParamCallback callback) {
        // Invalid input fails at once with -501; with a null bean the reported uuid is "".
        if (bean == null || TextUtils.isEmpty(bean.businessType)) {
            if (callback != null) {
                callback.onFail(bean == null ? "" : bean.uuid, -501, "CosUploadBean or businessType is empty.");
            }
            return;
        }
        // Fills an empty bean.uuid in place, so the caller's bean and every later callback share
        // the same id.
        String uuid = uuid(bean);
        byte[] bytes = bean.data;
        // Bytes in the bean win; the file is read only when data is null or empty, so a bean with
        // both uploads its data.
        if ((bytes == null || bytes.length == 0) && !TextUtils.isEmpty(bean.filePath)) {
            bytes = read(bean.filePath);
        }
        // A missing path, a directory, an unreadable file or an empty file all end here with -501.
        if (bytes == null || bytes.length == 0) {
            if (callback != null) {
                callback.onFail(uuid, -501, "image data or filePath is empty.");
            }
            return;
        }
        // The user is captured now and handed to the callback, which builds the upload request
        // after the address comes back.
        GameUserInfo info = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // The address lookup is asynchronous; the image bytes stay in UploadUrlCallback until it
        // answers.
        uploader.getCosUploadUrl(context, bean.businessType, bean.appId,
                new UploadUrlCallback(this, bean, callback, uuid, context, info, bytes));
    }

    public void uploadAvatar(Context context, String path, CosUploadBean bean, ICosUploadParamCallback callback) {
        // Writes into the caller's bean; because uploadImage prefers bean.data, non-empty data
        // still beats this path.
        bean.filePath = path;
        uploadImage(context, "", bean, callback);
    }

    public void uploadFile(Context context, String prefix, CosUploadBean bean, ICosUploadCallback callback) {
        if (bean == null || TextUtils.isEmpty(bean.businessType)) {
            if (callback != null) {
                callback.onFail(bean == null ? "" : bean.uuid, -501, "CosUploadBean or businessType is empty.");
            }
            return;
        }
        String uuid = uuid(bean);
        GameUserInfo info = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // Unlike uploadImage, a file path takes precedence here; otherwise bean.data is handed on
        // as it stands.
        if (!TextUtils.isEmpty(bean.filePath)) {
            uploader.getCosUploadUrl(context, bean.businessType, bean.appId,
                    new FileUploadUrlCallback(this, bean, callback, uuid, context, info, bean.filePath));
        } else {
            uploader.getCosUploadUrl(context, bean.businessType, bean.appId,
                    new DataUploadUrlCallback(this, bean, callback, uuid, context, info, bean.data));
        }
    }

    public void uploadVideo(Context context, String prefix, CosUploadBean bean, ICosUploadVideoParamCallback callback) {
        // Video can only come from a file, so the path is required alongside the business type.
        if (bean == null || TextUtils.isEmpty(bean.businessType) || TextUtils.isEmpty(bean.filePath)) {
            if (callback != null) {
                callback.onFail(bean == null ? "" : bean.uuid, -501, "CosUploadBean, businessType or filePath is empty.");
            }
            return;
        }
        String uuid = uuid(bean);
        GameUserInfo info = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // The cover is named from the uuid: uuid "42" gives cover name "42_cover".
        uploader.getCosUploadUrl(context, bean.businessType, bean.appId,
                new VideoUploadUrlCallback(this, bean, callback, uuid, context, info, uuid + "_cover"));
    }

    public void videoUploadFromPath(Context context, String filePath, ICosUploadVideoParamCallback callback) {
        // A fixed business type of "video" and a clock-based uuid make a bean for callers that
        // only have a path.
        CosUploadBean bean = new CosUploadBean.Builder().setBusinessType("video").setFilePath(filePath)
                .setUuid(String.valueOf(System.currentTimeMillis())).build();
        uploadVideo(context, "", bean, callback);
    }

    public void uploadVideoFromPath(Activity activity, String filePath, ICosUploadVideoParamCallback callback) {
        // An Activity is a Context, so this simply forwards to videoUploadFromPath.
        videoUploadFromPath(activity, filePath, callback);
    }

    public void uploadSignatureFile(Context context, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        // Signature uploads skip the bean checks and rule lookup used above; the uploader takes
        // the app id and timeout straight from the bean.
        uploader.uploadFileBySignature(context, signature, bean, bean.appId, bean.timeout, callback);
    }

    public void uploadSignatureImage(Context context, String signature, CosUploadSignatureBean bean, ICosUploadCallback callback) {
        uploader.uploadImageBySignature(context, signature, bean, bean.appId, bean.timeout, callback);
    }

    public void uploadSignatureVideo(Context context, String signature, CosUploadSignatureBean bean, ICosUploadVideoCallback callback) {
        uploader.uploadVideoBySignature(context, signature, bean, bean.appId, bean.timeout, callback);
    }

    /** The upload path (rule filled for the game user) of a business type. */
    public void getCosUploadUrl(Context context, String businessType, ICosGetUploadUrlCallback callback) {
        // Unlike the bean-based uploads, the app id here is always the SDK-wide one.
        uploader.getCosUploadUrl(context, businessType, AppIdentityManager.getInstance().getAppId(), callback);
    }

    public void downloadImage(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, bean, DownloadRequestParam.API_IMAGE, null, callback);
    }

    public void downloadVideo(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        download(context, bean, DownloadRequestParam.API_VIDEO, null, callback);
    }

    /** @param type 0 file, 1 image, 2 video */
    public void downloadFile(Context context, CosDownloadBean bean, int type, ICosDownloadCallback callback) {
        // The type goes through unchanged, with no signature and, through the shorter overload, no
        // app id.
        download(context, bean, type, null, callback);
    }

    public void downloadSignatureFile(Context context, String appId, String signature, CosDownloadBean bean, int type,
                                      ICosDownloadCallback callback) {
        // Only the signature variants pass an app id; the plain ones leave it null.
        download(context, bean, type, signature, appId, callback);
    }

    public void downloadSignatureImage(Context context, String appId, String signature, CosDownloadBean bean,
                                       ICosDownloadCallback callback) {
        download(context, bean, DownloadRequestParam.API_IMAGE, signature, appId, callback);
    }

    public void downloadSignatureVideo(Context context, String appId, String signature, CosDownloadBean bean,
                                       ICosDownloadCallback callback) {
        download(context, bean, DownloadRequestParam.API_VIDEO, signature, appId, callback);
    }

    /**
     * Fills a null app id so all download entry points meet in one method.
     */
    private void download(Context context, CosDownloadBean bean, int type, String signature, ICosDownloadCallback callback) {
        download(context, bean, type, signature, null, callback);
    }

    private void download(Context context, CosDownloadBean bean, int type, String signature, String appId,
                          ICosDownloadCallback callback) {
        // The business type and custom name are both needed to find the remote file; a failure
        // reports customFileName as the file name.
        if (bean == null || TextUtils.isEmpty(bean.businessType) || TextUtils.isEmpty(bean.customFileName)) {
            if (callback != null) {
                callback.onFail(bean == null ? "" : bean.customFileName, -501, "CosDownloadBean is empty.");
            }
            return;
        }
        // Set from the first context seen and kept for every later call.
        if (downloadDir == null) {
            downloadDir = new File(context.getCacheDir(), "wp_cos").getAbsolutePath();
        }
        // Example: empty saveDir and saveFileName with customFileName "a.png" give
        // {cache}/wp_cos/a.png; a saveFileName of "b.png" would give {cache}/wp_cos/b.png.
        String dir = TextUtils.isEmpty(bean.saveDir) ? downloadDir : bean.saveDir;
        String name = TextUtils.isEmpty(bean.saveFileName) ? bean.customFileName : bean.saveFileName;
        String savePath = new File(dir, name).getAbsolutePath();
        GameUserInfo user = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // The url lookup is asynchronous; the result callback carries the save path, kind,
        // signature and user needed to start the transfer.
        uploader.getDownloadUrl(context, bean.businessType, bean.customFileName, null, appId,
                new DownloadUrlResultCallback(this, callback, savePath, bean, context, type, signature, user));
    }

    public void getContentWithData(Context context, byte[] bytes, String key, final boolean isNeedBase,
                                   final ICosGetEncryptContentWithDataCallback callback) {
        // Runs the storage engine's getFileInfo on bytes, with the key carried in the request's
        // signature field.
        CosManager.getInstance().getFileInfo(context, digestParam(context, key), bytes, new CosEncodeCallBack<EncodeResult>() {
            @Override
            public void onSuccess(EncodeResult result) {
                // isNeedBase picks the result's base64 form, otherwise its content.
                callback.onSuccess(isNeedBase ? result.base64 : result.content);
            }

            @Override
            public void onFail(int code, String message) {
                callback.onFail(code, message);
            }
        }, false);
    }

    public void getContentWithFilePath(Context context, String filePath, String key, final boolean isNeedBase,
                                       final ICosGetEncryptContentWithFilePathCallback callback) {
        // Same as getContentWithData but on a file path, with the trailing flag set to true
        // instead of false.
        CosManager.getInstance().getFileInfo(context, digestParam(context, key), filePath, new CosEncodeCallBack<EncodeResult>() {
            @Override
            public void onSuccess(EncodeResult result) {
                callback.onSuccess(isNeedBase ? result.base64 : result.content);
            }

            @Override
            public void onFail(int code, String message) {
                callback.onFail(code, message);
            }
        }, true);
    }

    /**
     * Builds a minimal request holding only the user's uid, null without a user, and the key as
     * its signature.
     */
    private static UploadRequestParam digestParam(Context context, String key) {
        GameUserInfo user = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        UploadRequestParam param = new UploadRequestParam();
        param.uid = user == null ? null : user.getUid();
        param.signature = key;
        return param;
    }

    /** Request of an upload by the rule of a business type (CosUploader's signature uploads). */
    public UploadRequestParam buildUploadConfig(String businessType, GameUserInfo user, String customFileName,
                                                String signature, String targetUrl, String appId, long timeout,
                                                int bucketAcl, int cloudType, RuleConfig ruleConfig) {
        // The shorter form leaves watermark and cover name as "" and passes the rest through.
        return buildUploadRequest(businessType, user, customFileName, signature, targetUrl, "", "", timeout, bucketAcl,
                cloudType, appId, ruleConfig);
    }

    public UploadRequestParam buildUploadRequest(String businessType, GameUserInfo user, String customFileName,
                                                 String signature, String targetUrl, String waterMark, String coverName,
                                                 long timeout, int bucketAcl, int cloudType, String appId,
                                                 RuleConfig ruleConfig) {
        UploadRequestParam param = new UploadRequestParam();
        param.businessType = businessType;
        param.uid = user == null ? null : user.getUid();
        param.token = user == null ? null : user.getToken();
        // An empty app id falls back to the SDK-wide one, so a request always gets one.
        param.appId = TextUtils.isEmpty(appId) ? AppIdentityManager.getInstance().getAppId() : appId;
        param.customFileName = customFileName;
        param.signature = signature;
        param.uploadUrl = targetUrl;
        param.waterMark = waterMark;
        param.coverName = coverName;
        param.timeout = timeout;
        param.bucketAcl = bucketAcl;
        param.cloudType = cloudType;
        param.ruleConfig = ruleConfig;
        return param;
    }

    /**
     * The store's watermark of an upload: the mark image (base64 url) and the rule's place and look; "" without a
     * mark. Callers check the rule has all five fields.
     */
    public String buildWatermarkParam(String waterMark, String ruleExtend, CosUploadPathRule rule) {
        // An empty mark or a missing rule means no watermark at all.
        if (TextUtils.isEmpty(waterMark) || rule == null) {
            return "";
        }
        // URL_SAFE avoids '+' and '/' and NO_WRAP avoids line breaks, so the encoded mark fits in
        // a single path segment.
        String mark = Base64.encodeToString(waterMark.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // Example: gravity southeast, dx 10, dy 10, dissolve 50, blogo 1 give
        // "watermark/1/image/<mark>/gravity/southeast/dx/10/dy/10/dissolve/50/blogo/1".
        String param = "watermark/1/image/" + mark + "/gravity/" + rule.getGravity() + "/dx/" + rule.getDx()
                + "/dy/" + rule.getDy() + "/dissolve/" + rule.getDissolve() + "/blogo/" + rule.getBlogo();
        // A non-empty ruleExtend is appended after one more slash.
        return TextUtils.isEmpty(ruleExtend) ? param : param + "/" + ruleExtend;
    }

    /**
     * Shared by the download callbacks; the result is always logged, even when the caller gave no
     * callback.
     */
    static void notifyDownloadSuccess(CosTransferManager manager, ICosDownloadCallback callback, String fileName,
                                      String url, String dir, String savePath) {
        Logger.d("download success url = " + url + ", savePath = " + savePath);
        if (callback != null) {
            callback.onSuccess(fileName, savePath);
        }
    }

    /**
     * Shared failure path of every download stage; with a null callback the failure is only
     * logged.
     */
    static void notifyDownloadFail(CosTransferManager manager, ICosDownloadCallback callback, String fileName, int code,
                                   String msg, String savePath) {
        Logger.d("download fail code = " + code + ", msg = " + msg);
        if (callback != null) {
            callback.onFail(fileName, code, msg);
        }
    }

    /**
     * Falls back to the current millisecond count, stored back into the bean so later reads agree.
     */
    private static String uuid(CosUploadBean bean) {
        if (TextUtils.isEmpty(bean.uuid)) {
            bean.uuid = String.valueOf(System.currentTimeMillis());
        }
        return bean.uuid;
    }

    private static byte[] read(String path) {
        File file = new File(path);
        // Anything that is not a regular file, such as a directory or a missing path, yields null.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
