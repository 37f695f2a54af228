/*
 * Exposes storage transfers behind a singleton facade over CosTransferManager: choosing and
 * uploading avatars, images and videos, uploading files, downloads, signed transfers, upload URLs,
 * and content requests for data or a file path. init must run first. It configures CosManager and
 * sets mIsInit, and every transfer method checks that flag, reporting -500 through the callback
 * when it is false. Signed variants also reject an empty signature with -501 before delegating.
 * The sdk type, channel type and signature map kept by init are read later by checkSupportAppId,
 * which the unsigned upload methods use to switch the active appId per upload.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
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
import com.wellevia.activity.cos.CosTransferManager;
import com.wellevia.activity.manager.AppInfoManager;
import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.config.AppConfig;

import java.util.Map;

public class CosAPI {

    /**
     * Assigned only in init; it stays false until init has loaded the CosManager class and
     * CosManager reports it is either newly configured or already initialised.
     */
    private boolean mIsInit = false;
    /**
     * Kept from init so checkSupportAppId can rebuild AppConfig and AppIdentityManager with the
     * same sdk and channel types when it switches appId.
     */
    private int mSDKType = 0;
    private int mChannelType = 0;
    /**
     * Maps an appId to the value used as both the appSN and the identity signature for that app.
     * Only checkSupportAppId reads it, and it stays null until init receives a map.
     */
    private Map<String, String> mSignature = null;

    /**
     * The holder class gives one lazily created instance, built by the JVM on the first call.
     */
    public static CosAPI getInstance() {
        return CosAPI.CosApiHolder.INSTANCE;
    }

    private static class CosApiHolder {
        public static final CosAPI INSTANCE = new CosAPI();
    }

    private CosAPI(){}

    /**
     * Callbacks differ in shape. This one and most others take a leading empty string before the
     * code. The image-selection, content and upload-URL callbacks take only a code and a message.
     */
    public void chooseAvatarUpload(Activity activity, ICosUploadParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().chooseAvatarUpload(activity, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void chooseImageUpload(Activity activity, ICosSelectImgUploadParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().chooseImageUpload(activity, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void chooseVideoUpload(Activity activity, ICosUploadVideoParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().chooseVideoUpload(activity, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Not gated by mIsInit, so it works before init or after a failed one.
     */
    public void clearCache() {
        com.wellevia.activity.cache.CacheManager.getInstance().clear();
    }

    public void downloadFile(Context context, CosDownloadBean cosDownloadBean, ICosDownloadCallback callback) {
        if (mIsInit) {
            // The 0 argument is passed through unchanged; downloadSignatureFile passes the same
            // value.
            CosTransferManager.getInstance().downloadFile(context, cosDownloadBean, 0, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void downloadImage(Context context, CosDownloadBean cosDownloadBean, ICosDownloadCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().downloadImage(context, cosDownloadBean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Signed downloads pass the caller's appId straight through without checkSupportAppId, so the
     * active configuration is not switched. A null or empty signature fails with -501.
     */
    public void downloadSignatureFile(Context context, String appId, String signature, CosDownloadBean cosDownloadBean, ICosDownloadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().downloadSignatureFile(context, appId, signature, cosDownloadBean, 0, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void downloadSignatureImage(Context context, String appId, String signature, CosDownloadBean cosDownloadBean, ICosDownloadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().downloadSignatureImage(context, appId, signature, cosDownloadBean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void downloadSignatureVideo(Context context, String appId, String signature, CosDownloadBean cosDownloadBean, ICosDownloadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().downloadSignatureVideo(context, appId, signature, cosDownloadBean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void downloadVideo(Context context, CosDownloadBean cosDownloadBean, ICosDownloadCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().downloadVideo(context, cosDownloadBean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * A null or zero-length array is reported as -501. key and isNeedBase are passed through
     * without checks.
     */
    public void getContentWithData(Context context, byte[] bytes, String key, boolean isNeedBase, ICosGetEncryptContentWithDataCallback callback) {
        if (mIsInit) {
            if ((bytes == null || bytes.length == 0) && callback != null) {
                callback.onFail(-501, "getEncryptContentWithData : data is empty.");
                return;
            }
            CosTransferManager.getInstance().getContentWithData(context, bytes, key, isNeedBase, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Mirrors getContentWithData, with a null or empty path reported as -501.
     */
    public void getContentWithFilePath(Context context, String filePath, String key, boolean isNeedBase, ICosGetEncryptContentWithFilePathCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(filePath) && callback != null) {
                callback.onFail(-501, "getContentWithFilePath : filePath is empty.");
                return;
            }
            CosTransferManager.getInstance().getContentWithFilePath(context, filePath, key, isNeedBase, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * The activityId is handed on as given; only the init state is checked here.
     */
    public void getCosUploadUrl(Context context, String activityId, ICosGetUploadUrlCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().getCosUploadUrl(context, activityId, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Returns silently when the CosManager class cannot be loaded, leaving every field, including
     * mIsInit, as it was. Otherwise it stores the types and the signature map first, so
     * checkSupportAppId later works from the same values.
     */
    public void init(Context context, String appId, String appSN, int sdkType, int channelType, String domain, int imageMaxSize, int videoMaxSize, int fileMaxSize, String channelId, String mediaId, Map<String, String> signature) {
        try {
            Class.forName("com.wellevia.cos.api.CosManager");
        } catch (Exception ignored) {
            return;
        }
        mSDKType = sdkType;
        mSignature = signature;
        mChannelType = channelType;
        AppConfig appConfig = new AppConfig(appId, appSN, sdkType);
        Logger.d(" CosAPI AppConfig appId = " + appId + ", sdkType = " + sdkType);
        // True when this config was accepted, or when isInitSDK reports an earlier initialisation.
        // A repeated init whose initAppConfig returns false therefore still leaves the facade
        // usable.
        mIsInit = CosManager.getInstance().initAppConfig(context, appConfig) || CosManager.getInstance().isInitSDK();
        Logger.d(" CosAPI init mIsInit = " + mIsInit);
        // Each optional setting is applied only when given: an empty string or a size of zero or
        // less leaves CosManager's current value in place. These setters run even when mIsInit
        // came out false.
        if (!TextUtils.isEmpty(domain)) {
            CosManager.getInstance().setDomain(domain);
        }
        if (imageMaxSize > 0) {
            CosManager.getInstance().setImageMaxSize(imageMaxSize);
        }
        if (videoMaxSize > 0) {
            CosManager.getInstance().setVideoMaxSize(videoMaxSize);
        }
        if (fileMaxSize > 0) {
            CosManager.getInstance().setFileMaxSize(fileMaxSize);
        }
        if (!TextUtils.isEmpty(channelId)) {
            CosManager.getInstance().setFullChannelId(channelId);
        }
        if (!TextUtils.isEmpty(mediaId)) {
            CosManager.getInstance().setFullMediaId(mediaId);
        }
        // Called last because it reads mIsInit. Debug logging is turned on only for an initialised
        // SDK in a debug app, and this code never turns it off.
        setLogDebug(context);
    }

    /**
     * Switches both AppIdentityManager and CosManager to the requested appId. This happens only when
     * the appId differs from the current one and the signature map has a non-empty entry for it.
     * Otherwise the upload runs under the current config. The switch stays in place for later
     * calls.
     */
    private void checkSupportAppId(Context context, String appId) {
        // Example: current appId "A", bean appId "B" and mSignature {"B": "s"} switch to B with
        // "s". Bean appId "C" with no entry, an empty entry, or "A" itself changes nothing.
        if (!TextUtils.isEmpty(appId) && context != null && !TextUtils.equals(AppIdentityManager.getInstance().getAppId(), appId)) {
            if (mSignature != null && !TextUtils.isEmpty(mSignature.get(appId))) {
                // AppIdentityManager is updated before CosManager so both name the same app. The
                // initAppConfig result is ignored here, so mIsInit stays as it was.
                AppIdentityManager.getInstance().updateAppInfo(context, appId, mSignature.get(appId), mSDKType, mChannelType);
                AppConfig appConfig = new AppConfig(appId, mSignature.get(appId), mSDKType);
                CosManager.getInstance().initAppConfig(context, appConfig);
            }
        }
    }

    private void setLogDebug(Context context) {
        if (mIsInit && AppInfoManager.getInstance().isDebug(context)) {
            CosManager.getInstance().setLogDebug(true);
        }
    }

    /**
     * Only uploadFile, uploadImage and uploadVideo call checkSupportAppId. A null bean skips the
     * switch but is still passed on.
     */
    public void uploadFile(Context context, CosUploadBean cosUploadBean, ICosUploadCallback callback) {
        if (mIsInit) {
            if (cosUploadBean != null) {
                checkSupportAppId(context, cosUploadBean.appId);
            }
            CosTransferManager.getInstance().uploadFile(context, "", cosUploadBean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void uploadImage(Context context, CosUploadBean cosUploadBean, ICosUploadParamCallback callback) {
        if (mIsInit) {
            if (cosUploadBean != null) {
                checkSupportAppId(context, cosUploadBean.appId);
            }
            CosTransferManager.getInstance().uploadImage(context, "", cosUploadBean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * Signed uploads never switch appId; they rely on the caller's signature, which must be
     * non-empty.
     */
    public void uploadSignatureFile(Context context, String signature, CosUploadSignatureBean cosUploadSignatureBean, ICosUploadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().uploadSignatureFile(context, signature, cosUploadSignatureBean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void uploadSignatureImage(Context context, String signature, CosUploadSignatureBean cosUploadBean, ICosUploadCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().uploadSignatureImage(context, signature, cosUploadBean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void uploadSignatureVideo(Context context, String signature, CosUploadSignatureBean cosUploadBean, ICosUploadVideoCallback callback) {
        if (mIsInit) {
            if (TextUtils.isEmpty(signature)) {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            } else {
                CosTransferManager.getInstance().uploadSignatureVideo(context, signature, cosUploadBean, callback);
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void uploadVideo(Context context, CosUploadBean cosUploadBean, ICosUploadVideoParamCallback callback) {
        if (mIsInit) {
            if (cosUploadBean != null) {
                checkSupportAppId(context, cosUploadBean.appId);
            }
            CosTransferManager.getInstance().uploadVideo(context, "", cosUploadBean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * The path goes to CosTransferManager as given, and no appId switch happens.
     */
    public void videoUploadFromPath(Context context, String filePath, ICosUploadVideoParamCallback callback) {
        if (mIsInit) {
            CosTransferManager.getInstance().videoUploadFromPath(context, filePath, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }
}
