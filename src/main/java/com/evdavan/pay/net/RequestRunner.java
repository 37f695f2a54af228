/*
 * Runs API requests through a single shared instance. execute checks its arguments and the
 * network, then starts a RequestTask around the Request. The task lets the callback intercept,
 * shows an optional loading dialog, and gets an ApiResponse from the request's RequestProvider.
 * handleResult then maps the response code to one ResultCallback method, with toasts for failures.
 * The Context is held weakly: a missing context cancels the task before it runs, and unless the
 * request ignores null context, the result is then dropped with no callback.
 */
package com.evdavan.pay.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.util.NetworkUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ToastUtils;

import java.lang.ref.WeakReference;

public class RequestRunner {
    private static final String LOG_TAG = "j";
    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance returns
     * this same object on every call.
     */
    private static final RequestRunner INSTANCE = new RequestRunner();

    private RequestRunner() {
    }

    public static final RequestRunner getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IllegalArgumentException when either argument is null. With no network the task is
     * never built: only onNoNetwork runs, so onBeforeRequest and onRequestFinished are not called
     * and nothing is retried.
     */
    public void execute(Context context, Request request) {
        if (context == null || request == null) {
            throw new IllegalArgumentException("params is null");
        }
        if (!NetworkUtil.getInstance(context).isNetworkAvailable()) {
            if (request.getCallback() != null) {
                request.getCallback().onNoNetwork();
            }
            return;
        }
        new RequestTask(context, request).start();
    }

    /**
     * Empty marker type; RequestProvider extends it, and fetchResponse casts the request's
     * provider to RequestProvider before using it.
     */
    public interface RequestMarker {
    }

    /**
     * Lifecycle hooks that need no response body; ResultCallback adds the per-code outcome methods
     * that handleResult calls.
     */
    public interface TaskCallback {
        boolean isInterceptRequest();/*请求是否被拦截*/

        void onBeforeRequest();/*请求开始时调用*/

        void onNetworkError(); /*请求出错误*/

        void onRequestFinished();/*请求结束*/

        void onNoNetwork();

        /**
         * Called from the loading dialog's click listener, after the dialog is dismissed and the
         * task cancelled.
         */
        void onRetry();

        /**
         * Read only by showErrorToast; the toast in showNetworkError is shown whatever this
         * returns.
         */
        boolean shouldShowErrorToast();
    }

    /**
     * createRequest performs the call and returns its ApiResponse; returning null makes
     * handleResult take the network-error path.
     */
    public interface RequestProvider<T> extends RequestMarker {
        ApiResponse<T> createRequest();
    }

    public interface ResultCallback<T> extends TaskCallback {
        void onSuccess(ApiResponse<T> apiResponse);

        void onInvalidToken(ApiResponse<T> apiResponse);/*Token失效*/

        void onFailed(ApiResponse<T> apiResponse);/*请求失败*/
    }

    /**
     * No-op implementation for subclassing: it never intercepts and lets error toasts show, so
     * callers override only the outcomes they need.
     */
    public static class DefaultResultCallback<T> implements ResultCallback<T> {
        public void onNoNetwork() {
        }

        public void onSuccess(ApiResponse<T> apiResponse) {
        }

        public void onBeforeRequest() {
        }

        public void onInvalidToken(ApiResponse<T> apiResponse) {
        }

        public void onFailed(ApiResponse<T> apiResponse) {
        }

        public boolean isInterceptRequest() {
            return false;
        }

        public void onRetry() {
        }

        public void onRequestFinished() {
        }

        public void onNetworkError() {
        }

        public boolean shouldShowErrorToast() {
            return true;
        }
    }

    /**
     * Keeps only a weak reference to the context and re-reads contextRef at each step, since it
     * may become null between them.
     */
    public class RequestTask extends BackgroundTask {
        protected WeakReference<Context> contextRef;
        protected BaseRequest config;
        /**
         * Created lazily in onPreExecute and reused for this task; stays null when the request has
         * no loading message, which makes showLoadingDialog and dismissLoading do nothing.
         */
        private Dialog loadingDialog;

        public RequestTask(Context context, BaseRequest baseRequest) {
            this.contextRef = new WeakReference<>(context);
            this.config = baseRequest;
        }

        @Override
        protected void onPreExecute() {
            Context context = this.contextRef.get();
            // Precedence groups this as "context missing" OR ("callback present" AND
            // "intercepting"); either case cancels the task before onBeforeRequest is called.
            if (context == null || this.config.getCallback() != null && this.config.getCallback().isInterceptRequest()) {
                cancel(true);
                return;
            }
            if (this.config.getCallback() != null) {
                this.config.getCallback().onBeforeRequest();
            }

            if (!TextUtils.isEmpty(this.config.getLoadingMessage())) {
                if (this.loadingDialog == null) {
                    this.loadingDialog = com.evdavan.pay.util.LoadingDialog.createLoadingDialog(context, this.config
                            .getLoadingMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the dialog abandons this attempt: the dialog closes, the
                            // task is cancelled, and onRetry lets the caller decide whether to
                            // send a new request.
                            dismissLoading();
                            cancel(true);
                            if (config.getCallback() != null) {
                                config.getCallback().onRetry();
                            }
                        }
                    });
                }

                showLoadingDialog();
            }
        }

        @Override
        protected ApiResponse doInBackground(Object... objects) {
            return fetchResponse(objects);
        }

        /**
         * Returns the provider's response, or null when the request has no provider; null later
         * takes the network-error path in handleResult.
         */
        protected ApiResponse fetchResponse(Object... objects) {
            if (this.config.getRequestProvider() != null) {
                return ((RequestProvider) this.config.getRequestProvider()).createRequest();
            }
            return null;
        }

        /**
         * 最后线程请求结果处理
         */
        protected void handleResult(ApiResponse apiResponse) {
            // With the context gone, the result is dropped unless isIgnoreNullContext is set, and
            // dropping it here also skips onRequestFinished. When it is ignored, processing goes
            // on with a null context, so the branches below check before using it.
            if (this.contextRef.get() == null) {
                if (!this.config.isIgnoreNullContext()) {
                    return;
                }
                Logger.logWarning(LOG_TAG, "onPostExecute: ignore context is null");
            }
            Context context = this.contextRef.get();
            dismissLoading();
            // A null response returns straight after the network-error handling, so
            // onRequestFinished is not called on this path, unlike code -1 below.
            if (apiResponse == null) {
                showNetworkError();
                return;
            } else {
                // Code 1 and any code other than -1, 0 and 10004 are handled alike: an optional
                // toast, then onFailed. For example, a response with code 100 falls to default and
                // reaches onFailed.
                switch (apiResponse.getCode()) {
                    case -1: /*网络错误*/
                        Logger.logDebug(LOG_TAG, "HttpResponseCode.NETWORK_ERROR");
                        showNetworkError();
                        break;
                    case 0: /*成功*/
                        Logger.logDebug(LOG_TAG, "HttpResponseCode.SUCCEED");
                        // The cast requires the callback to implement ResultCallback; a callback
                        // that is only a TaskCallback would throw ClassCastException here and in
                        // the other outcome casts.
                        if (this.config.getCallback() != null) {
                            ((ResultCallback) this.config.getCallback()).onSuccess(apiResponse);
                        }
                        break;
                    case 1: /*失败*/
                        Logger.logDebug(LOG_TAG, "HttpResponseCode.FAILED");
                        showErrorToast(apiResponse);
                        if (this.config.getCallback() != null) {
                            ((ResultCallback) this.config.getCallback()).onFailed(apiResponse);
                            break;
                        }
                        break;
                    case 10004: /*token失效*/
                        Logger.logDebug(LOG_TAG, "HttpResponseCode.INVALID_TOKEN");
                        // The toast appears only when getAccount returns an account, while
                        // clearAccount runs whenever the context exists; onInvalidToken is called
                        // after clearAccount.
                        if (context != null) {
                            if (AccountManager.getInstance(context).getAccount() != null) {
                                ToastUtils.showMessage(context, com
                                        .evdavan.pay.c.PayConstants.getString(context, "BaseResultAsyncTask_invalid_token"));
                            }
                            AccountManager.getInstance(context).clearAccount();
                        }
                        if (this.config.getCallback() != null) {
                            ((ResultCallback) this.config.getCallback()).onInvalidToken(apiResponse);
                            break;
                        }
                        break;
                    default:
                        Logger.logDebug(LOG_TAG, "HttpResponseCode.default");
                        showErrorToast(apiResponse);
                        if (this.config.getCallback() != null) {
                            ((ResultCallback) this.config.getCallback()).onFailed(apiResponse);
                            break;
                        }
                        break;
                }
            }
            // Reached after every code branch, but not after the null-response return or the
            // dropped-context return above.
            if (this.config.getCallback() != null) {
                this.config.getCallback().onRequestFinished();
            }
        }

        protected void showLoadingDialog() {
            if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
        }

        /**
         * Dismisses only when the context is an Activity that is not finishing; for any other
         * context, including null, it logs an error and leaves the dialog open.
         */
        protected void dismissLoading() {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                Context context = this.contextRef.get();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        this.loadingDialog.dismiss();
                    }
                } else {
                    Log.e(LOG_TAG,
                            "---------------Error! Dialog's context is not an Activity!----------------------");
                }
            }
        }

        protected void showNetworkError() {
            // The pay server did not answer: later requests go to the other of its two hosts.
            ApiUrls.switchHost(this.contextRef.get());
            // onNetworkError fires even when the context is gone; only the toast below depends on
            // it.
            if (this.config.getCallback() != null) {
                this.config.getCallback().onNetworkError();
            }
            if (this.contextRef.get() == null) {
                return;
            }
            Context context = this.contextRef.get();
            ToastUtils.showMessage(context, com.evdavan.pay.c.PayConstants.getString(context,
                    "BaseResultAsyncTask_netword_error"));
        }

        protected void showErrorToast(ApiResponse<?> apiResponse) {
            // A toast needs no callback or a callback that allows it, plus a live context; the
            // server's message is used, or a string resource when that message is empty.
            if (this.config.getCallback() == null || this.config.getCallback().shouldShowErrorToast()) {
                if (this.contextRef.get() != null) {
                    Context context = this.contextRef.get();
                    if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                        ToastUtils.showMessage(context, apiResponse.getMessage());
                    } else {
                        ToastUtils.showToast(context, ResourceUtil
                                .getStringOrThrow(context, "lib_pay_is_request_failed"));
                    }
                }
            }
        }

        public void start() {
            // SDK 11 and later run through THREAD_POOL_EXECUTOR, older versions through
            // executeSerial; either way the result comes back through onPostExecute to
            // handleResult.
            if (Build.VERSION.SDK_INT >= 11) {
                execute(THREAD_POOL_EXECUTOR, new Object[0]);
            } else {
                executeSerial(new Object[0]);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((ApiResponse) o);
        }
    }
}
