/*
 * Callback through which initApp and the reportCrash chain deliver either a parsed ResponseJSON or
 * an error message.
 */
package com.brimemex.android.library.crashsdk.net;

import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;

/**
 * ================================================
 * 网络请求回调接口
 */
public interface NetCallback {

    void onSuccess(ResponseJSON resultJSON);

    void onError(String error);
}
