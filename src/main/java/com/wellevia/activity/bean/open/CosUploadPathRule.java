/*
 * Read-only view of a parsed upload rule. The fields are private, with getters only and no
 * constructor or setters, so values come from reflective parsing and otherwise keep their
 * defaults. Most settings are held as strings, even ones that look like numbers or flags. Only
 * cloudType, isMustUpload and bucketAcl are ints.
 */
package com.wellevia.activity.bean.open;

/**
 * Upload rule from /api/app/pathRule: path pattern, hosts, bucket and the moderation and watermark settings.
 */
public class CosUploadPathRule {
    private String path;
    private String host;
    private String cdnHost;
    private String bucket;
    private String region;
    private String cutRule;
    private String defaultPicture;
    private String spamPicture;
    /**
     * Held as text, not as a boolean; a missing value reads as null.
     */
    private String isSpam;
    private String gravity;
    /**
     * Kept as text, so a reader that needs a number must parse it; null means the value was
     * absent.
     */
    private String dx;
    private String dy;
    private String dissolve;
    private String blogo;
    /**
     * These ints read 0 when absent, which cannot be told apart from an explicit 0.
     */
    private int cloudType;
    private int isMustUpload;
    private int bucketAcl;

    public String getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    public String getIsSpam() {
        return isSpam;
    }

    public String getGravity() {
        return gravity;
    }

    public String getDx() {
        return dx;
    }

    public String getDy() {
        return dy;
    }

    public String getDissolve() {
        return dissolve;
    }

    public String getBlogo() {
        return blogo;
    }

    public int getCloudType() {
        return cloudType;
    }

    public int getIsMustUpload() {
        return isMustUpload;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }
}
