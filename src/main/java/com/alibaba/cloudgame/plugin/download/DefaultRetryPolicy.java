/*
 * Supplies fixed downloader settings through getters that return constants, so changing a timeout
 * or the retry count means editing this class.
 */
package com.alibaba.cloudgame.plugin.download;

import com.taobao.downloader.inner.IRetryPolicy;

/**
 * Both timeouts are 20000 ms (20 s), and one retry is allowed.
 */
class DefaultRetryPolicy implements IRetryPolicy {

    @Override
    public int getConnectTimeout() {
        int connectTimeout = 20000;
        return connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        int readTimeout = 20000;
        return readTimeout;
    }

    @Override
    public int getRetryCount() {
        int retryCount = 1;
        return retryCount;
    }
}
