package com.evdavan.sdk.gamecommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import com.evdavan.sdk.EvdavanPlatform;

/**
 * Application-level calls of the game: SDK init, channel id, user terms, theme switch. EvdavanPlatform forwards them to GameAppImpl.
 */
public interface GameAppApi {

    void setApplication(Application application);

    void initAppInfo(Activity currentActivity, int gameId, String appLhKey, EvdavanPlatform.OnInitListener listener);

    void customUIThemeEnable(boolean disable);

    int getChannelId(Context context);

    void openUserTerms(Context context, EvdavanPlatform.OnUserTermsActionListener listener);
}
