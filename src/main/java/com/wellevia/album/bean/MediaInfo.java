package com.wellevia.album.bean;

import android.text.TextUtils;

/**
 * A chosen or made image or video: its file, its crop and, for a video, a cover frame.
 */
public class MediaInfo {
    public String path;
    public String cropPath;
    public String coverPath;
    public int mediaType;

    public MediaInfo(String path, String cropPath, String coverPath, int mediaType) {
        this.path = path;
        this.cropPath = cropPath;
        this.coverPath = coverPath;
        this.mediaType = mediaType;
    }

    public String getShowPath() {
        return TextUtils.isEmpty(cropPath) ? path : cropPath;
    }
}
