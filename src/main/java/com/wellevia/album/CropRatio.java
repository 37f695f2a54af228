package com.wellevia.album;

/**
 * Shapes a crop may take; RATIO_0_0 is free (the whole image).
 */
public enum CropRatio {
    RATIO_0_0(0, 0),
    RATIO_1_1(1, 1),
    RATIO_3_4(3, 4),
    RATIO_4_3(4, 3);

    public final int width;
    public final int height;

    CropRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
