/*
 * Runs network requests in background tasks and routes their outcome to listener callbacks through
 * one shared dispatcher. Each startRequest overload rejects null arguments; with no connection it
 * reports onNoNetwork and stops, and otherwise it builds the matching task and starts it. For an
 * ExecutableRequest, ResponseTask (built on BaseTask) first runs onPreExecute for interception,
 * onStart and an optional loading dialog. It then calls the request's NetworkCallback in the
 * background, and finally dismisses the dialog and dispatches on the result code, ending with
 * onEnd when a result arrived. An invalid-token code also logs the account out through
 * CorePlatform.
 */
package com.evdavan.sdk.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.task.NetworkRequestConfig;
import com.evdavan.sdk.request.task.NetworkTask;
import com.evdavan.sdk.util.ContextUtils;
import com.evdavan.sdk.util.DialogHelper;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 网络调度管理器
 */
public class NetworkDispatcher {

    private static final String TAG = "l";

    /**
     * Eagerly created singleton; the dispatcher keeps no mutable state, so one instance serves
     * every caller.
     */
    private static final NetworkDispatcher INSTANCE = new NetworkDispatcher();

    private NetworkDispatcher() {
    }

    public static NetworkDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The re-login toast appears only when an account is stored, but logoutAccount runs
     * regardless, so the session is cleared even when nothing is shown.
     */
    private void handleInvalidToken(Context context) {
        if (CorePlatform.getInstance().getAccount(context) != null) {
            ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_login_error_and_relogin"));
        }
        //清除用户信息
        CorePlatform.getInstance().logoutAccount(context);
    }

    /**
     * Null context or request throws IllegalArgumentException; with no connection the listener's
     * onNoNetwork runs on the calling thread and no task is created.
     */
    public void startRequest(final Context context, final NetworkRequestConfig request) {
        if (context == null || request == null) {
            throw new IllegalArgumentException("params is null");
        }
        if (!NetworkChecker.getInstance(context).isConnected()) {
            if (request.getListener() != null) {
                request.getListener().onNoNetwork();
            }
            return;
        }

        NetworkTask task = new NetworkTask(context, request);
        task.startTask();
    }

    /**
     * Same guards as the overload above, but callbacks come from getErrorCallback and the work
     * runs in NetworkAsyncTask.
     */
    public void startRequest(final Context context, final BaseSession request) {
        if (context == null || request == null) {
            throw new IllegalArgumentException("params is null");
        }

        if (!NetworkChecker.getInstance(context).isConnected()) {
            if (request.getErrorCallback() != null) {
                request.getErrorCallback().onNoNetwork();
            }
            return;
        }

        NetworkAsyncTask task = new NetworkAsyncTask(context, request);
        task.startTask();
    }

    public void startRequest(final Context context, final ExecutableRequest request) {
        // Defaults isShowError to true, so failure messages are toasted unless the listener's
        // isShowError says otherwise.
        startRequest(context, request, true);
    }

    public void startRequest(final Context context, final ExecutableRequest request, final boolean isShowError) {
        if (context == null || request == null) {
            throw new IllegalArgumentException("params is null");
        }

        if (!NetworkChecker.getInstance(context).isConnected()) {
            if (request.getErrorCallback() != null) {
                request.getErrorCallback().onNoNetwork();
            }
            return;
        }

        // ResponseTask is an inner class bound to this dispatcher, which lets its onPostExecute
        // call handleInvalidToken.
        ResponseTask task = NetworkDispatcher.this.new ResponseTask(context, request, isShowError);
        task.startTask();
    }

    private class ResponseTask extends BaseTask {

        /**
         * Fixed per request; when false, server messages are never toasted, though onFail still
         * runs.
         */
        private final boolean showError;

        public ResponseTask(Context context, ExecutableRequest listener, boolean isShowError) {
            super(context, listener);
            showError = isShowError;
        }

        /**
         * 显示错误信息
         */
        @SuppressWarnings("unchecked")
        protected void showErrorMessage(StandardBaseResult<?> result) {
            //判断是否接管错误信息处理
            if ((listener.getErrorCallback() != null) &&
                    !((ResultListener) listener.getErrorCallback()).isShowError(result)) {
                return;
            }

            // The listener's isShowError is checked first: returning false suppresses the toast
            // whatever showError says. A collected context also ends the method, because there is
            // nowhere to show the toast.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            //仅在showError为true时显示错误信息
            if (result != null && !TextUtils.isEmpty(result.getMessage()) && showError) {
                ToastUtils.showToast(context, result.getMessage());
            }
        }

        /**
         * Hides the loading dialog, then dispatches on the result's code. If the context has been
         * collected, nothing runs at all, and a null result only triggers showNetworkError and
         * returns before onEnd. Codes logged as SUCCEED (0), INVALID_TOKEN (10004), NETWORK_ERROR
         * (-1) and FAILED (1) each have a branch; any other code follows the FAILED path.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // getHandler hides the loading dialog before any toast or callback in this method.
            getHandler();
            if (result == null) {
                showNetworkError();
                return;
            }

            // doInBackground2 returns either what NetworkCallback produced, which is a
            // StandardBaseResult, or null, and null was handled above, so this cast holds for
            // results from this task.
            StandardBaseResult<?> standardResult = (StandardBaseResult<?>) result;
            int status = standardResult.getCode();
            switch (status) {
                case 0:
                    Logger.logDebug(NetworkDispatcher.TAG, "HttpResponseCode.SUCCEED");
                    if (listener.getErrorCallback() != null) {
                        ((ResultListener) listener.getErrorCallback()).onSuccess(standardResult);
                    }
                    break;
                case 10004:
                    Logger.logDebug(NetworkDispatcher.TAG, "HttpResponseCode.INVALID_TOKEN");

                    // The session is cleared before onTokenInvalid fires, so the listener already
                    // sees the logged-out state; no server message is toasted for this code.
                    handleInvalidToken(context);
                    if (listener.getErrorCallback() != null) {
                        ((ResultListener) listener.getErrorCallback()).onTokenInvalid(standardResult);
                    }
                    break;

                case -1:
                    Logger.logDebug(NetworkDispatcher.TAG, "HttpResponseCode.NETWORK_ERROR");
                    // Handled like a missing response, with a toast and onNetworkError and no
                    // onFail, but onEnd still follows below.
                    showNetworkError();
                    break;

                case 1:
                    Logger.logDebug(NetworkDispatcher.TAG, "HttpResponseCode.FAILED");
                    showErrorMessage(standardResult);
                    if (listener.getErrorCallback() != null) {
                        ((ResultListener) listener.getErrorCallback()).onFail(standardResult);
                    }
                    break;

                default:
                    Logger.logDebug(NetworkDispatcher.TAG, "HttpResponseCode.default");
                    // An unlisted code, for example 500, takes the same path as FAILED: an
                    // optional toast, then onFail.
                    showErrorMessage(standardResult);
                    if (listener.getErrorCallback() != null) {
                        ((ResultListener) listener.getErrorCallback()).onFail(standardResult);
                    }
                    break;
            }
            // Runs after every branch of the switch, but not after the early returns above.
            if (listener.getErrorCallback() != null) {
                listener.getErrorCallback().onEnd();
            }
        }

        /**
         * Runs in the background: calls the request's NetworkCallback and returns its result, or
         * null when no callback is set, which onPostExecute then reports as a network error.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected Object doInBackground2(Object... params) {
            Object result = null;
            if (listener.getCallback() != null) {
                result = ((NetworkCallback) listener.getCallback()).onExecuteEvdavanNetworkInterface();
            }
            return result;
        }
    }

    /**
     * 基本的请求任务
     */
    public static abstract class BaseTask extends BackgroundTask<Object, Object, Object> {
        /**
         * Held weakly so a pending task does not keep an Activity from being collected; each use
         * re-reads it and handles null.
         */
        protected WeakReference<Context> contextRef;
        /**
         * The BaseSession supplying the error callback, the work callback and the access token
         * that enables the loading dialog.
         */
        protected BaseSession listener;
        /**
         * Created lazily in onPreExecute and then reused for the life of the task.
         */
        private Dialog loadingDialog;

        public BaseTask(Context context, BaseSession baseSession) {
            contextRef = new WeakReference<Context>(context);
            listener = baseSession;
        }

        /**
         * 显示loading圆框
         */
        protected void getMainHandler() {
            // Shows the dialog only if it exists and is not already visible, so repeated calls do
            // nothing.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        /**
         * 隐藏loading圆框
         */
        protected void getHandler() {
            Context context = contextRef.get();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // The dialog is dismissed only for an Activity that is still alive; for a
                // non-Activity context it is left as is and an error is logged.
                if (context instanceof Activity) {
                    if (ContextUtils.isActivityAlive((Activity) context)) {
                        loadingDialog.dismiss();
                    }
                } else {
                    Log.e(NetworkDispatcher.TAG, "---------------Error! Dialog's mContext is not an Activity!----------------------");
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPreExecute() {
            Context context = contextRef.get();
            //被拦截的请求不进入onStart，直接取消
            if ((context == null) || ((listener.getErrorCallback() != null
                    && listener.getErrorCallback().onPreIntercept()))) {
                // Cancelling here means onStart is skipped and no dialog is created for a
                // collected context or an intercepted request.
                cancel(true);
                return;
            }
            if (listener.getErrorCallback() != null) {
                listener.getErrorCallback().onStart();
            }
            // The loading dialog is used only when the session's access token is non-empty, and
            // that token is passed to createLoadingDialog; the context must also be a live
            // Activity.
            if (!TextUtils.isEmpty(listener.getAccessToken())
                    && context instanceof Activity
                    && ContextUtils.isActivityAlive((Activity) context)) {
                if (loadingDialog == null) {

                    loadingDialog = DialogHelper.createLoadingDialog(context, listener.getAccessToken(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click on the dialog hides it, cancels the task and reports
                            // onStopLoading, in that order.
                            getHandler();

                            cancel(true);

                            if (listener.getErrorCallback() != null) {
                                listener.getErrorCallback().onStopLoading();
                            }
                        }
                    });
                }
                getMainHandler();
            }
        }

        /**
         * 显示网络问题的错误信息
         */
        protected void showNetworkError() {
            // The toast needs a context, but onNetworkError is reported even when the context is
            // gone.
            Context context = contextRef.get();
            if (context != null) {

                ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_login_network_error"));
            }
            if (listener.getErrorCallback() != null) {
                listener.getErrorCallback().onNetworkError();
            }
        }

        public void startTask() {
            // API 11 and later pass BackgroundTask.THREAD_POOL_EXECUTOR to execute, while older
            // versions use executeSerial.
            if (Build.VERSION.SDK_INT >= 11) {
                execute(BackgroundTask.THREAD_POOL_EXECUTOR);
            } else {
                executeSerial();
            }
        }

    }

    /**
     * 请求的网络接口回调
     */
    public static abstract interface Callback {
    }

    /**
     * Implemented by the request's work; its raw-typed return value becomes the task result that
     * onPostExecute casts.
     */
    public static abstract interface NetworkCallback extends Callback {
        StandardBaseResult onExecuteEvdavanNetworkInterface();
    }

    /**
     * Callbacks shared by every request type; onPreIntercept returning true cancels the task
     * before onStart.
     */
    public static abstract interface CommonListener {

        /**
         * 网络请求开始回调
         */
        void onStart();

        /**
         * 网络请求需要停止时
         */
        void onStopLoading();

        /**
         * 接口请求结束回调（不管成功或失败）
         */
        void onEnd();

        /**
         * 返回true时拦截该请求
         */
        boolean onPreIntercept();

        /**
         * 没有网络连接回调
         */
        void onNoNetwork();

        /**
         * 网络连接失败（与服务器连接失败）回调
         */
        void onNetworkError();

    }

    /**
     * ResponseTask casts getErrorCallback to this type for its result branches, so error callbacks
     * of an ExecutableRequest are expected to implement it.
     */
    public static abstract interface ResultListener<T> extends CommonListener {

        /**
         * 请求成功回调
         *
         * @param result 接口返回的数据
         */
        void onSuccess(StandardBaseResult<T> result);

        /**
         * 接口返回失败结果回调，需要客户端判断错误信息并处理
         *
         * @param result 接口返回的数据
         */
        void onFail(StandardBaseResult<T> result);

        /**
         * token过期回调，需要客户端自行处理
         *
         * @param result 接口返回的数据
         */
        void onTokenInvalid(StandardBaseResult<T> result);

        /**
         * 是否展示错误信息
         *
         * @param result 接口返回的数据
         */
        boolean isShowError(StandardBaseResult<T> result);
    }

    /**
     * A no-op base to subclass: isShowError returns true, so FAILED and unlisted codes toast their
     * message, and onPreIntercept returns false, so no request is intercepted.
     */
    public static class DefaultListener<T> implements ResultListener<T> {

        @Override
        public boolean isShowError(StandardBaseResult<T> result) {
            return true;
        }

        @Override
        public void onSuccess(StandardBaseResult<T> result) {
        }

        @Override
        public void onFail(StandardBaseResult<T> result) {
        }

        @Override
        public void onTokenInvalid(StandardBaseResult<T> result) {
        }

        @Override
        public void onStopLoading() {

        }

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
        }

        @Override
        public boolean onPreIntercept() {
            return false;
        }

        @Override
        public void onNoNetwork() {
        }

        @Override
        public void onNetworkError() {
        }
    }
}
