/*
 * Stand-in for the file downloader library that the cloud game PaaS downloads plugins with (not
 * served by Maven Central). Timeouts and how often a failed download is tried again.
 */
package com.taobao.downloader.inner;

public interface IRetryPolicy {
    int getConnectTimeout();

    int getReadTimeout();

    int getRetryCount();
}
