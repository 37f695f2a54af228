/*
 * Starts account-related network calls for the auth screens, each through a static method that
 * builds an ExecutableRequest and hands it to the shared NetworkDispatcher. Every method pairs a
 * NetworkCallback with a DefaultListener. The NetworkCallback creates an AccountApi from the
 * caller's context and makes one server call. The DefaultListener first runs the base handling and
 * then forwards the outcome to the caller's ResultCallback. Server failures pass on the result's
 * code and message, network errors become code -1 with a localized message, and success passes
 * only the result payload; nothing is returned to the caller directly.
 */
package com.evdavan.sdk.ui.auth;

import android.content.Context;

import androidx.annotation.Nullable;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountDetail;
import com.evdavan.sdk.bean.AuthConfig;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserAuthResult;
import com.evdavan.sdk.request.AccountApi;
import com.evdavan.sdk.request.BaseSession;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.util.ResourceUtil;

/**
 * Holds no state and every method is static, so the calls are independent of each other and may be
 * made in any order, each starting its own request.
 */
public class AccountRequests {

    /**
     * Fetches the detail of the given account; the Account reference is captured by the network
     * callback and read when the dispatcher invokes that callback.
     */
    public static void fetchUserDetail(Context context, Account account, final ResultCallback<AccountDetail> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult<AccountDetail> onExecuteEvdavanNetworkInterface() {
                        // A fresh AccountApi is created from the captured context each time the
                        // callback runs.
                        return new AccountApi(context).getAccountDetail(account);
                    }
                })
                .setResultCallback(new NetworkDispatcher.DefaultListener<AccountDetail>() {

                    @Override
                    public void onFail(StandardBaseResult<AccountDetail> result) {
                        // super runs first so DefaultListener's own handling happens before the
                        // caller is told; the caller then gets the server's code and message
                        // unchanged.
                        super.onFail(result);
                        // A null callback is allowed: the request still runs and only the
                        // notification to the caller is skipped.
                        if (callback != null) {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        super.onNetworkError();

                        if (callback != null) {
                            // A network error carries no server result, so -1 is used as the code
                            // and the text comes from the lib_login_network_error string resource.
                            callback.onFail(-1, ResourceUtil.getStringOrThrow(context, "lib_login_network_error"));
                        }

                    }

                    @Override
                    public void onSuccess(StandardBaseResult<AccountDetail> result) {
                        super.onSuccess(result);

                        if (callback != null) {
                            // Only the payload is passed on; the code and message of a successful
                            // result are not forwarded.
                            callback.onSuccess(result.getResult());
                        }
                    }
                }).setUrl(ResourceUtil.getStringOrThrow(context, "lib_getting_info"));

        // The built request is cast to BaseSession for the dispatcher; this method returns
        // nothing, so results reach the caller only through the callback.
        NetworkDispatcher.getInstance().startRequest(context, (BaseSession) builder.build());
    }

    /**
     * Sends a QR-login confirmation for the account through confirmQrLogin with a Base64 image and
     * an optional facialResult; success carries a Void payload.
     */
    public static void updateAccount(Context context, Account account, @Nullable String facialResult, String imgBase64, final ResultCallback<Void> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult<Void> onExecuteEvdavanNetworkInterface() {
                        // Argument order differs from this method's parameters: imgBase64 is
                        // passed before facialResult here.
                        return new AccountApi(context).confirmQrLogin(account, imgBase64, facialResult);
                    }
                })
                .setResultCallback(new NetworkDispatcher.DefaultListener<Void>() {

                    @Override
                    public void onFail(StandardBaseResult<Void> result) {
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
                    public void onSuccess(StandardBaseResult<Void> result) {
                        super.onSuccess(result);

                        if (callback != null) {
                            callback.onSuccess(result.getResult());
                        }
                    }
                }).setUrl(ResourceUtil.getStringOrThrow(context, "lib_getting_info"));

        NetworkDispatcher.getInstance().startRequest(context, (BaseSession) builder.build());
    }

    /**
     * Uploads raw image bytes through uploadFacialResult with the fixed kind "avatar", together
     * with optionString and safetyToken; facialResult may be null and is passed last.
     */
    public static void uploadAvatar(Context context, Account account, @Nullable String facialResult, String optionString, String safetyToken, byte[] imgBytes,
                                    final ResultCallback<Void> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult<Void> onExecuteEvdavanNetworkInterface() {
                        return new AccountApi(context).uploadFacialResult(account, optionString, safetyToken, "avatar", imgBytes, facialResult);
                    }
                })
                .setResultCallback(new NetworkDispatcher.DefaultListener<Void>() {

                    @Override
                    public void onFail(StandardBaseResult<Void> result) {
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
                    public void onSuccess(StandardBaseResult<Void> result) {
                        super.onSuccess(result);

                        if (callback != null) {
                            callback.onSuccess(result.getResult());
                        }
                    }
                }).setUrl(ResourceUtil.getStringOrThrow(context, "lib_getting_info"));

        NetworkDispatcher.getInstance().startRequest(context, (BaseSession) builder.build());
    }

    /**
     * Needs no account: it requests the AuthConfig through getConfig and hands that payload to the
     * callback on success.
     */
    public static void fetchAccountInfo(Context context, final ResultCallback<AuthConfig> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult<AuthConfig> onExecuteEvdavanNetworkInterface() {
                        return new AccountApi(context).getConfig();
                    }
                })
                .setResultCallback(new NetworkDispatcher.DefaultListener<AuthConfig>() {

                    @Override
                    public void onFail(StandardBaseResult<AuthConfig> result) {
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
                    public void onSuccess(StandardBaseResult<AuthConfig> result) {
                        super.onSuccess(result);

                        if (callback != null) {
                            callback.onSuccess(result.getResult());
                        }
                    }
                }).setUrl(ResourceUtil.getStringOrThrow(context, "lib_getting_info"));

        NetworkDispatcher.getInstance().startRequest(context, (BaseSession) builder.build());
    }

    /**
     * Authorizes a QR login for qrCode on behalf of the account CorePlatform holds for this
     * context.
     */
    public static void fetchAuthResult(final Context context, final String qrCode, final ResultCallback<UserAuthResult> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult<UserAuthResult> onExecuteEvdavanNetworkInterface() {

                        // Looked up inside the network callback, so the account used is the one
                        // stored when the request executes, not when fetchAuthResult was called.
                        Account account = CorePlatform.getInstance().getAccount(context);

                        return new AccountApi(context).authorizeQrLogin(account, qrCode);
                    }
                })
                .setResultCallback(new NetworkDispatcher.DefaultListener<UserAuthResult>() {

                    @Override
                    public void onFail(StandardBaseResult<UserAuthResult> result) {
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
                    public void onSuccess(StandardBaseResult<UserAuthResult> result) {
                        super.onSuccess(result);

                        if (callback != null) {
                            callback.onSuccess(result.getResult());
                        }
                    }
                });

        // Unlike the other four methods, this builder gets no setUrl call before it is built and
        // started.
        NetworkDispatcher.getInstance().startRequest(context, (BaseSession) builder.build());
    }
}
