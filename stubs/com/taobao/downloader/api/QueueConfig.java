/*
 * Stand-in for the file downloader library that the cloud game PaaS downloads plugins with (not
 * served by Maven Central). Settings of the download queue.
 */
package com.taobao.downloader.api;

import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;

public class QueueConfig {
    public final Class<? extends INetConnection> connectionClass;
    public final IRetryPolicy retryPolicy;

    QueueConfig(Build build) {
        this.connectionClass = build.connectionClass;
        this.retryPolicy = build.retryPolicy;
    }

    public static class Build {
        Class<? extends INetConnection> connectionClass;
        IRetryPolicy retryPolicy;

        /**
         * The argument is ignored in this stub, as are those of setAutoResumeLimitReq and
         * setNetwork; the library's builder keeps these settings for the queue.
         */
        public Build setAllowStop(boolean allowStop) {
            return this;
        }

        public Build setAutoResumeLimitReq(boolean autoResume) {
            return this;
        }

        public Build setNetworkConnection(Class<? extends INetConnection> connectionClass) {
            this.connectionClass = connectionClass;
            return this;
        }

        public Build setNetwork(Request.Network network) {
            return this;
        }

        public Build setRetryPolicy(IRetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public QueueConfig build() {
            return new QueueConfig(this);
        }
    }
}
