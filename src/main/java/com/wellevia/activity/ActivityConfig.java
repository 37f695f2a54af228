/*
 * Carries every setting of the activity SDK as public fields, filled by Builder and read directly.
 * The two maps start empty and gain one entry per key, so adding the same appId or header name
 * again replaces the earlier value. Builder writes into a single instance and build returns it as
 * is. Some fields, such as mUrl and the survey close and finish listeners, have no builder setter
 * and are assigned directly.
 */
package com.wellevia.activity;

import com.wellevia.activity.dfga.DfgaManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the activity SDK: sign map (appId -> key), headers, hosts, page look and module switches.
 */
public class ActivityConfig {
    /**
     * Filled by addSignInfo. HashMap also stores a null appId or key as given.
     */
    public Map<String, String> mSignatureInfo = new HashMap<>();
    /**
     * Filled by addHeadInfo, one value per header name.
     */
    public Map<String, String> mHeaderInfo = new HashMap<>();
    public String mChannelId;
    public String mMediaId;
    /** Real url of the page last loaded. */
    public String mUrl;
    /**
     * Size and position from setSize and setPosition stay 0 until set, and no unit is fixed here.
     */
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;
    public boolean mCanTouchOutside;
    /**
     * Three separate background fields, each with its own setter. Setting one never clears
     * another.
     */
    public String mBgColorHex;
    public int mBgColor;
    public int mBgImage;
    public int mErrorImage;
    public int barStyle;
    public boolean isSurvey;
    public boolean serviceEnable;
    public boolean momentEnable;
    public boolean offlineEnable;
    public boolean cutOutAdapt;
    public boolean cutAlbumVideoEnable;
    public boolean mIsSupportZoom;
    /**
     * The only boolean that starts true. All others start false.
     */
    public boolean mIsSupportDomStorage = true;
    /**
     * Null until setWebSecurityDomains, which stores the caller's array itself, so later changes
     * to that array show here.
     */
    public String[] mWebSecurityDomains;
    /**
     * Plain int from setSdkType, 0 until set.
     */
    public int sdkType;
    /** 0 = international. */
    public int channelType;
    public boolean mDebug;
    /**
     * Upload limits stay 0 until set, and no unit is fixed here.
     */
    public int uploadImageSize;
    public int uploadVideoSize;
    public int uploadFileSize;
    public String mMomentDomain;
    public String mCosDomain;
    public DfgaManager.DfgaInterface mDfgaInterface;
    /**
     * All listeners and the interface field start null.
     */
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;

    public static class Builder {
        /**
         * One config per Builder. Each setter returns this for chaining.
         */
        private final ActivityConfig config = new ActivityConfig();

        public Builder addSignInfo(String appId, String key) {
            config.mSignatureInfo.put(appId, key);
            return this;
        }

        public Builder addHeadInfo(String key, String value) {
            config.mHeaderInfo.put(key, value);
            return this;
        }

        public Builder setSize(int width, int height) {
            config.mWidth = width;
            config.mHeight = height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            config.mX = x;
            config.mY = y;
            return this;
        }

        public Builder setCanTouchOutside(boolean canTouchOutside) {
            config.mCanTouchOutside = canTouchOutside;
            return this;
        }

        public Builder setBackgroundColorHex(String hex) {
            config.mBgColorHex = hex;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            config.mBgColor = color;
            return this;
        }

        public Builder setBackgroundImage(int resId) {
            config.mBgImage = resId;
            return this;
        }

        public Builder setErrorImage(int resId) {
            config.mErrorImage = resId;
            return this;
        }

        public Builder setBarStyle(int barStyle) {
            config.barStyle = barStyle;
            return this;
        }

        public Builder setIsSurvey(boolean isSurvey) {
            config.isSurvey = isSurvey;
            return this;
        }

        public Builder setServiceEnable(boolean enable) {
            config.serviceEnable = enable;
            return this;
        }

        public Builder setSupportZoom(boolean support) {
            config.mIsSupportZoom = support;
            return this;
        }

        public Builder setSupportDomStorage(boolean support) {
            config.mIsSupportDomStorage = support;
            return this;
        }

        public Builder setWebSecurityDomains(String[] domains) {
            config.mWebSecurityDomains = domains;
            return this;
        }

        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            config.mOnJsActionListener = listener;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener) {
            config.mOnWebCloseListener = listener;
            return this;
        }

        public Builder setOfflineEnable(boolean enable) {
            config.offlineEnable = enable;
            return this;
        }

        public Builder setCutOutAdapt(boolean adapt) {
            config.cutOutAdapt = adapt;
            return this;
        }

        public Builder setCutAlbumVideoEnable(boolean enable) {
            config.cutAlbumVideoEnable = enable;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            config.mMediaId = mediaId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            config.mChannelId = channelId;
            return this;
        }

        public Builder setSdkType(int sdkType) {
            config.sdkType = sdkType;
            return this;
        }

        public Builder setChannelType(int channelType) {
            config.channelType = channelType;
            return this;
        }

        public Builder setMomentDomain(String domain) {
            config.mMomentDomain = domain;
            return this;
        }

        public Builder setCosDomain(String domain) {
            config.mCosDomain = domain;
            return this;
        }

        public Builder setMomentEnable(boolean enable) {
            config.momentEnable = enable;
            return this;
        }

        public Builder setUploadImageSize(int size) {
            config.uploadImageSize = size;
            return this;
        }

        public Builder setUploadVideoSize(int size) {
            config.uploadVideoSize = size;
            return this;
        }

        public Builder setUploadFileSize(int size) {
            config.uploadFileSize = size;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.mDebug = debug;
            return this;
        }

        public Builder setDfgaInterface(DfgaManager.DfgaInterface dfgaInterface) {
            config.mDfgaInterface = dfgaInterface;
            return this;
        }

        /**
         * No validation or copy is made, so reusing the builder keeps changing the object already
         * returned.
         */
        public ActivityConfig build() {
            return config;
        }
    }
}
