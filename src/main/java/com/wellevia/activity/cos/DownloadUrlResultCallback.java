/*
 * Completes a download once the uploader returns its url. It derives the remote folder from the
 * url path, takes the cut rule and bucket access from the bean or the business type's cached rule,
 * and registers that rule's config with the storage engine. Images then fetch bytes through
 * DownloadTaskCallback, while files and videos are saved to savePath directly. Every outcome
 * reaches the caller through CosTransferManager's static notify helpers.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.common.CosSdkHolder;
import com.wellevia.cos.util.CosPathUtils;

/**
 * Gets the cdn url of a download and starts it: images as bytes (written by DownloadImageWriteRunnable), files and
 * videos streamed to savePath with the length check.
 */
class DownloadUrlResultCallback implements CosUploader.DownloadUrlCallback {
    final CosTransferManager manager;
    /**
     * Despite the name, this is the caller's download callback, used for every result.
     */
    final ICosDownloadCallback info;
    final String savePath;
    final CosDownloadBean bean;
    final Context context;
    final int apiType;
    final String signature;
    final GameUserInfo user;

    DownloadUrlResultCallback(CosTransferManager manager, ICosDownloadCallback info, String savePath, CosDownloadBean bean,
                              Context context, int apiType, String signature, GameUserInfo user) {
        this.manager = manager;
        this.info = info;
        this.savePath = savePath;
        this.bean = bean;
        this.context = context;
        this.apiType = apiType;
        this.signature = signature;
        this.user = user;
    }

    @Override
    public void onResult(String url) {
        // May be null when no rule for the business type has been fetched; the defaults below
        // cover that case.
        CosUploadPathRule rule = manager.uploader.getPathRule(bean.businessType);
        String path = Uri.parse(url).getPath();
        // Keeps the url path up to and including its last slash: a path of /a/b/c.png gives /a/b/,
        // and a path with no slash gives "".
        String cosPath = path == null ? "" : path.substring(0, path.lastIndexOf('/') + 1);
        // A cut rule set on the bean overrides the rule's own.
        String cutRule = !TextUtils.isEmpty(bean.cutRule) ? bean.cutRule : (rule == null ? "" : rule.getCutRule());
        // Without a rule the bucket access is 0; without a user the uid and token are "".
        DownloadRequestParam param = new DownloadRequestParam(apiType, bean.businessType, cosPath,
                bean.customFileName, cutRule, rule == null ? 0 : rule.getBucketAcl(), signature,
                user == null ? "" : user.getUid(), user == null ? "" : user.getToken());
        if (rule != null) {
            // The rule's config is stored under the folder path for this kind and business type
            // before the transfer starts.
            CosSdkHolder.getInstance().putRuleConfig(CosPathUtils.getFolderPath(apiType, bean.businessType),
                    manager.uploader.toRuleConfig(rule));
        }
        // Images come back as bytes and are written by DownloadTaskCallback; every other kind is
        // saved to the file directly.
        if (apiType == DownloadRequestParam.API_IMAGE) {
            CosManager.getInstance().downloadBytes(context, param, url, cutRule, new DownloadTaskCallback(this, url));
            return;
        }
        CosManager.getInstance().downloadFile(context, param, url, savePath, new CosTaskCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The caller gets the requested name and the actual save path.
                CosTransferManager.notifyDownloadSuccess(manager, info, fileName(), url, manager.downloadDir, savePath);
            }

            @Override
            public void onFail(int code, String message) {
                CosTransferManager.notifyDownloadFail(manager, info, fileName(), code, message, savePath);
            }
        });
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        // The download url could not be obtained, so no transfer was started.
        CosTransferManager.notifyDownloadFail(manager, info, fileName(), errCode, errMsg, savePath);
    }

    /**
     * The reported name is always customFileName, even when the file was saved under saveFileName.
     */
    String fileName() {
        return bean.customFileName;
    }
}
