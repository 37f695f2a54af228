/*
 * Reacts to the three buttons of the cancellation dialog. Withdraw sends a cancellation-cancel
 * request built from the handler's stored user id, temp token and cancellation id. Remain and back
 * only log analytics and hand control back through the owner's showResult with the handler's
 * callback. Every button first logs the click against the handler's user id.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Dialog;

import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.helper.CancellationCancelRequest;
import com.brimemex.onesdk.onesdkcore.util.CancellationDialog;

class CancellationDialogListener implements CancellationDialog.OnButtonClickListener {

  final WithdrawDialogHandler handler;

  CancellationDialogListener(WithdrawDialogHandler h) {
    handler = h;
  }

  @Override
  public void onConfirmClick(Dialog dialog) {
    InnerAnalyticsAPI.getInstance().logCancellationDialogClickWithdraw(handler.userId);
    // The clicked dialog is handed to the callback rather than dismissed here, so it stays open
    // until the server answers.
    CancellationCancelRequest cancelRequest = new CancellationCancelRequest(handler.dialog, handler.userId, handler.tempToken, handler.cancellationId,
            new CancelWithdrawCallback(this, dialog));
    cancelRequest.execute();
  }

  @Override
  public void onBackClick() {
    InnerAnalyticsAPI.getInstance().logCancellationDialogClickRemain(handler.userId);
    // A back press does not dismiss the dialog itself, unlike onCancelClick below. Passing null
    // dialog and message continues with only the callback.
    handler.owner.showResult(null, null, handler.callback);
  }

  @Override
  public void onCancelClick(Dialog dialog) {
    InnerAnalyticsAPI.getInstance().logCancellationDialogClickRemain(handler.userId);
    dialog.dismiss();
    handler.owner.showResult(null, null, handler.callback);
  }

}
