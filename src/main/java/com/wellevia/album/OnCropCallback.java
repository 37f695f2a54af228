/*
 * Result of a crop: the media info, or an error code with a message.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;

public interface OnCropCallback {
    void onSuccess(MediaInfo mediaInfo);

    void onFail(int code, String msg);
}
