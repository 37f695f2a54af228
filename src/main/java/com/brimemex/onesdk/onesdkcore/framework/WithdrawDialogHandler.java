package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.helper.LoginTask;
import com.brimemex.onesdk.onesdkcore.util.CancellationDialog;

/**
 * State shared by the buttons of the account-cancellation dialog that a login opens: the login that
 * reports the result, the activity, and the ids the withdraw request needs.
 */
public class WithdrawDialogHandler {
    final LoginTask owner;
    final Activity dialog;
    final String message;
    final IOneSDKChannelLogin callback;
    final String userId;
    final String tempToken;
    final String cancellationId;

    public WithdrawDialogHandler(LoginTask owner, Activity activity, String message, IOneSDKChannelLogin callback,
                                 String userId, String tempToken, String cancellationId) {
        this.owner = owner;
        this.dialog = activity;
        this.message = message;
        this.callback = callback;
        this.userId = userId;
        this.tempToken = tempToken;
        this.cancellationId = cancellationId;
    }

    /**
     * Shows the cancellation notice with the withdraw and remain buttons.
     */
    public void show() {
        new CancellationDialog(dialog, message, new CancellationDialogListener(this)).show();
    }
}
