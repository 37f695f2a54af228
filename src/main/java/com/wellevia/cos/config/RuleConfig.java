/*
 * Mutable holder of one folder's storage rule. BaseCosTask.fetchRuleConfig fills it field by field
 * from the pathRule answer, and CosSdkHolder caches it per folder. Every field is a String,
 * including isSpam, so any flag check compares text rather than a boolean. A key missing from the
 * answer becomes "" rather than null, because optString returns "" by default.
 */
package com.wellevia.cos.config;

/**
 * The storage rule of a business folder: cdn and upload hosts, bucket, cut rule and the pictures shown instead of a
 * refused (spam) or missing image.
 */
public class RuleConfig {
    /**
     * Filled from the answer's "cdnHost" key.
     */
    private String cndHost;
    private String isSpam;
    private String bucket;
    private String region;
    private String cutRule;
    private String defaultPicture;
    private String spamPicture;
    /**
     * Filled from the answer's "host" key, not "uploadHost".
     */
    private String uploadHost;

    public String getCndHost() {
        return cndHost;
    }

    public void setCndHost(String cndHost) {
        this.cndHost = cndHost;
    }

    public String getIsSpam() {
        return isSpam;
    }

    public void setIsSpam(String isSpam) {
        this.isSpam = isSpam;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCutRule() {
        return cutRule;
    }

    public void setCutRule(String cutRule) {
        this.cutRule = cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public void setDefaultPicture(String defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    public void setSpamPicture(String spamPicture) {
        this.spamPicture = spamPicture;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }
}
