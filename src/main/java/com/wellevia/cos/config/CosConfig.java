/*
 * Mutable store of storage settings with a getter and setter per field and no checks, so each
 * field stays null or 0 until set. Two kinds of instance use it. The engine-wide one in
 * CosSdkHolder supplies domain, the business server base that paths such as /api/app/pathRule are
 * appended to. The per-id ones built by fetchCosConfig fill only startTime, expiredTime and token.
 */
package com.wellevia.cos.config;

/**
 * Settings of the storage: business server host, channel, size limits in bytes and, for temporary access, the
 * window (seconds) and token.
 */
public class CosConfig {
    /**
     * Callers append "/api/..." directly, so the value is used without a trailing slash.
     */
    private String domain;
    private String checkDomain;
    private String channelId;
    private String mediaId;
    /**
     * Limits are in bytes; DefaultCosConfig's 10 MB image limit is 10 * 1024 * 1024 = 10485760.
     */
    private long imageMaxSize;
    private long videoMaxSize;
    private long fileMaxSize;
    private long startTime;
    private long expiredTime;
    private String token;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCheckDomain() {
        return checkDomain;
    }

    public void setCheckDomain(String checkDomain) {
        this.checkDomain = checkDomain;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public long getImageMaxSize() {
        return imageMaxSize;
    }

    public void setImageMaxSize(long imageMaxSize) {
        this.imageMaxSize = imageMaxSize;
    }

    public long getVideoMaxSize() {
        return videoMaxSize;
    }

    public void setVideoMaxSize(long videoMaxSize) {
        this.videoMaxSize = videoMaxSize;
    }

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
