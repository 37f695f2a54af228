/*
 * Dialog that shows one page in a WebView inflated from resources looked up by name. When loading
 * fails, the WebView is swapped for a network error panel with a retry button. configure must be
 * called before the first show, because onCreate inflates the views and loads the stored url right
 * away. The inner DialogWebViewClient tracks load errors and toggles the error panel. Its
 * anonymous subclass in initWebView also reports the configured url when reportErrors is set. show
 * sizes the window to 540dp along one axis, depending on orientation.
 */
package com.brimemex.userterm.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.userterm.DfgaUserTermReporter;
import com.brimemex.userterm.ResourceHelper;
import com.brimemex.userterm.util.DimenUtil;
import com.brimemex.userterm.util.NetworkChecker;
import com.evdavan.sdk.ui.view.WebViewControlLayout;

public class WebViewDialog extends Dialog {

    View netErrorLayout;

    private WebViewControlLayout controlLayout;
    WebView webView;
    private ProgressBar progressBar;

    String url;
    /**
     * Overwritten by configure; UserTermManager passes false for the compliance page.
     */
    boolean reportErrors = true;

    private TextView titleText, goBackText, netErrorTip;

    private Button retryButton;

    private Context context;

    private int channelId;

    public WebViewDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initViews() {
        // The layout, ids and strings are resolved by name at runtime through ResourceHelper, so
        // these names must match the packaged resources exactly.
        View webView = LayoutInflater.from(getContext()).inflate(ResourceHelper.getIdentifier(getContext(), "lib_tip_fragment_webview", "layout"), null);
        this.webView = webView.findViewById(ResourceHelper.getIdentifier(getContext(), "lib_tip_webview", "id"));
        controlLayout = webView.findViewById(ResourceHelper.getIdentifier(getContext(), "lib_tip_webview_control", "id"));
        progressBar = webView.findViewById(ResourceHelper.getIdentifier(getContext(), "lib_tip_webview_progressbar", "id"));

        netErrorLayout = webView.findViewById(ResourceHelper.getIdentifier(getContext(), "Lib_tip_net_error_layout", "id"));
        titleText = webView.findViewById(ResourceHelper.getIdentifier(getContext(), "lib_tip_webview_title", "id"));
        goBackText = webView.findViewById(ResourceHelper.getIdentifier(getContext(), "lib_tip_webview_goback", "id"));
        netErrorTip = webView.findViewById(ResourceHelper.getIdentifier(getContext(), "Lib_tip_net_error_tip", "id"));
        retryButton = webView.findViewById(ResourceHelper.getIdentifier(getContext(), "Lib_tip_net_error_try_again", "id"));

        // The error panel texts come from string resources, while the title is fixed text.
        netErrorTip.setText(ResourceHelper.getString(getContext(), "Lib_tip_net_error_tip"));
        retryButton.setText(ResourceHelper.getString(getContext(), "Lib_tip_net_error_try_again"));
        titleText.setText("法律条款");

        // The control bar may be absent from the layout; when present it is hidden.
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }

        // The client must be set before loadUrl so that the first page's start and error callbacks
        // reach it. url must already have been set by configure.
        initWebView();

        setContentView(webView);
        this.webView.loadUrl(url);
    }

    private void initWebView() {
        // JavaScript and DOM storage are enabled for the loaded pages. A fixed text zoom of 100
        // ignores the system font scale.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new DialogWebViewClient() {
            @Override
            protected void showNetError() {
                // Replaces the base panel switch. It also reports the dialog's configured url,
                // which may differ from the page that actually failed.
                netErrorLayout.setVisibility(View.VISIBLE);
                WebViewDialog.this.webView.setVisibility(View.GONE);
                if (reportErrors) {
                    DfgaUserTermReporter.INSTANCE.reportSubpageError(WebViewDialog.this.getContext(), url);
                }
            }

            @Override
            public boolean shouldLoadUrl(WebView view, String url) {
                // Returning false means every navigation that passes the network check loads
                // inside this WebView.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                netErrorLayout.setVisibility(View.GONE);
                WebViewDialog.this.webView.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new DialogChromeClient());
    }

    private void initListeners() {
        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView history first and closes the dialog only when
                // there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Dismiss is skipped when the context fails DeviceInfo's activity check, which
                    // leaves the dialog open.
                    if (DeviceInfo.isActivityValid("WebViewDialog", context)) {
                        WebViewDialog.this.dismiss();
                    } else {
                        FatigueLog.logError("WebViewDialog", "initListener mReturnText context not invalid!!!");
                    }
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });
    }

    private void retryLoad() {
        netErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // The reload is issued before the network check. When offline, the error panel comes
        // straight back and the check also shows a toast.
        webView.reload();
        NetworkChecker networkChecker = NetworkChecker.getInstance(getContext());
        if (!networkChecker.isNetworkAvailable()) {
            netErrorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            netErrorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the values. They take effect when onCreate runs on the first show, so calling
     * this later does not change the loaded page.
     */
    public void configure(String url, boolean reportErrors, int channelId) {
        this.url = url;
        this.reportErrors = reportErrors;
        this.channelId = channelId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        initListeners();
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), once the window exists and onCreate
        // has run.
        super.show();
        // Touches outside do not dismiss the dialog, but the back key still can, since cancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());

            int orientation = getContext().getResources().getConfiguration().orientation;
            // In landscape the window is 540dp wide and full height. In portrait it is full width
            // and 540dp tall. dp values are converted to pixels by DimenUtil.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = DimenUtil.dpToPx(getContext(), 540);
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = DimenUtil.dpToPx(getContext(), 540);
            }
            window.setAttributes(lp);
            // Runs the dialog window fullscreen and uses the no-animation style looked up by name.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setWindowAnimations(ResourceHelper.getIdentifier(getContext(), "LibTipDialog_NoAnimationDialog", "style"));
        }
    }

    protected abstract class DialogWebViewClient extends BaseWebViewClient {

        /**
         * Set by every error callback and never cleared, so after one failure onPageFinished stops
         * hiding the error panel, even for later pages.
         */
        private boolean errorOccurred = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            FatigueLog.logDebug("WebViewDialog", "onPageFinished: " + url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Only a load with no recorded error restores the page view when it finishes.
            if (!errorOccurred) {
                netErrorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FatigueLog.logDebug("WebViewDialog", "onPageStarted: " + url);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Each new load starts with the page visible and the error panel hidden; an error
            // callback may switch them back.
            netErrorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Let onReceivedError(WebView, WebResourceRequest, WebResourceError) handle the error.
                return;
            }

            // Before API 23, every error reported here shows the panel, whether or not it concerns
            // the main frame.
            showNetError();
            errorOccurred = true;
        }

        @TargetApi(21)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A subresource failure sets the flag but leaves the page visible; only a main frame
            // failure shows the panel.
            if (request.isForMainFrame()) {
                showNetError();
            }
            errorOccurred = true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            Boolean isMainFrame = request.isForMainFrame();
            // Shows the panel for any main frame HTTP error, and for any subresource except a
            // favicon path. For example, a 404 on /favicon.ico only sets the flag.
            if (isMainFrame || !request.getUrl().getPath().endsWith("/favicon.ico")) {
                showNetError();
            }
            errorOccurred = true;
        }

        /**
         * Default panel switch. The anonymous subclass in initWebView overrides it to also report
         * the error.
         */
        protected void showNetError() {
            netErrorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    protected final class DialogChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            // WebView progress runs from 0 to 100, which matches the progress bar's default
            // maximum.
            progressBar.setProgress(progress);
        }

        @Override
        public void onReceivedTitle(final WebView view, String title) {
            super.onReceivedTitle(view, title);
            FatigueLog.logDebug("GameWebviewFragment", "TITLE=" + title);
        }
    }
}
