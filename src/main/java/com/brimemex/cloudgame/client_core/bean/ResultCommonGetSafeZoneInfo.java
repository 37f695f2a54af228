/*
 * Bundles a display's size, orientation, rotation and four safe-zone insets into one object that
 * Gson can write under the @SerializedName keys. It has no getters or setters, so outside the
 * class its values are read through Gson serialization.
 */
package com.brimemex.cloudgame.client_core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultCommonGetSafeZoneInfo {

    /**
     * 屏幕宽度
     */
    @Expose
    @SerializedName("displaySizeX")
    private int displaySizeX;

    /**
     * 屏幕高度
     */
    @Expose
    @SerializedName("displaySizeY")
    private int displaySizeY;

    /**
     * 横竖屏
     */
    @Expose
    @SerializedName("orientation")
    private int orientation;

    /**
     * 屏幕角度
     */
    @Expose
    @SerializedName("rotation")
    private int rotation;

    /**
     * 安全区
     */
    @Expose
    @SerializedName("safeZoneLeft")
    private int safeZoneLeft;

    /**
     * With safeZoneRight and safeZoneBottom, these complete the four insets labelled by the
     * comment above safeZoneLeft.
     */
    @Expose
    @SerializedName("safeZoneTop")
    private int safeZoneTop;

    @Expose
    @SerializedName("safeZoneRight")
    private int safeZoneRight;

    @Expose
    @SerializedName("safeZoneBottom")
    private int safeZoneBottom;

    /**
     * Argument order is width, height, orientation, rotation, then left, top, right, bottom;
     * swapping two insets still compiles and silently mislabels them.
     */
    public ResultCommonGetSafeZoneInfo(int displaySizeX, int displaySizeY, int orientation, int rotation, int safeZoneLeft, int safeZoneTop, int safeZoneRight, int safeZoneBottom) {
        this.displaySizeX = displaySizeX;
        this.displaySizeY = displaySizeY;
        this.orientation = orientation;
        this.rotation = rotation;
        this.safeZoneLeft = safeZoneLeft;
        this.safeZoneTop = safeZoneTop;
        this.safeZoneRight = safeZoneRight;
        this.safeZoneBottom = safeZoneBottom;
    }
}
