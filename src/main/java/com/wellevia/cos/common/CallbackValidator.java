package com.wellevia.cos.common;

/**
 * Guards of the storage calls: a callback to answer, an app set by initAppConfig.
 */
public class CallbackValidator {
    public static boolean isValid(Object callback) {
        return callback != null;
    }

    public static boolean isInitialized() {
        return CosSdkHolder.getInstance().getAppConfig() != null;
    }
}
