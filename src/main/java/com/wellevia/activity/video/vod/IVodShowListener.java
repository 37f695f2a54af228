/*
 * Callback for a full-screen video: shown, closed, or failed with a code.
 */
package com.wellevia.activity.video.vod;

public interface IVodShowListener {
    void onShow();

    void onClose();

    void onFail(int code, String msg);
}
