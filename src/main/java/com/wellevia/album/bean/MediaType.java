/*
 * Album media kinds, each carrying the int stored in MediaInfo.mediaType.
 */
package com.wellevia.album.bean;

public enum MediaType {
    ALL(0),
    IMAGE(1),
    VIDEO(2);

    public final int mediaType;

    MediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
