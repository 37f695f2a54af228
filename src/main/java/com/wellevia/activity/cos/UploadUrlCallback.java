/*
 * Continues an image upload once the upload URL has been fetched. It checks the URL and the
 * business type's path rule, builds the upload request, and starts the transfer of the in-memory
 * file bytes through CosManager. UploadTaskCallback then receives this object and reads its
 * callback, uuid and uploadBean, so these fields must stay set for the whole upload. Each failed
 * check stops the flow and reports through the same callback.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class UploadUrlCallback implements ICosGetUploadUrlCallback {
    /**
     * Supplies the business type, app id, custom file name, watermark settings and an optional
     * preset upload URL.
     */
    CosUploadBean uploadBean;
    ICosUploadParamCallback callback;
    String uuid;
    Context context;
    GameUserInfo userInfo;
    /**
     * Holds the image content that is handed to uploadImage as is.
     */
    byte[] fileBytes;
    CosTransferManager outer;

    UploadUrlCallback(CosTransferManager outer, CosUploadBean uploadBean, ICosUploadParamCallback callback, String uuid, Context context, GameUserInfo gameUserInfo, byte[] fileBytes) {
        this.outer = outer;
        this.uploadBean = uploadBean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = gameUserInfo;
        this.fileBytes = fileBytes;
    }

    @Override
    public void onFail(int i, String s) {
        if (this.callback != null) {
            this.callback.onFail(this.uuid, i, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + s);
        }
    }

    @Override
    public void onSuccess(String s) {
        // Fails with -503 only when both the fetched URL and the bean's preset URL are empty;
        // either one alone is enough to continue.
        if (TextUtils.isEmpty(s) && TextUtils.isEmpty(this.uploadBean.uploadUrl)) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + s + ", pathPrefix = " + this.uploadBean.uploadUrl);
        CosUploadPathRule cosUploadPathRule = this.outer.uploader.getPathRule(this.uploadBean.businessType);
        if (cosUploadPathRule == null) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }
        // A watermark request needs all five placement fields of the rule to be set. If any one of
        // them is empty, the upload fails with -502 before any transfer starts.
        if (!TextUtils.isEmpty(this.uploadBean.waterMark) && (TextUtils.isEmpty(cosUploadPathRule.getGravity()) || TextUtils.isEmpty(cosUploadPathRule.getDx()) || TextUtils.isEmpty(cosUploadPathRule.getDy()) || TextUtils.isEmpty(cosUploadPathRule.getDissolve()) || TextUtils.isEmpty(cosUploadPathRule.getBlogo()))) {
            if (this.callback != null) {
                this.callback.onFail(this.uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
            }
            return;
        }
        int isMustUpload = cosUploadPathRule.getIsMustUpload();
        // The preset URL takes priority. If the bean has a non-empty uploadUrl, the fetched s is
        // ignored; otherwise s is used. buildHttpsUrl then joins the chosen URL to the rule's
        // host.
        String uploadUrl = !TextUtils.isEmpty(this.uploadBean.uploadUrl) ? this.uploadBean.uploadUrl : s;
        Logger.d("UploadAndDownloadManager CosManager uploadImage data start.");
        CosManager.getInstance().uploadImage(this.context, CosTransferManager.getInstance().buildUploadRequest(this.uploadBean.businessType, this.userInfo, this.uploadBean.customFileName, "", this.outer.uploader.buildHttpsUrl(cosUploadPathRule.getHost(), uploadUrl), this.outer.buildWatermarkParam(this.uploadBean.waterMark, this.uploadBean.watermarkRuleExtend, cosUploadPathRule), "", 0L, cosUploadPathRule.getBucketAcl(), cosUploadPathRule.getCloudType(), this.uploadBean.appId, this.outer.uploader.toRuleConfig(cosUploadPathRule)), this.fileBytes, new UploadTaskCallback(this, isMustUpload));
    }
}
