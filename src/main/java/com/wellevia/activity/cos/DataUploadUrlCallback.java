/*
 * Continues a byte-array upload once an upload URL request returns. It checks that some URL is
 * available, looks up the path rule for the bean's business type, builds an upload request from
 * that rule and hands the bytes to CosManager. Each rejected stage reports to the caller's
 * callback, if one is set, with a message naming that stage. The storage outcome is handled by
 * DataUploadTaskCallback, which reads this object's fields.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

class DataUploadUrlCallback implements ICosGetUploadUrlCallback {
    DataUploadUrlCallback(CosTransferManager manager, CosUploadBean bean, ICosUploadCallback callback, String uuid, Context context, GameUserInfo info, byte[] data) {
        super();
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.info = info;
        this.data = data;
    }

    final CosTransferManager manager;
    final CosUploadBean bean;
    final ICosUploadCallback callback;
    final String uuid;
    final Context context;
    final GameUserInfo info;

    /**
     * Payload passed as-is to CosManager.uploadFile.
     */
    final byte[] data;

    @Override
    public void onFail(int errorCode, String errorMessage) {
        var cb = this.callback;
        if (cb != null) {
            cb.onFail(this.uuid, errorCode, "CosManager.uploadFile getCosUploadUrl onFail, msg : " + errorMessage);
        }
    }

    @Override
    public void onSuccess(String url) {
        // The -503 failure needs both URLs to be empty. For example, an empty fetched url with a
        // non-empty bean.uploadUrl still proceeds and uploads to the bean's URL.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(this.bean.uploadUrl)) {
            var cb = this.callback;
            if (cb != null) {
                cb.onFail(this.uuid, -503, "CosManager.uploadFile getCosUploadUrl url is empty. ");
            }
        } else {
            Logger.d("UploadAndDownloadManager uploadFile getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + this.bean.uploadUrl);
            var rule = this.manager.uploader.getPathRule(this.bean.businessType);
            // Host, bucket ACL, cloud type and mustUpload all come from the rule, so a missing
            // rule ends the attempt with -503. If no caller callback is set, the attempt ends
            // without any notice.
            if (rule == null) {
                var cb = this.callback;
                if (cb == null) {
                    return;
                }

                cb.onFail(this.uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
                return;
            }

            int mustUpload = rule.getIsMustUpload();
            // The bean's own upload url takes precedence over the fetched one.
            String targetUrl = !TextUtils.isEmpty(this.bean.uploadUrl) ? this.bean.uploadUrl : url;
            Logger.d("UploadAndDownloadManager uploadFile data start.");
            // buildHttpsUrl builds the upload address from the rule's host and the chosen URL. The
            // rule's bucket ACL, cloud type and config form complete the request, and
            // DataUploadTaskCallback receives this object and the mustUpload flag.
            CosManager.getInstance().uploadFile(this.context, CosTransferManager.getInstance().buildUploadRequest(this.bean.businessType, this.info, this.bean.customFileName, "", this.manager.uploader.buildHttpsUrl(rule.getHost(), targetUrl), "", "", 0L, rule.getBucketAcl(), rule.getCloudType(), this.bean.appId, this.manager.uploader.toRuleConfig(rule)), this.data, new DataUploadTaskCallback(this, mustUpload));
        }
    }
}
