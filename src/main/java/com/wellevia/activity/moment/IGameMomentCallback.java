/*
 * Moment login result: success, or failure with a code and message.
 */
package com.wellevia.activity.moment;

public interface IGameMomentCallback {
    interface LoginCallback {
        void onSuccess();

        void fail(int code, String msg);
    }
}
