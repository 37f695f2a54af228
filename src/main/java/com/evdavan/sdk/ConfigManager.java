/*
 * Keeps the SDK configuration and auth callback in one process-wide instance, created lazily by
 * the holder class, and answers login-screen questions from it. init must run first: it stores the
 * config and writes the phone-state flag and OAuth2 client id to AppPreferences. The getters later
 * read those values back and cache them in fields. Full-screen mode lives only in preferences. The
 * fast-login decision is rolled against a per-carrier percentage from the login settings and kept
 * for the rest of the instance's life.
 */
package com.evdavan.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.pay.util.DeviceUtil;
import com.evdavan.sdk.bean.AuthConfig;
import com.evdavan.sdk.bean.LoginSettings;
import com.evdavan.sdk.bean.SdkConfig;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.util.Logger;

public class ConfigManager {
    
    /**
     * Null until init runs; until then getAppKey and getAppSecret return null and rollFastLogin
     * returns false.
     */
    private SdkConfig mConfig;
    private AuthConfig mCallback;
    /**
     * -1 means not yet loaded. After the first isRequestPhoneState call the value is kept, and a
     * later init does not reset it.
     */
    private int mRequestPhoneState = -1;
    /**
     * Uses the same -1 sentinel, but -1 is also the stored default, so when nothing was saved
     * every call reads preferences again.
     */
    private int mOauth2ClientId = -1;
    /**
     * Together with mShowFastLogin this makes the roll happen once: the flag clears on first use
     * and the result is reused afterwards.
     */
    private boolean mCheckFastLogin = true;
    private boolean mShowFastLogin;
    private boolean mLoginFlag;

    private ConfigManager() {
    }

    private static class InstanceHolder {
        private static final ConfigManager config = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.config;
    }
    
    public void init(Context context, SdkConfig config) {
        this.mConfig = config;
        AppPreferences.getInstance().saveAppInt(context, "evdavan_preference_request_phone_state", config.getRequestPhoneState());
        AppPreferences.getInstance().saveAppInt(context, "evdavan_preference_wm_oauth2_client_id", config.getOauth2ClientId());
    }
    
    /**
     * 设置登录页面是否是全屏展示 默认是全屏展示
     */
    public void setFullScreen(Context context, boolean isFullScreen) {
        AppPreferences.getInstance().saveAppBoolean(context,"isFullScreen",isFullScreen);
    }

    public void setCallback(AuthConfig callback) {
        mCallback = callback;
    }

    public void setLoginFlag(boolean b) {
        mLoginFlag = b;
    }

    public boolean isFullScreen(Context context) {
        return AppPreferences.getInstance().getAppBoolean(context,"isFullScreen",true);
    }
    
    public boolean getLoginFlag(){
        return mLoginFlag;
    }
    
    public boolean isRequestPhoneState(Context context) {
        if (mRequestPhoneState == -1) {
            mRequestPhoneState = AppPreferences.getInstance().getAppInt(context, "evdavan_preference_request_phone_state", 0);
        }
        // Only a stored 1 counts as true; the default 0 or any other value is false.
        return mRequestPhoneState == 1;
    }
    
    public int getOauth2ClientId(Context context) {
        if (mOauth2ClientId == -1) {
            mOauth2ClientId = AppPreferences.getInstance().getAppInt(context, "evdavan_preference_wm_oauth2_client_id", -1);
        }
        return mOauth2ClientId;
    }
    
    public String getAppKey() {
        if (mConfig == null) return null;
        LoginSettings loginSettings = mConfig.getLoginSettings();
        if (loginSettings == null) return null;
        return loginSettings.getAppKey();
    }
    
    public String getAppSecret() {
        if (mConfig == null) return null;
        LoginSettings loginSettings = mConfig.getLoginSettings();
        if (loginSettings == null) return null;
        return loginSettings.getAppSecret();
    }

    public boolean shouldShowFastLogin(Context context) {
        if (mCheckFastLogin) {
            mCheckFastLogin = false;
            mShowFastLogin = rollFastLogin(context);
        }
        return mShowFastLogin;
    }

    public SdkConfig getConfig() {
        return mConfig;
    }

    /**
     * Returns false when the config, login type 15 or login settings are missing, or when the
     * probability string is empty. The string is split on '-', one percentage per carrier: a
     * carrier type n above 0 picks element n-1, type 0 picks element 0, and a negative type leaves
     * isShow false. For example, "30-50-20" with carrier 2 gives 50, so about half of the rolls
     * show fast login. A string with too few parts or a non-number part throws instead of
     * returning.
     */
    public boolean rollFastLogin(Context context) {
        int probability = 0;
        if (null == mConfig) {
            Logger.logWarning("EvdavanConfig", "checkShowFastLogin: checkShowFastLogin is null");
            return false;
        }
        if (null == mConfig.getLoginTypes() || !mConfig.getLoginTypes().contains(15)) {
            Logger.logWarning("EvdavanConfig", "checkShowFastLogin: not contains config of onFastLogin");
            return false;
        }
        if (null == mConfig.getLoginSettings()) {
            Logger.logWarning("EvdavanConfig", "checkShowFastLogin: OneKeySmsLogin is null");
            return false;
        }

        String probabilityStr = mConfig.getLoginSettings().getFastLoginProbability();
        if (TextUtils.isEmpty(probabilityStr)) {
            Logger.logWarning("EvdavanConfig", "checkShowFastLogin: probabilityStr is empty");
            return false;
        }
        String[] split = probabilityStr.split("-");
        boolean isShow = false;
        int carrier = DeviceUtil.getSimOperatorType(context);
        Logger.logInfo("EvdavanConfig", "checkShowFastLogin: carrierInt is " + carrier);
        if (carrier > 0) {
            probability = Integer.parseInt(split[carrier - 1]);
            int randomNum = (int) (Math.random() * 100.0);
            Logger.logInfo("EvdavanConfig", "checkShowFastLogin: randomNum = " + randomNum);
            // randomNum is 0 to 99 and the test is <. A value of 0 never passes, and 100 or more
            // always passes.
            isShow = randomNum < probability;
        } else if (carrier == 0) {
            probability = Integer.parseInt(split[0]);
            int randomNum = (int) (Math.random() * 100.0);
            Logger.logInfo("EvdavanConfig", "checkShowFastLogin: randomNum = " + randomNum);
            isShow = randomNum < probability;
        }
        Logger.logInfo("EvdavanConfig", "checkShowFastLogin: carrier = " + carrier + " -- probability =" + probability);
        return isShow;
    }

    public AuthConfig getCallback() {
        return mCallback;
    }
}
