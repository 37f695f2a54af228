/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk; not served by any registry). Registration needs an app key and
 * holds for the whole process.
 * Login goes through the Weibo app: when it is installed, its auth activity is started for a result whose extras
 * (access_token, expires_in) make the token; when it is not installed, the listener gets an error, as on a phone
 * without Weibo.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public final class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_LOGIN = "com.sina.weibo.action.SSO";
    public static final int REQUEST_LOGIN = 32973;

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new Api();
    }

    private static AuthInfo authInfo;

    private static final class Api implements IWBAPI {
        private WbAuthListener pending;

        @Override
        public void registerApp(Context context, AuthInfo authInfo, SdkListener listener) {
            if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey())) {
                listener.onInitFailure(new IllegalArgumentException("app key is empty"));
                return;
            }
            WBAPIFactory.authInfo = authInfo;
            listener.onInitSuccess();
        }

        @Override
        public void authorize(Activity activity, WbAuthListener listener) {
            if (authInfo == null) {
                listener.onError(new UiError(-1, "app is not registered", ""));
                return;
            }
            try {
                activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                listener.onError(new UiError(-2, "Weibo is not installed", ""));
                return;
            }
            pending = listener;
            activity.startActivityForResult(new Intent(ACTION_LOGIN).setPackage(WEIBO_PACKAGE)
                    .putExtra("appKey", authInfo.getAppKey()), REQUEST_LOGIN);
        }

        @Override
        public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            WbAuthListener listener = pending;
            if (requestCode != REQUEST_LOGIN || listener == null) {
                return;
            }
            pending = null;
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
                listener.onCancel();
                return;
            }
            long expiresIn = 0;
            try {
                expiresIn = Long.parseLong(data.getStringExtra("expires_in"));
            } catch (NumberFormatException ignored) {
            }
            listener.onComplete(new Oauth2AccessToken(token, System.currentTimeMillis() + expiresIn * 1000));
        }
    }
}
