/*
 * Asks the server for an account's cancellation status. The check body is built from the user id
 * and temporary token kept at construction and posted to the cancellation-check URL through
 * BaseRequest. Success, offline text or error is then passed to the caller's callback.
 */
package com.brimemex.onesdk.onesdkcore.helper;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCancellationCheck;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

/**
 * 查询账号注销状态
 */
public final class CancellationCheckRequest extends BaseRequest<NewApiResponseCommon> {
    private final String userId;
    private final String tempToken;
    private final CancellationCheckCallback callback;

    /**
     * @param activity
     * @param userId    用户id
     * @param tempToken 临时token
     * @param callback  请求结果回调
     */
    public CancellationCheckRequest(Activity activity, String userId, String tempToken, CancellationCheckCallback callback) {
        // Uses the same progress text as the cancel request, so a dialog shows during the check
        // whenever that text is non-null.
        super(activity, DownloadParams.getCancellationCheckUrl(), NewApiResponseCommon.class, OneSDKLocalConfig.getInstance().CORE_NET_REQUEST);
        this.userId = userId;
        this.tempToken = tempToken;
        this.callback = callback;
    }

    @Override
    public NewApiRequestCommon buildRequest() {
        // Runs at execute time, after this constructor has set both fields.
        NewApiRequestCancellationCheck request = new NewApiRequestCancellationCheck();
        request.setUserId(userId);
        request.setTempToken(tempToken);
        return request;
    }

    @Override
    protected void onSuccess(NewApiResponseCommon response) {
        // With a null callback the result is discarded silently.
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    protected void onTextResult(String str) {
        if (callback != null) {
            callback.onTextResult(str);
        }
    }

    @Override
    protected void onError(VolleyError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * The response comes back as the shared NewApiResponseCommon type, and reading the status from
     * it is left to the callback.
     */
    public interface CancellationCheckCallback {
        void onSuccess(NewApiResponseCommon response);

        void onTextResult(String str);

        void onError(VolleyError error);
    }
}
