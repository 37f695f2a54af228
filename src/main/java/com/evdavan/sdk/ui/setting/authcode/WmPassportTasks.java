/*
 * Three static helpers, each running one ApiClient call through NetworkDispatcher and forwarding
 * the outcome to a ResultCallback. Success passes the result object; failure passes the response
 * code and message. None of them checks its inputs or touches local account state, and each uses
 * the two-argument startRequest. getPassport and getPassportByKeys deliver an ActivityWmPassport,
 * while queryWmStatus is typed Void and serves only as a completion signal.
 */
package com.evdavan.sdk.ui.setting.authcode;

import android.content.Context;

import com.evdavan.sdk.bean.ActivityWmPassport;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.NetworkDispatcher.DefaultListener;
import com.evdavan.sdk.request.NetworkDispatcher.NetworkCallback;
import com.evdavan.sdk.request.ResultCallback;

public class WmPassportTasks {

    /**
     * Runs ApiClient.getWmPassport and needs nothing besides the context.
     */
    public static void getPassport(final Context context,
                                   final ResultCallback<ActivityWmPassport> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkCallback() {
                    @Override
                    public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                        ApiClient apiClient = new ApiClient(context);
                        return apiClient.getWmPassport();
                    }
                })
                .setResultCallback(new DefaultListener<ActivityWmPassport>() {
                    @Override
                    public void onFail(StandardBaseResult<ActivityWmPassport> response) {
                        // The base DefaultListener handling runs first; a null callback skips only
                        // the forwarding step.
                        super.onFail(response);
                        if (callback != null) {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(StandardBaseResult<ActivityWmPassport> response) {
                        super.onSuccess(response);
                        if (callback != null) {
                            callback.onSuccess(response.getResult());
                        }
                    }
                });
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }

    /**
     * Passes id and key unchanged to ApiClient.thirdPartyLogin, and delivers its result typed as
     * ActivityWmPassport.
     */
    public static void getPassportByKeys(final Context context, final String id, final String key,
                                         final ResultCallback<ActivityWmPassport> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(context);
                    // id and key are not checked, so null or empty values reach this call as they
                    // are.
                    return apiClient.thirdPartyLogin(id, key);
                }
            })
            .setResultCallback(new DefaultListener<ActivityWmPassport>() {
                @Override
                public void onFail(StandardBaseResult<ActivityWmPassport> response) {
                    super.onFail(response);
                    if (callback != null) {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(StandardBaseResult<ActivityWmPassport> response) {
                    // Forwards response.getResult() after the base handling, and only to a
                    // non-null callback.
                    super.onSuccess(response);
                    if (callback != null) {
                        callback.onSuccess(response.getResult());
                    }
                }
            });
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }

    /**
     * Runs ApiClient.getPassportExtra. With the listener typed Void, callback.onSuccess serves as
     * a completion signal rather than a data carrier.
     */
    public static void queryWmStatus(final Context context, final ResultCallback<Void> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkCallback() {
                    @Override
                    public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                        ApiClient apiClient = new ApiClient(context);
                        return apiClient.getPassportExtra();
                    }
                })
                .setResultCallback(new DefaultListener<Void>() {
                    @Override
                    public void onFail(StandardBaseResult<Void> response) {
                        super.onFail(response);
                        if (callback != null) {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(StandardBaseResult<Void> response) {
                        super.onSuccess(response);
                        if (callback != null) {
                            callback.onSuccess(response.getResult());
                        }
                    }
                });
        // Started without the third argument, unlike the CellphoneAuthTasks helpers that take
        // isShowDialog.
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }

}
