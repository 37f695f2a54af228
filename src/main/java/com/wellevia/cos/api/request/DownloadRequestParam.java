/*
 * Holds one download's settings, set once in the constructor and read only through getters, so a
 * request cannot change after it is built.
 */
package com.wellevia.cos.api.request;

/**
 * One download: kind (API_* ), business folder, remote path and name, cut rule, bucket access (1 = public read,
 * needs an access id or the caller's signature) and who asks.
 */
public class DownloadRequestParam {
    /**
     * These are plain int constants, and nothing here checks that apiType is one of them.
     */
    public static final int API_FILE = 0;
    public static final int API_IMAGE = 1;
    public static final int API_VIDEO = 2;

    private int apiType;
    private String businessFolder;
    private String cosPath;
    private String uniFileName;
    private String cutRule;
    private int bucketAcl;
    private String signResult;
    private String uid;
    private String token;

    /**
     * Nine positional arguments, seven of them Strings, so swapped values still compile. Keep the
     * order businessFolder, cosPath, uniFileName, cutRule, then bucketAcl, signResult, uid, token.
     */
    public DownloadRequestParam(int apiType, String businessFolder, String cosPath, String uniFileName, String cutRule,
                                int bucketAcl, String signResult, String uid, String token) {
        this.apiType = apiType;
        this.businessFolder = businessFolder;
        this.cosPath = cosPath;
        this.uniFileName = uniFileName;
        this.cutRule = cutRule;
        this.bucketAcl = bucketAcl;
        this.signResult = signResult;
        this.uid = uid;
        this.token = token;
    }

    public int getApiType() {
        return apiType;
    }

    public String getBusinessFolder() {
        return businessFolder;
    }

    public String getCosPath() {
        return cosPath;
    }

    public String getUniFileName() {
        return uniFileName;
    }

    public String getCutRule() {
        return cutRule;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public String getSignResult() {
        return signResult;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
