/*
 * Runs an automatic login for a stored user id and account name, with an optional loading dialog
 * around it. onPreExecute builds and shows the dialog, doInBackground2 calls LoginManager's
 * autoLoginWithAccount or autoLogin depending on useFullLogin, and onPostExecute passes the result
 * to handleResult, which closes the dialog and notifies the listener. setToken and setUseFullLogin
 * have to be called before the task starts, since their fields are read in onPreExecute and in the
 * request.
 */
package com.evdavan.sdk.ui.login.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.util.ContextUtils;
import com.evdavan.sdk.util.DialogHelper;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;

import java.lang.ref.WeakReference;

public class CheckTokenTask extends BackgroundTask<Integer, Object, StandardBaseResult<Object>> {

    /**
     * Weak so that a pending task does not keep an Activity alive. Once it is cleared, the
     * request, the dialog and the listener call are all skipped.
     */
    private final WeakReference<Context> contextRef;
    private final long userId;
    private final String accountName;
    private Dialog loadingDialog;
    private boolean showLoadingDialog = true;
    /**
     * Text shown in the loading dialog; onPreExecute replaces a null value with the
     * lib_auto_logining string.
     */
    private String token;
    private boolean useFullLogin = true;
    private CheckTokenListener listener;
    private boolean rememberAccount;

    /**
     * The three-argument form leaves showLoadingDialog true, rememberAccount false and the
     * listener null.
     */
    public CheckTokenTask(Context context, long userId, String accountName) {
        contextRef = new WeakReference<>(context);
        this.userId = userId;
        this.accountName = accountName;
    }

    public CheckTokenTask(Context context, long userId, String accountName, boolean showLoadingDialog, boolean rememberAccount, CheckTokenListener listener) {
        this(context, userId, accountName);
        this.showLoadingDialog = showLoadingDialog;
        this.rememberAccount = rememberAccount;
        this.listener = listener;
    }

    /**
     * Returns null when the context is gone. useFullLogin chooses autoLoginWithAccount, the only
     * call that also receives rememberAccount.
     */
    protected StandardBaseResult<Object> requestLogin(Integer... params) {
        Context context = contextRef.get();
        if (context != null) {
            if (useFullLogin) {
                return LoginManager.getInstance().autoLoginWithAccount(context, userId, accountName, rememberAccount);
            } else {
                return LoginManager.getInstance().autoLogin(context, userId, accountName);
            }
        }
        return null;
    }

    protected void dismissLoadingDialog() {
        // The Activity cast runs only when a dialog exists, and onPreExecute builds one only for
        // an Activity context.
        if (loadingDialog != null && loadingDialog.isShowing() && ContextUtils.isActivityAlive((Activity) contextRef.get())) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null result or a cleared context skips both the dialog and the listener. Code 0 goes to
     * onSuccess, and any other code passes the whole result to onFailure.
     */
    protected void handleResult(StandardBaseResult<Object> result) {
        super.onPostExecute(result);
        Context context = contextRef.get();
        if (context != null) {
            if(result!=null) {
                dismissLoadingDialog();
                if (result.getCode() == 0) {
                    Logger.logDebug("CheckTokenTask", "Constant.LOGIN_SUCCESS");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(result);
                    }
                }
            }
        }
    }


    @Override
    protected void onPostExecute(StandardBaseResult<Object> result) {
        handleResult(result);
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    protected StandardBaseResult<Object> doInBackground2(Integer... params) {
        return requestLogin(params);
    }

    public void setUseFullLogin(boolean useFullLogin) {
        this.useFullLogin = useFullLogin;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        if (loadingDialog == null && showLoadingDialog) {
            token = token == null ? ResourceUtil.getStringOrThrow(context,"lib_auto_logining") : token;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (ContextUtils.isActivityAlive(activity)) {
                    // The click listener closes the dialog and then calls cancel(true) on this
                    // task.
                    loadingDialog = DialogHelper.createLoadingDialog(activity, token, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingDialog.dismiss();
                            cancel(true);
                        }
                    });
                }
            }
            // No dialog exists when the context is not an Activity or the activity is not alive,
            // so nothing is shown then.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public interface CheckTokenListener {
        void onSuccess();

        void onFailure(StandardBaseResult<Object> result);
    }
}
