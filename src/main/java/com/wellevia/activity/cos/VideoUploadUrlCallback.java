/*
 * Continues a video upload once an upload URL request returns, and reports to an
 * ICosUploadVideoParamCallback. It checks for a usable URL and loads the path rule for the bean's
 * business type. When a watermark is requested, it also makes sure the rule carries every
 * placement value. It then builds a request with watermark parameters from the manager and uploads
 * the bean's file path through CosManager.uploadVideo, with results handled by
 * UploadVideoTaskCallback.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class VideoUploadUrlCallback implements ICosGetUploadUrlCallback {
    final com.wellevia.activity.cos.CosTransferManager manager;
    final String uuid;
    final CosUploadBean bean;
    final ICosUploadVideoParamCallback callback;
    final String remoteName;
    final Context context;
    final GameUserInfo info;

    VideoUploadUrlCallback(com.wellevia.activity.cos.CosTransferManager m, CosUploadBean b, ICosUploadVideoParamCallback c, String uuid, Context context, GameUserInfo info, String remoteName) {
        super();
        this.manager = m;
        this.bean = b;
        callback = c;
        this.uuid = uuid;
        this.context = context;
        this.info = info;
        this.remoteName = remoteName;
    }


    @Override
    public void onFail(int errorCode, String errorMessage){
        ICosUploadVideoParamCallback cb = this.callback;
        if (cb != null) {
            cb.onFail(this.uuid, errorCode, "CosManager.uploadVideoFromPath getCosUploadUrl onFail, msg : " + errorMessage);
        }
    }

    @Override
    public void onSuccess(String url) {
        // Proceeds if either the fetched url or bean.uploadUrl is non-empty; only when both are
        // empty does it fail with -503.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(this.bean.uploadUrl)) {
            ICosUploadVideoParamCallback cb = this.callback;
            if (cb != null) {
                cb.onFail(this.uuid, -503, "CosManager.uploadVideoFromPath getCosUploadUrl url is empty. ");
            }
        } else {
            Logger.d("UploadAndDownloadManager uploadVideoFromPath getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + this.bean.uploadUrl);
            CosUploadPathRule rule = this.manager.uploader.getPathRule(this.bean.businessType);
            // Host, bucket ACL, cloud type, watermark placement and mustUpload all come from the
            // rule, so a missing rule ends with -503. If no callback is set, it ends silently.
            if (rule == null) {
                ICosUploadVideoParamCallback cb = this.callback;
                if (cb == null) {
                    return;
                }
                cb.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                return;
            }

            // A watermark needs every placement parameter of the rule.
            if (!TextUtils.isEmpty(this.bean.waterMark) && (TextUtils.isEmpty(rule.getGravity()) || TextUtils.isEmpty(rule.getDx()) || TextUtils.isEmpty(rule.getDy()) || TextUtils.isEmpty(rule.getDissolve()) || TextUtils.isEmpty(rule.getBlogo()))) {
                // An empty waterMark skips this check entirely. With a waterMark set, a single
                // empty value among gravity, dx, dy, dissolve and blogo fails with -502 before any
                // upload starts, for example a rule with dx set but dy empty.
                ICosUploadVideoParamCallback cb = this.callback;
                if (cb != null) {
                    cb.onFail(this.uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
                }

                return;
            }

            int mustUpload = rule.getIsMustUpload();
            // The bean's own upload url takes precedence over the fetched one.
            if (!TextUtils.isEmpty(this.bean.uploadUrl)) {
                // Reassigning the parameter means every later use of url refers to the bean's
                // address whenever that address is set.
                url = this.bean.uploadUrl;
            }

            Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo start.");
            // Unlike the file and data paths, the sixth request argument carries watermark
            // parameters that the manager builds from bean.waterMark, bean.watermarkRuleExtend and
            // the rule. The file comes from bean.filePath rather than from a constructor argument,
            // and the mustUpload flag goes to UploadVideoTaskCallback.
            CosManager.getInstance().uploadVideo(this.context, CosTransferManager.getInstance().buildUploadRequest(this.bean.businessType, this.info, this.bean.customFileName, "", this.manager.uploader.buildHttpsUrl(rule.getHost(), url), this.manager.buildWatermarkParam(this.bean.waterMark, this.bean.watermarkRuleExtend, rule), "", 0L, rule.getBucketAcl(), rule.getCloudType(), this.bean.appId, this.manager.uploader.toRuleConfig(rule)), this.bean.filePath, new UploadVideoTaskCallback(this, mustUpload));
        }
    }
}
