package com.wellevia.activity.utils;

/**
 * Traces how pages are opened (dialog or view).
 */
public class TraceLogger {
    public static final String VIEW_TAG = "wp_act_trace_view";
    public static final String DIALOG_TAG = "wp_act_trace_dialog";

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
