/*
 * Finishes the withdraw-cancellation request started from the cancellation dialog. It reads the
 * dialog, message, callback, user id and owner through the listener's handler. On every outcome it
 * reports through the handler owner's showResult. After a reply from the server it logs analytics
 * and dismisses the clicked dialog, unless the handler's dialog is already finishing.
 */
package com.brimemex.onesdk.onesdkcore.framework;

import android.app.Dialog;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.analytics.InnerAnalyticsAPI;
import com.brimemex.onesdk.onesdkcore.helper.CancellationCancelRequest;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseCommon;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;

class CancelWithdrawCallback implements CancellationCancelRequest.CancellationCancelCallback {
  final CancellationDialogListener listener;
  final Dialog dialog;

  CancelWithdrawCallback(CancellationDialogListener l, Dialog d) {
    listener = l;
    dialog = d;
  }

  @Override
  public void onSuccess(NewApiResponseCommon response) {
    // When the handler's dialog is finishing, the clicked dialog is not dismissed and no analytics
    // are logged. The handler's own message is reported instead of the server's.
    if (listener.handler.dialog.isFinishing()) {
      listener.handler.owner.showResult(listener.handler.dialog, listener.handler.message, listener.handler.callback);
      return;
    }
    dialog.dismiss();
    listener.handler.owner.showResult(listener.handler.dialog, response.getMessage(), listener.handler.callback);
    // Only code 0 counts as a successful withdrawal; every other code is logged as a failure,
    // though the server message is shown either way.
    if (response.getCode() == 0) {
      InnerAnalyticsAPI.getInstance().logWithdrawCancellationSuccess(listener.handler.userId);
    } else {
      InnerAnalyticsAPI.getInstance().logWithdrawCancellationFail(listener.handler.userId);
    }
  }

  @Override
  public void onTextResult(String str) {
    // A non-JSON text reply is treated like a network error. It uses the two-argument showResult,
    // so the handler's callback is not passed along.
    listener.handler.owner.showResult(listener.handler.dialog, OneSDKLocalConfig.getInstance().CORE_NETWORK_ERROR);
  }

  @Override
  public void onError(VolleyError error) {
    listener.handler.owner.showResult(listener.handler.dialog, OneSDKLocalConfig.getInstance().CORE_NETWORK_ERROR);
  }
}
