/*
 * Opens the media picker and turns its picks into MediaInfo results for one OnSelectedCallback.
 * The setters only store options on this builder, and start reads them once. It may lock the
 * activity to sensor landscape, then maps the album MediaType onto the scanner's MediaType after
 * checking AlbumManager.isVideoLicensed, then registers a listener and starts MediaPicker. The
 * listener builds one MediaInfo per picked item and writes a cover file for each video through
 * cover.
 */
package com.wellevia.album.action;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.wellevia.activity.media.MediaPicker;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses images or videos from the album. A video gets a cover frame; choosing videos needs the video licence.
 */
public class SelectedAction {
    private int maxCount = 9;
    private MediaType mediaType = MediaType.IMAGE;
    private boolean landscape;
    /**
     * Must be set before start, which calls it directly on every outcome.
     */
    private OnSelectedCallback callback;

    public SelectedAction setShowGif(boolean showGif) {
        return this;
    }

    public SelectedAction setShowCamera(boolean showCamera) {
        return this;
    }

    public SelectedAction setUseCompress(boolean compress) {
        return this;
    }

    public SelectedAction setMaxSelectImageCount(int count) {
        this.maxCount = count;
        return this;
    }

    public SelectedAction useScreenOrientationLandscape() {
        landscape = true;
        return this;
    }

    public SelectedAction setMediaType(MediaType type) {
        this.mediaType = type;
        return this;
    }

    public SelectedAction setCropRatio(CropRatio[] ratios) {
        return this;
    }

    public SelectedAction setOnSelectedCallback(OnSelectedCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(final Activity activity) {
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // VIDEO stays VIDEO and IMAGE stays IMAGE; ALL stays ALL only with the video licence, and
        // otherwise it falls back to IMAGE.
        com.wellevia.activity.media.scanner.MediaType type = mediaType == MediaType.VIDEO
                ? com.wellevia.activity.media.scanner.MediaType.VIDEO
                : mediaType == MediaType.ALL && AlbumManager.isVideoLicensed()
                ? com.wellevia.activity.media.scanner.MediaType.ALL
                : com.wellevia.activity.media.scanner.MediaType.IMAGE;
        // After that fallback only a VIDEO request can arrive here unlicensed; it fails with -505
        // and the picker never opens.
        if (type == com.wellevia.activity.media.scanner.MediaType.VIDEO && !AlbumManager.isVideoLicensed()) {
            callback.onFail(-505, "video album is not licensed.");
            return;
        }
        MediaPicker.create().setMaxPickedNum(maxCount).setMediaType(type).addSelectorListener(list -> {
            // An empty pick list is reported as a cancel, -502.
            if (list.isEmpty()) {
                callback.onFail(-502, "cancel.");
                return;
            }
            List<MediaInfo> out = new ArrayList<>();
            for (MediasInfo m : list) {
                out.add(m.isVideo() ? new MediaInfo(m.getPath(), null, cover(m.getPath()), MediaType.VIDEO.mediaType)
                        : new MediaInfo(m.getPath(), m.getCropPath(), "", MediaType.IMAGE.mediaType));
            }
            callback.onSuccess(out);
        }).start(activity);
    }

    /**
     * Writes the frame near time 0 as a JPEG at quality 80 beside the video and returns its
     * absolute path; for example /x/v.mp4 gives /x/v.mp4_cover.jpg. If no frame comes back or any
     * step throws, it returns "" instead of an error.
     */
    private static String cover(String videoPath) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(videoPath);
            Bitmap frame = r.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            File out = new File(videoPath + "_cover.jpg");
            try (FileOutputStream os = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return "";
        } finally {
            // Release runs on every path, and its own failure is swallowed so it cannot replace
            // the result.
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
