/*
 * Parameters the game sends to set up the activity web view. They cover its size and position, the
 * page colour, zoom, allowed domains, DOM storage, outside touches, bar style and cutout handling.
 * They also carry the moment and COS domains, the survey, moment and service switches, the SDK
 * type and upload size limits. The fields are read through getters only, and fields the JSON
 * leaves out keep Java's defaults: 0, false or null.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's ActivityInit request.
 */
public class RequestActivityInit {
    /**
     * width, height, x and y describe the web view's rectangle; the code does not convert or check
     * them, so a missing size reads as 0.
     */
    private int width;
    private int height;
    private int x;
    private int y;
    private boolean survey;
    private String bgColor;
    private boolean supportZoom;
    private String webSecurityDomains;
    private boolean supportDomStorage;
    private boolean canTouchOutside;
    private int barStyle;
    private boolean cutOutAdapt;
    private String momentDomain;
    private String cosDomain;
    private boolean momentEnable;
    private int sdkType;
    private boolean serviceEnable;
    /**
     * These are the upload limits for images, videos and files; the getters pass them on
     * unchanged, with no unit or range applied here.
     */
    private int uploadImageSize;
    private int uploadVideoSize;
    private int uploadFileSize;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isSurvey() {
        return survey;
    }

    public String getBgColor() {
        return bgColor;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public String getWebSecurityDomains() {
        return webSecurityDomains;
    }

    public boolean isSupportDomStorage() {
        return supportDomStorage;
    }

    public boolean isCanTouchOutside() {
        return canTouchOutside;
    }

    public int getBarStyle() {
        return barStyle;
    }

    public boolean isCutOutAdapt() {
        return cutOutAdapt;
    }

    public String getMomentDomain() {
        return momentDomain;
    }

    public String getCosDomain() {
        return cosDomain;
    }

    public boolean isMomentEnable() {
        return momentEnable;
    }

    public int getSdkType() {
        return sdkType;
    }

    public boolean isServiceEnable() {
        return serviceEnable;
    }

    public int getUploadImageSize() {
        return uploadImageSize;
    }

    public int getUploadVideoSize() {
        return uploadVideoSize;
    }

    public int getUploadFileSize() {
        return uploadFileSize;
    }
}
