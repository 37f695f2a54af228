/*
 * Package-private callback for putAsset: success with uuid, failure with code.
 */
package com.wellevia.activity.cos;

interface ResultCallback {
    void onSuccess(String uuid, String result);
    void onFail(int code, String err);
}
