/*
 * Holds one process-wide ErrorHandler, creating the no-op default on first synchronized access;
 * the private enabled flag has no setter here and keeps its default false.
 */
package com.calbetra.agileplugin.errorhandler;

import android.app.Activity;
import android.view.View;

public class ErrorHandlerHolder {
    private static boolean enabled;
    private static ErrorHandler errorHandler;

    public static boolean isEnabled() {
        return enabled;
    }

    public static synchronized ErrorHandler getErrorHandler() {
        if (errorHandler == null) {
            errorHandler = new DefaultErrorHandler();
        }
        return errorHandler;
    }

    public interface ErrorHandler {

        View createView(Activity activity);

        void onDestroy(Activity activity);
    }

}
