package com.wellevia.activity.models;

/**
 * Page request "screenRotate": orientation (ActivityInfo value).
 */
public class ScreenRotateInfo extends BaseInfo {
    public ScreenRotateInfo(BaseInfo info) {
        super(info);
    }

    public int getOrientation() {
        return json.optInt("orientation", -1);
    }
}
