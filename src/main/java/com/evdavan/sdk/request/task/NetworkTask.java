/*
 * Runs a NetworkRequestConfig as a BackgroundTask on the shared thread pool. onPreExecute shows a
 * loading dialog only when the config has a loading message and the context is a live Activity.
 * Tapping the dialog's cancel control dismisses it and cancels the task. doInBackground2 calls the
 * provider. onPostExecute dismisses the dialog, sends code 0 to onSuccess, and sends anything
 * else, including a null result, to onFailure after toasting a non-empty server message.
 */
package com.evdavan.sdk.request.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.util.ContextUtils;
import com.evdavan.sdk.util.DialogHelper;
import com.evdavan.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Runs a NetworkRequestConfig: the provider off the main thread, the listener on it, with the
 * loading dialog while it runs. A failure's server message is shown.
 */
public class NetworkTask<T> extends BackgroundTask<Object, Object, StandardBaseResult<T>> {
    /**
     * Held weakly so the running task does not keep a closed activity alive; once the context is
     * gone, onPostExecute skips the listener.
     */
    private final WeakReference<Context> contextRef;
    private final NetworkRequestConfig<T> config;
    private Dialog loadingDialog;

    public NetworkTask(Context context, NetworkRequestConfig<T> config) {
        this.contextRef = new WeakReference<>(context);
        this.config = config;
    }

    public void startTask() {
        execute(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        Context context = contextRef.get();
        if (!TextUtils.isEmpty(config.getLoadingMessage()) && context instanceof Activity
                && ContextUtils.isActivityAlive((Activity) context)) {
            loadingDialog = DialogHelper.createLoadingDialog(context, config.getLoadingMessage(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    cancel(true);
                }
            });
            loadingDialog.show();
        }
    }

    @Override
    protected StandardBaseResult<T> doInBackground2(Object... params) {
        return config.getProvider() == null ? null : config.getProvider().request();
    }

    @Override
    protected void onPostExecute(StandardBaseResult<T> result) {
        dismissDialog();
        Context context = contextRef.get();
        NetworkRequestConfig.ResultListener<T> listener = config.getListener();
        // Without a context or a listener the result is dropped silently, and no toast is shown.
        if (context == null || listener == null) {
            return;
        }
        if (result != null && result.getCode() == 0) {
            listener.onSuccess(result);
            return;
        }
        // A null result or an empty message goes to onFailure without a toast.
        if (result != null && !TextUtils.isEmpty(result.getMessage())) {
            ToastUtils.showToast(context, result.getMessage());
        }
        listener.onFailure(result);
    }

    private void dismissDialog() {
        Context context = contextRef.get();
        // Dismisses only while the activity is alive, so no dismiss is attempted on a destroyed
        // window.
        if (loadingDialog != null && loadingDialog.isShowing() && context instanceof Activity
                && ContextUtils.isActivityAlive((Activity) context)) {
            loadingDialog.dismiss();
        }
    }
}
