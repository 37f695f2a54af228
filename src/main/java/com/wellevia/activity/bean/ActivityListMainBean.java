/*
 * Parsed list answer: a status code and message plus a list of entries. Each entry wraps an
 * ActivityInfo whose only field is a page url.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * Answer of the activity list calls: the pages to show, first one opened.
 */
public class ActivityListMainBean {
    private int code;
    private String message;
    /**
     * Null when the answer carries no result, so check it before iterating.
     */
    private List<ActivityByTypeBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ActivityByTypeBean> getResult() {
        return result;
    }

    public static class ActivityByTypeBean {
        private ActivityInfo activityInfo;

        public ActivityInfo getActivityInfo() {
            return activityInfo;
        }
    }

    public static class ActivityInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
