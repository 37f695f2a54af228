package com.wellevia.activity.media.bean;

/**
 * A picked image or video, copied into the app's cache; its square crop when one was asked.
 */
public class MediasInfo {
    private final String path;
    private final String cropPath;
    private final boolean video;

    public MediasInfo(String path, String cropPath, boolean video) {
        this.path = path;
        this.cropPath = cropPath;
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    public String getCropPath() {
        return cropPath;
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "MediasInfo{path=" + path + ", cropPath=" + cropPath + "}";
    }
}
