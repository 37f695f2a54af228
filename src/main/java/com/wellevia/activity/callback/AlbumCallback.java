package com.wellevia.activity.callback;

/**
 * Result of camera / album: type 1 image path, 2 video path with its cover.
 */
public interface AlbumCallback {
    void onSuccess(int type, String path, String coverPath);

    void onFail(int code, String msg);
}
