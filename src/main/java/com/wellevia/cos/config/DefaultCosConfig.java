package com.wellevia.cos.config;

/**
 * Limits until the caller sets its own: images 10 MB, videos 500 MB, files 50 MB.
 */
public class DefaultCosConfig extends CosConfig {
    public DefaultCosConfig() {
        setImageMaxSize(10L * 1024 * 1024);
        setVideoMaxSize(500L * 1024 * 1024);
        setFileMaxSize(50L * 1024 * 1024);
    }
}
