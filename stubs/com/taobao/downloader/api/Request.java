/*
 * Stand-in for the file downloader library that the cloud game PaaS downloads plugins with (not
 * served by Maven Central). One download: from url into cachePath/name.
 */
package com.taobao.downloader.api;

import com.taobao.downloader.inner.IEnLoaderListener;

public class Request {
    public enum Network { MOBILE, WIFI }

    public enum Priority { IMMEDIATE, HIGH, NORMAL, LOW }

    public final String url;
    public final String name;
    public final String cachePath;
    public final Priority priority;
    public final IEnLoaderListener listener;

    Request(Build build) {
        this.url = build.url;
        this.name = build.name;
        this.cachePath = build.cachePath;
        this.priority = build.priority;
        this.listener = build.listener;
    }

    public static class Build {
        String url;
        String name;
        String cachePath;
        Priority priority = Priority.NORMAL;
        IEnLoaderListener listener;

        public Build setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The argument is ignored in this stub, as is that of setNetwork; the library's builder
         * keeps both settings for the download.
         */
        public Build setUseCache(boolean useCache) {
            return this;
        }

        public Build setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Build setName(String name) {
            this.name = name;
            return this;
        }

        public Build setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Build setNetwork(Network network) {
            return this;
        }

        public Build setListener(IEnLoaderListener listener) {
            this.listener = listener;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
