/*
 * Installs itself as the process-wide default uncaught-exception handler on the first getInstance
 * call. It wraps each uncaught throwable in a JavaError for the listener, then chains to the
 * handler that was the default before. restoreDefaultHandler puts that earlier handler back.
 */
package com.brimemex.android.library.crashsdk.javacrash;

public final class JavaCrashHook implements Thread.UncaughtExceptionHandler {

    private static JavaCrashHook instance;
    /**
     * With no listener set, the JavaError is rethrown, so the chained call to previousHandler is
     * not reached.
     */
    private static final JavaErrorCallback defaultListener = new JavaErrorCallback() {

        @Override
        public void onJavaError(final JavaError javaError) {
            throw javaError;
        }

    };
    private JavaErrorCallback listener = defaultListener;
    /**
     * Field initializers run before the constructor body, so this captures the earlier handler
     * rather than this hook.
     */
    private Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    private JavaCrashHook() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized JavaCrashHook getInstance() {
        if (instance == null) {
            instance = new JavaCrashHook();
        }
        return instance;
    }

    public JavaCrashHook setListener(final JavaErrorCallback listener) {
        this.listener = listener != null ? listener : defaultListener;
        return this;
    }

    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        if (throwable != null) {
            JavaError error = JavaError.New(thread, throwable, "", false);
            listener.onJavaError(error);
            previousHandler.uncaughtException(thread, throwable);
        } else if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    public interface JavaErrorCallback {

        void onJavaError(JavaError javaError);
    }
}
