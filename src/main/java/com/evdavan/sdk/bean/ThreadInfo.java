package com.evdavan.sdk.bean;

/**
 * A forum thread as a list row shows it; threads of a section and the user's favourites both
 * implement it.
 */
public interface ThreadInfo {
    boolean isSticky();

    boolean isHot();

    boolean isDigest();

    boolean isClosed();

    int getViews();

    int getCommentNum();

    String getAvatar();

    String getAuthor();

    String getTitle();

    int getHighlight();

    long getPublishTime();
}
