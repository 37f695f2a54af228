package com.wellevia.activity.utils;

import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.track.ActionTracker;

import java.util.Map;

/**
 * Which pages may open in a new web view, and the page-load record of each page.
 */
public class PageStatsReporter {

    /** Pages that only the permanent (instance) web view may show: param instanceOnly=1, or no http(s) url. */
    public static boolean isBlockedUrl(String url, Map<String, String> params) {
        if (!UrlUtils.isValidUrl(url)) {
            return true;
        }
        return params != null && "1".equals(params.get("instanceOnly"));
    }

    public static void report(ActivityConfig config, String url, int dialogState, boolean canGoBack, boolean canGoForward) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ActionTracker.getInstance().log("pageLoaded url=" + url + " state=" + dialogState + " back=" + canGoBack
                + " forward=" + canGoForward, "page", "report");
    }
}
