/*
 * Shows a slider captcha web page in a dialog and passes its outcome to a listener. newInstance
 * stores the login data in the arguments, and onCreate reads it back. onViewCreated injects the
 * views, disables caching and registers the "sliderCaptcha" JavaScript bridge before loading the
 * captcha URL. The page reports through the bridge: verification notifies the listener and
 * dismisses the dialog, close notifies cancellation, and JS callbacks are run back in the page.
 * The web clients toggle the progress bar and the error layout, and a loadFailed flag keeps the
 * error state from being hidden when the page finishes.
 */
package com.evdavan.sdk.ui.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.CaptchaRequest;
import com.evdavan.sdk.bean.CaptchaResult;
import com.evdavan.sdk.bean.WanmeiLoginData;
import com.evdavan.sdk.jsbridge.SliderCaptchaCallNative;
import com.evdavan.sdk.ui.view.webkit.HybridWebChromeClient;
import com.evdavan.sdk.ui.view.webkit.HybridWebView;
import com.evdavan.sdk.ui.view.webkit.HybridWebViewClient;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * A dialog fragment that shows the slider captcha page in a web view.
 */
public class SliderCaptchaDialogFragment extends DialogFragment {

    /**
     * Implemented by the host and registered through setListener. onCaptchaVerified receives the
     * bridge's result, and onCaptchaCancelled fires when the page closes.
     */
    public interface SliderCaptchaListener {
        void onCaptchaVerified(CaptchaResult result);

        void onCaptchaCancelled();
    }

    @ViewMapping(str_ID = "lib_hybridwebview")
    private HybridWebView webView;

    @ViewMapping(str_ID = "lib_webview_progressbar")
    public ProgressBar progressBar;

    @ViewMapping(str_ID = "Lib_net_error_layout")
    protected View networkErrorLayout;

    /**
     * Supplies the captcha key, token and URL. It is read from the "login_data" argument in
     * onCreate and dereferenced in onViewCreated, so the dialog must be built with that argument.
     */
    private WanmeiLoginData loginData;

    /**
     * Set to the host activity in onCreateView, and then passed to the bridge and both web
     * clients.
     */
    private Context context;

    /**
     * May be null; every bridge callback checks it before use.
     */
    private SliderCaptchaListener listener;

    /**
     * The context is used only to resolve the "LibDialog" style id; it is not kept.
     */
    public static SliderCaptchaDialogFragment newInstance(Context context, WanmeiLoginData loginData) {
        SliderCaptchaDialogFragment captchaDialog = new SliderCaptchaDialogFragment();
        captchaDialog.setStyle(STYLE_NORMAL, ResourceUtil.getStyleId(context, "LibDialog"));
        Bundle args = new Bundle();
        args.putParcelable("login_data", loginData);
        captchaDialog.setArguments(args);
        return captchaDialog;
    }

    /**
     * Builds the request from the captcha key and token and exposes the bridge under
     * "sliderCaptcha". It runs before loadUrl so the page can reach the bridge when it loads.
     */
    private void initSliderCaptcha() {
        CaptchaRequest captchaRequest = new CaptchaRequest(loginData.getCaptchaKey(), loginData.getCaptchaToken());
        webView.addJavascriptInterface(new SliderCaptchaCallNative(context, captchaRequest, new SliderCaptchaCallNative.Callback() {
            @Override
            public void onVerified(CaptchaResult result) {
                if (listener != null) {
                    listener.onCaptchaVerified(result);
                }
                // The listener is notified before the dismiss. onClose, by contrast, only notifies
                // and leaves dismissal to others.
                SliderCaptchaDialogFragment.this.dismiss();
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onCaptchaCancelled();
                }
            }

            @Override
            public void onJsCallback(String callbackId, String result) {
                // Wraps the result as an argument: callbackId "cb" with result "{}" becomes
                // "javascript:cb({})", so result must already be a valid JavaScript expression.
                runJavascript(String.format("javascript:%s(%s)", callbackId, result));
            }
        }), "sliderCaptcha");
    }

    /**
     * evaluateJavascript exists only from API 19, so older devices run the script as a javascript:
     * URL instead; the returned value is ignored.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void runJavascript(String javascript) {
        if (Build.VERSION.SDK_INT < 19) {
            webView.loadUrl(javascript);
        } else {
            webView.evaluateJavascript(javascript, null);
        }
    }

    public void setListener(SliderCaptchaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loginData = getArguments().getParcelable("login_data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        return inflater.inflate(ResourceUtil.getLayoutId(context, "lib_dialog_slider_captcha"), null);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInjector.injectViews(this, view);
        // Forces a fresh fetch of the captcha page on every load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        initSliderCaptcha();
        webView.setWebViewClient(new CaptchaWebViewClient(context));
        webView.setWebChromeClient(new CaptchaWebChromeClient(context));
        webView.loadUrl(loginData.getCaptchaUrl());
    }

    private class CaptchaWebChromeClient extends HybridWebChromeClient {

        public CaptchaWebChromeClient(@NonNull Context context) {
            super(context);
        }

        @Override public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }
    }

    private class CaptchaWebViewClient extends HybridWebViewClient {

        protected CaptchaWebViewClient(@NonNull Context context) {
            super(context);
        }

        /**
         * Set by any error callback. While true, onPageFinished hides only the progress bar and
         * leaves the error layout shown.
         */
        private boolean loadFailed = false;

        protected void showErrorState() {
            networkErrorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            if (!loadFailed) {
                networkErrorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * From API 23 the request-based overload below handles errors, so this one returns early
         * to avoid acting twice.
         */
        @Override public void onReceivedError(WebView view, int errorCode, String description,
                                              String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            showErrorState();
            loadFailed = true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            showErrorState();
            loadFailed = true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Main-frame failures always show the error state. A subresource failure shows it too
            // unless its path ends in "/favicon.ico", which is only logged; for example, a 404 on
            // a subresource "/favicon.ico" just logs, while a 500 on any other path shows the
            // error.
            if (request.isForMainFrame() || !request.getUrl().getPath().endsWith("/favicon.ico")) {
                showErrorState();
                loadFailed = true;
            } else {
                Logger.logError("SliderCaptchaDialogFragment", "favicon.ico onReceivedHttpError" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }
}
