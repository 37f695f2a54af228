/*
 * Picker choices, each carrying a MIME type pattern; ALL matches any type.
 */
package com.wellevia.activity.media.scanner;

/**
 * What a picker offers.
 */
public enum MediaType {
    ALL("*/*"),
    IMAGE("image/*"),
    VIDEO("video/*");

    public final String mime;

    MediaType(String mime) {
        this.mime = mime;
    }
}
