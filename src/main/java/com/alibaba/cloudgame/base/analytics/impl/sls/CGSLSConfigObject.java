/*
 * Holds the SLS credentials and log destination, filled either by fastjson through the JSONField
 * names or from the preference keys that the service's updateConfig writes. isIllegalConfig tells
 * the service whether the stored config can be used or a server fetch is needed. An expired or
 * nearly expired token also counts as illegal. toString masks the token and secret for logging.
 */
package com.alibaba.cloudgame.base.analytics.impl.sls;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.base.utils.StorageTools;
import com.alibaba.fastjson.annotation.JSONField;

import logging.text.LogTextHelper;

import java.io.Serializable;
import java.util.Random;

public class CGSLSConfigObject implements Serializable {
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "accessKeyId")
    public String accessKeyId;
    @JSONField(name = "accessKeySecret")
    public String accessKeySecret;

    @JSONField(name = "logEndpoint")
    public String logEndpoint;

    @JSONField(name = "logProject")
    public String logProject;
    @JSONField(name = "logStore")
    public String logStore;
    @JSONField(name = "bizSig")
    public String bizSig;
    @JSONField(name = "currentTime")
    public long currentTime;
    @JSONField(name = "expireTime")
    public long expireTime;

    public CGSLSConfigObject() {
    }

    /**
     * Missing time preferences leave the times at 0; Long.parseLong throws if stored time text is
     * not a number.
     */
    public CGSLSConfigObject(Context context) {
        token = StorageTools.getPreference(context, "token");
        accessKeyId = StorageTools.getPreference(context, "access_id");
        accessKeySecret = StorageTools.getPreference(context, "access_key");
        logEndpoint = StorageTools.getPreference(context, "end_point");
        logProject = StorageTools.getPreference(context, "project");
        logStore = StorageTools.getPreference(context, "log_store");
        bizSig = StorageTools.getPreference(context, "biz_sig");
        String currentTimeStr = StorageTools.getPreference(context, "currentTime");
        if (!TextUtils.isEmpty(currentTimeStr)) {
            currentTime = Long.parseLong(currentTimeStr);
        }
        String expireTimeStr = StorageTools.getPreference(context, "expireTime");
        if (!TextUtils.isEmpty(expireTimeStr)) {
            expireTime = Long.parseLong(expireTimeStr);
        }
    }

    /**
     * True if any required string is empty, or if the token counts as expired.
     */
    public boolean isIllegalConfig() {
        return TextUtils.isEmpty(logProject)
                || TextUtils.isEmpty(logStore)
                || TextUtils.isEmpty(accessKeyId)
                || TextUtils.isEmpty(accessKeySecret)
                || TextUtils.isEmpty(logEndpoint)
                || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(bizSig)
                || isTokenExpired();
    }

    /**
     * Compares the two stored times in milliseconds, not the device clock. With both at 0 the
     * result is always true. Above 300 s left it returns false. In between, it returns true with
     * probability remainTime / 300: for example, expireTime - currentTime = 150 000 ms gives 150 s
     * and a 0.5 chance.
     */
    public boolean isTokenExpired() {
        long remainTime = (expireTime - currentTime) / 1000;
        if (remainTime <= 0) return true;
        if (remainTime > 300) return false;
        //就在这300s的区间内接近过期
        Random random = new Random();
        double nextD = random.nextDouble();
        return nextD < (remainTime / 300.0);
    }

    @Override
    public String toString() {
        final StringBuilder sb = LogTextHelper.newBuilder("CGSLSConfigObject{token='");
        // An empty token is printed as it is, and any other token as ***; the secret is treated
        // the same way.
        sb.append(TextUtils.isEmpty(token) ? token : "***").append('\'');
        sb.append(", accessKeyId='").append(accessKeyId).append('\'');
        sb.append(", accessKeySecret='").append(TextUtils.isEmpty(accessKeySecret) ? accessKeySecret : "***").append('\'');
        sb.append(", currentTime=").append(currentTime);
        sb.append(", expireTime=").append(expireTime);
        sb.append(", bizSig='").append(bizSig).append('\'');
        sb.append(", logEndpoint='").append(logEndpoint).append('\'');
        sb.append(", logProject='").append(logProject).append('\'');
        sb.append(", logStore='").append(logStore).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
