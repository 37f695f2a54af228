package com.evdavan.sdk.gamecommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.TermsFragment;
import com.evdavan.sdk.util.Logger;

import skin.SkinManager;

/**
 * Game-facing app calls: SDK init, channel id, user terms and the custom theme switch.
 */
public class GameAppImpl implements GameAppApi {
    private static final String TAG = "GameAppImpl";

    @Override
    public void setApplication(Application application) {
        EvdavanDfgaPlatform.getInstance().setApplication(application);
        CorePlatform.getInstance().initialize(application);
    }

    /**
     * Stores the game id, app key and channel the requests are signed with and sets up the skin
     * manager (so the theme switch works before any login), then reports 0. A game
     * id of 0 or less or an empty key reports -1 and leaves the SDK uninitialized; an exception
     * while storing reports -2.
     */
    @Override
    public void initAppInfo(Activity currentActivity, int gameId, String appLhKey, EvdavanPlatform.OnInitListener listener) {
        if (gameId <= 0 || TextUtils.isEmpty(appLhKey)) {
            Logger.logError(TAG, "initAppInfo: invalid gameId or appKey");
            CorePlatform.getInstance().setInitialized(false);
            listener.initFinished(EvdavanPlatform.INIT_FAILED);
            return;
        }
        try {
            CorePlatform core = CorePlatform.getInstance();
            core.initialize(currentActivity);
            SkinManager.getInstance().init(currentActivity);
            int channelId = core.getChannelCode(currentActivity);
            core.savePayInfo(currentActivity, gameId, appLhKey, channelId);
            EvdavanDfgaPlatform.getInstance().init(currentActivity, gameId, channelId, null);
            core.activate(currentActivity);
            core.setInitialized(true);
        } catch (RuntimeException e) {
            Logger.logErrorWithThrowable(TAG, "initAppInfo failed", e);
            CorePlatform.getInstance().setInitialized(false);
            listener.initFinished(EvdavanPlatform.INIT_ERROR);
            return;
        }
        listener.initFinished(EvdavanPlatform.INIT_SUCCESS);
    }

    /**
     * disable false turns the skinned (custom) UI on; true goes back to the built-in look.
     */
    @Override
    public void customUIThemeEnable(boolean disable) {
        SkinManager skinManager = SkinManager.getInstance();
        Context context = CorePlatform.getInstance().getContext();
        if (skinManager.getContext() == null && context != null) {
            skinManager.init(context);
        }
        if (skinManager.getContext() == null) {
            Logger.logWarning(TAG, "customUIThemeEnable: SDK not initialized");
            return;
        }
        if (disable) {
            skinManager.resetSkin();
        } else {
            skinManager.loadSkin("", 0);
        }
    }

    @Override
    public int getChannelId(Context context) {
        return CorePlatform.getInstance().getChannelCode(context);
    }

    /**
     * Shows the built-in terms; the page's agree and disagree reach the listener.
     */
    @Override
    public void openUserTerms(Context context, final EvdavanPlatform.OnUserTermsActionListener listener) {
        CorePlatform.getInstance().setLoginCallback(new CorePlatform.LoginCallback() {
            @Override
            public void onLogin() {
                if (listener != null) {
                    listener.agree();
                }
            }

            @Override
            public void onLogout() {
                if (listener != null) {
                    listener.disagree();
                }
            }
        });
        ActivityLogin.startUserTerms(context, TermsFragment.class);
    }
}
