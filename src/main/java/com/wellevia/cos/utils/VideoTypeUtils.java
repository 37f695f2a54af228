/*
 * Tells whether a path names a video by its ending, matched without regard to case against a fixed
 * list of extensions.
 */
package com.wellevia.cos.utils;

import java.util.Locale;

public class VideoTypeUtils {
    private static final String[] TYPES = {".mp4", ".mov", ".3gp", ".m4v", ".avi", ".mkv", ".webm", ".flv"};

    public static boolean isSupportedVideo(String path) {
        if (path == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String t : TYPES) {
            if (lower.endsWith(t)) {
                return true;
            }
        }
        return false;
    }
}
