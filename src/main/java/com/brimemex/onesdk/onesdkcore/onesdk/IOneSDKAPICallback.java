/*
 * Groups the game-side callbacks by step: init, login with OneSDK's user id and token, logout, and
 * pay keyed by the order id. ICompleteCallback is a plain completion signal, which the role
 * reports and lifecycle calls of the channel base use.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

/**
 * Callbacks the game hands to OneSDK.
 */
public interface IOneSDKAPICallback {
    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String errMsg);
    }

    interface ILoginCallback {
        void onLoginSucceed(String userId, String token);

        void onLoginFailed(String errMsg);

        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String errMsg);
    }

    interface ICompleteCallback {
        void onComplete();
    }

    interface IPayCallback {
        void onPaySucceed(String commonOrderId);

        void onPayFailed(String commonOrderId, String msg);

        void onPayCancelled(String commonOrderId);

        void onPayUnkown(String commonOrderId, String msg);
    }
}
