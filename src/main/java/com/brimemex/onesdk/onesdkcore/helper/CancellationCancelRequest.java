/*
 * Asks the server to withdraw a pending account cancellation. The request body is built from the
 * user id, temporary token and cancellation id given at construction. It is posted through
 * BaseRequest's flow to the cancellation-cancel URL, and each of the three outcomes is passed to
 * the caller's callback.
 */
package com.brimemex.onesdk.onesdkcore.helper;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCancellationCancel;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;

public final class CancellationCancelRequest extends BaseRequest<NewApiResponseCommon> {
    private final String userId;
    private final String tempToken;
    private final String cancellationId;
    private final CancellationCancelCallback callback;

    /**
     * @param activity
     * @param userId         用户id
     * @param tempToken      临时token
     * @param cancellationId 注销申请id
     * @param callback       请求结果回调
     */
    public CancellationCancelRequest(Activity activity, String userId, String tempToken, String cancellationId, CancellationCancelCallback callback) {
        // The configured request text becomes the progress text, so BaseRequest creates a dialog
        // whenever that text is non-null. The URL is read once, here.
        super(activity, DownloadParams.getCancellationCancelUrl(), NewApiResponseCommon.class, OneSDKLocalConfig.getInstance().CORE_NET_REQUEST);
        this.userId = userId;
        this.tempToken = tempToken;
        this.cancellationId = cancellationId;
        this.callback = callback;
    }

    @Override
    public NewApiRequestCommon buildRequest() {
        NewApiRequestCancellationCancel request = new NewApiRequestCancellationCancel();
        request.setUserId(userId);
        request.setTempToken(tempToken);
        // The cancellation id is what sets this body apart from the status check, which sends only
        // the user id and token.
        request.setCancellationId(cancellationId);
        return request;
    }

    @Override
    protected void onSuccess(NewApiResponseCommon response) {
        // A null callback is allowed. Every outcome is then dropped without error.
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
     * One of these three is called for each finished request: onSuccess with the response,
     * onTextResult when no network was found, or onError with the Volley error.
     */
    public interface CancellationCancelCallback {
        void onSuccess(NewApiResponseCommon response);

        void onTextResult(String str);

        void onError(VolleyError error);
    }
}
