/*
 * Wraps two account calls as requests on NetworkDispatcher. Each builds an ExecutableRequest whose
 * network callback runs the AccountApi call and whose listener relays the outcome to an optional
 * ResultCallback. Each listener method runs the DefaultListener behaviour first. A server failure
 * passes on its code and message, a network error becomes code -1 with the localized network-error
 * text, and a success passes only the result payload.
 */
package com.evdavan.sdk.ui.login.task;

import android.content.Context;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.RealNameInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.request.AccountApi;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.util.ResourceUtil;

public class LoginRequests {

    /**
     * Fetches the real-name information for the given user id and token; the request is still sent
     * when the callback is null.
     */
    public static void fetchUserInfo(final Context context, final long userId, final String accessToken, final ResultCallback<RealNameInfo> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult<RealNameInfo> onExecuteEvdavanNetworkInterface() {
                        // A new AccountApi is built from the captured context each time the
                        // request executes.
                        return new AccountApi(context).getUserInfo(userId, accessToken);
                    }
                }).setResultCallback(new NetworkDispatcher.DefaultListener<RealNameInfo>() {
                    @Override
                    public void onFail(StandardBaseResult<RealNameInfo> result) {
                        super.onFail(result);
                        if (callback != null) {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        super.onNetworkError();
                        if (callback != null) {
                            // -1 is the same code handleResponse treats as a network error, so
                            // callers can test for it.
                            callback.onFail(-1, ResourceUtil.getStringOrThrow(context, "lib_login_network_error"));
                        }
                    }

                    @Override
                    public void onSuccess(StandardBaseResult<RealNameInfo> result) {
                        super.onSuccess(result);
                        if (callback != null) {
                            callback.onSuccess(result.getResult());
                        }
                    }
                });
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }

    /**
     * Sends the facial check's image with both tickets. AbstractUserLoginTask passes the temporary
     * account's name as mobile, the detection ticket as bizToken and avatar as flowType.
     */
    public static void verifyFacialLogin(final Context context, final long userId, final String mobile, final String facialTicket, final String bizToken, final String flowType, final byte[] imageData, final ResultCallback<Account> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult<Account> onExecuteEvdavanNetworkInterface() {
                        return new AccountApi(context).verifyFacial(userId, mobile, facialTicket, bizToken, flowType, imageData);
                    }
                }).setResultCallback(new NetworkDispatcher.DefaultListener<Account>() {
                    @Override
                    public void onFail(StandardBaseResult<Account> result) {
                        super.onFail(result);
                        if (callback != null) {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        super.onNetworkError();
                        if (callback != null) {
                            callback.onFail(-1, ResourceUtil.getStringOrThrow(context, "lib_login_network_error"));
                        }
                    }

                    @Override
                    public void onSuccess(StandardBaseResult<Account> result) {
                        super.onSuccess(result);
                        if (callback != null) {
                            // Only the Account payload goes on; the result's code and message are
                            // dropped on success.
                            callback.onSuccess(result.getResult());
                        }
                    }
                });
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }
}
