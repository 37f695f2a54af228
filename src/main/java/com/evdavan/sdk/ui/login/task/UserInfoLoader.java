/*
 * Refreshes the current account from the server and stores it through AccountManager. The request
 * runs on NetworkDispatcher. On success the fetched account takes the stored account's last login
 * time before replacing it, and the optional callback then receives it; a server failure passes
 * its code and message on.
 */
package com.evdavan.sdk.ui.login.task;

import android.content.Context;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.ResultCallback;

public class UserInfoLoader {

    public static void loadAccount(final Context context, final long userId, final String accessToken, final ResultCallback<Account> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult<Account> onExecuteEvdavanNetworkInterface() {
                        // The user id is sent as its decimal string, so 42 becomes "42".
                        return new ApiClient(context).fetchAccount(String.valueOf(userId), accessToken);
                    }
                }).setResultCallback(new NetworkDispatcher.DefaultListener<Account>() {

                    @Override
                    public void onSuccess(StandardBaseResult<Account> result) {
                        super.onSuccess(result);
                        Account oldAccount = CorePlatform.getInstance().getAccount(context);
                        Account newAccount = result.getResult();
                        // Copies the stored login time over the fetched value, so a refresh keeps
                        // the time set at login; when no account is stored, the fetched value
                        // stays.
                        if (oldAccount != null) {
                            newAccount.setLastLoginTime(oldAccount.getLastLoginTime());
                        }
                        AccountManager.getInstance().setCurrentAccount(context, newAccount);
                        if (callback != null) {
                            callback.onSuccess(newAccount);
                        }
                    }

                    @Override
                    public void onFail(StandardBaseResult<Account> result) {
                        super.onFail(result);
                        if (callback != null) {
                            callback.onFail(result.getCode(), result.getMessage());
                        }
                    }
                });
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }
}
