package com.wellevia.cos.api.request;

import com.wellevia.cos.config.RuleConfig;

/**
 * One upload: who uploads (uid, token, appId), the target https url (host + path) and file name, the caller's
 * signature, watermark, bucket access and the rule of the business type.
 */
public class UploadRequestParam {
    public String businessType;
    public String uid;
    public String token;
    public String appId;
    public String customFileName;
    public String signature;
    public String uploadUrl;
    public String waterMark;
    public String coverName;
    public long timeout;
    public int bucketAcl;
    public int cloudType;
    public RuleConfig ruleConfig;

    public String getUid() {
        return uid;
    }
}
