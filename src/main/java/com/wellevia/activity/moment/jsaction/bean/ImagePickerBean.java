package com.wellevia.activity.moment.jsaction.bean;

/**
 * A moment page's album request: how many images, video or image, upload business type.
 */
public class ImagePickerBean {
    public int maxCount = 1;
    public int mediaType = 1;
    public String businessType;
}
