/*
 * Result of a selection: the chosen media list, or an error code and message.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;

import java.util.List;

public interface OnSelectedCallback {
    void onSuccess(List<MediaInfo> list);

    void onFail(int code, String msg);
}
