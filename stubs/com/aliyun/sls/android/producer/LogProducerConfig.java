/*
 * Stand-in for the log service producer SDK: where and how logs are sent. Only the settings that
 * the sender uses are kept; the buffering and persistence ones are accepted and ignored.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client reads these fields directly. Setters with empty bodies, such as compression, time
 * offset and the delay and unauthorized drop rules, take no effect here, unlike in the SDK.
 */
public class LogProducerConfig {
    volatile String endpoint;
    volatile String project;
    volatile String logstore;
    volatile String accessKeyId;
    /**
     * This is stored but never read, since the stub signs no request.
     */
    volatile String accessKeySecret;
    volatile String securityToken;
    String topic;
    final Map<String, String> tags = new LinkedHashMap<>();
    int packetLogCount = 1024;
    int packetTimeoutMs = 3000;
    int connectTimeoutSec = 10;
    int sendTimeoutSec = 15;

    public LogProducerConfig(Context context) throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("context is null");
        }
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void setPacketLogCount(int count) {
        this.packetLogCount = count;
    }

    public void setPacketTimeout(int timeoutMs) {
        this.packetTimeoutMs = timeoutMs;
    }

    public void setConnectTimeoutSec(int seconds) {
        this.connectTimeoutSec = seconds;
    }

    public void setSendTimeoutSec(int seconds) {
        this.sendTimeoutSec = seconds;
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setMaxBufferLimit(int bytes) {
    }

    public void setSendThreadCount(int count) {
    }

    public void setPersistent(int persistent) {
    }

    public void setPersistentFilePath(String path) {
    }

    public void setPersistentForceFlush(int flush) {
    }

    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int size) {
    }

    public void setPersistentMaxLogCount(int count) {
    }

    public void setDestroyFlusherWaitSec(int seconds) {
    }

    public void setDestroySenderWaitSec(int seconds) {
    }

    public void setCompressType(int type) {
    }

    public void setNtpTimeOffset(int offset) {
    }

    public void setMaxLogDelayTime(int seconds) {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }
}
