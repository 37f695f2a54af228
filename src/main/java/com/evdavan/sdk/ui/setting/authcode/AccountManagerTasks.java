/*
 * Runs two account-profile updates, a new avatar and a new nickname, as NetworkDispatcher
 * requests. Each outcome goes to an OnAccountInfoUpdateListener as 0 for success, 1 for failure
 * and 2 for an invalid token. Each method validates its input and builds an ExecutableRequest. Its
 * network callback makes the ApiClient call; its success callback writes the new value to
 * AccountDao and, when the updated user is the current account, to the CorePlatform account before
 * notifying AccountManager listeners. A check that stops a call before its request is built does
 * not call the listener.
 */
package com.evdavan.sdk.ui.setting.authcode;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform.OnAccountInfoUpdateListener;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.NetworkDispatcher.DefaultListener;
import com.evdavan.sdk.request.NetworkDispatcher.NetworkCallback;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;

public class AccountManagerTasks {

    /**
     * A weak reference; each method and each success callback reads it and stops when it has been
     * cleared.
     */
    private final WeakReference<Context> contextRef;

    public AccountManagerTasks(final Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Null-tolerant listener call; every outcome code reported by this class goes through here.
     */
    private void notifyListener(OnAccountInfoUpdateListener l, int code) {
        if (l != null) {
            l.onComplete(code);
        }
    }

    /**
     * 更新头像
     *
     * @param avatarPath    本地头像路径
     */
    public void updateAvatar(final Account account, final String avatarPath,
                             boolean isShowDialog, final OnAccountInfoUpdateListener l) {
        if (account == null) {
            Logger.logError("AccountManagerTasks", "account is null");
            return;
        }

        if (contextRef.get() == null) {
            return;
        }
        Logger.logInfo("AccountManagerTasks", "updateHeadImg: new avatar path is " + avatarPath);

        // A path rejected by checkAvatarFile ends the call here, with no request and no listener
        // call.
        if (!AccountManager.checkAvatarFile(avatarPath)) {
            Logger.logError("AccountManagerTasks", "avatarPath is invalid");
            return;
        }

        final Context ctx = contextRef.get();
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<String> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(ctx);
                    // The string result of this upload is used below as the new avatar URL.
                    return apiClient.uploadAvatar(account, avatarPath);
                }
            })
            .setResultCallback(new DefaultListener<String>() {
                @Override
                public void onSuccess(StandardBaseResult<String> response) {
                    if (contextRef.get() == null) {
                        return;
                    }
                    Context context = contextRef.get();
                    String avatarUrl = response.getResult();
                    int code = 0;
                    // A null or empty URL counts as a failure even though the request succeeded:
                    // the "failed" toast is shown and code 1 is sent instead of 0.
                    if (!StringUtils.isEmptyOrNull(avatarUrl)) {
                        AccountDao.getInstance(context).updateAvatar(account.getUserId(),
                            avatarUrl);
                        Account currAccount = CorePlatform.getInstance().getAccount(context);
                        // The stored row is updated for any user id. The in-memory account changes
                        // only when it belongs to the same user, so updating another saved account
                        // leaves the current one untouched.
                        if (currAccount != null && account.getUserId() == currAccount.getUserId()) {
                            currAccount.setAvatar(avatarUrl);
                            CorePlatform.getInstance().setAccount(currAccount);
                            AccountManager.getInstance().notifyAccountChanged(currAccount);
                        }
                        ToastUtils.showToast(context,
                            ResourceUtil.getStringOrThrow(context, "lib_uploading_succeed"));
                    } else {
                        ToastUtils.showToast(context,
                            ResourceUtil.getStringOrThrow(context, "lib_uploading_failed"));
                        code = 1;
                    }
                    notifyListener(l, code);
                }

                @Override
                public void onFail(StandardBaseResult<String> response) {
                    Context context = contextRef.get();
                    if (context != null && response != null) {
                        // The failure toast appears only when the response has no message. With a
                        // message, or with a null response or cleared context, only the listener
                        // learns of the failure.
                        if (TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.showToast(context,
                                ResourceUtil.getStringOrThrow(context, "lib_uploading_failed"));
                        }
                    }
                    notifyListener(l, 1);
                }

                @Override
                public void onTokenInvalid(StandardBaseResult<String> response) {
                    notifyListener(l, 2);
                }
            });
        if (isShowDialog) {
            // Only when isShowDialog is set does the builder get this resource string through
            // setUrl.
            builder.setUrl(ResourceUtil.getStringOrThrow(ctx, "lib_uploading_head_img"));
        }
        NetworkDispatcher.getInstance().startRequest(ctx, builder.build());
    }

    /**
     * 更新昵称
     */
    public void updateNickname(final Account account, final String nickName,
                               boolean isShowDialog, final OnAccountInfoUpdateListener l) {
        if (account == null) {
            Logger.logError("AccountManagerTasks", "account is null");
            return;
        }

        if (contextRef.get() == null) {
            return;
        }

        final Context ctx = contextRef.get();
        // checkNickname receives the current nick as well as the new one. A rejected name ends the
        // call here, with no request and no listener call.
        if (!AccountManager.checkNickname(ctx, nickName, account.getNick())) {
            Logger.logError("AccountManagerTasks", "nickname is invalid");
            return;
        }

        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<Object> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(ctx);
                    // Sends the account's token along with the new nick.
                    return apiClient
                        .updateNickname(account, nickName, account.getToken());
                }
            })
            .setResultCallback(new DefaultListener<Object>() {
                @Override
                public void onSuccess(StandardBaseResult<Object> response) {
                    if (contextRef.get() == null) {
                        return;
                    }
                    Context context = contextRef.get();
                    // On success the toast comes first, then the DAO row, then the current account
                    // when it is the same user, and the listener last, so the listener runs after
                    // all local state holds the new nick.
                    ToastUtils.showToast(context,
                        ResourceUtil.getStringOrThrow(context, "lib_updating_nickname_succeed"));
                    AccountDao.getInstance(context).updateNick(account.getUserId(),
                        nickName);
                    Account currAccount = CorePlatform.getInstance().getAccount(context);
                    if (currAccount != null && account.getUserId() == currAccount.getUserId()) {
                        currAccount.setNick(nickName);
                        CorePlatform.getInstance().setAccount(currAccount);
                        AccountManager.getInstance().notifyAccountChanged(currAccount);
                    }
                    notifyListener(l, 0);
                }

                @Override
                public void onFail(StandardBaseResult<Object> response) {
                    notifyListener(l, 1);
                }

                @Override
                public void onTokenInvalid(StandardBaseResult<Object> response) {
                    notifyListener(l, 2);
                }
            });
        if (isShowDialog) {
            builder.setUrl(ResourceUtil.getStringOrThrow(ctx, "lib_updating_nickname"));
        }
        NetworkDispatcher.getInstance().startRequest(ctx, builder.build());
    }
}
