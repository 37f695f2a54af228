package com.wellevia.activity.models;

/**
 * Page request "screenShots": whether to save the shot to the album.
 */
public class ScreenShotInfo extends BaseInfo {
    public ScreenShotInfo(BaseInfo info) {
        super(info);
    }

    public boolean isSave() {
        return json.optBoolean("save", false);
    }
}
