/*
 * Hosts an in-app web page with back, forward, home, refresh and close buttons. onInitData reads
 * the "URL" argument, trims it and adds an https scheme when none is present. onInitView then
 * inflates the layout, fills the annotated fields through ViewInjector and calls bindListeners,
 * which needs those fields set. The WebView clients keep the refresh icon animation, the
 * back/forward enabled state and the progress bar in step with page loads.
 */
package com.evdavan.sdk.ui.theme2;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 数据中心
 */
public class GameDataFragment extends BaseFragment {
    /**
     * Each annotated field is filled by ViewInjector.injectViews in onInitView, matched by
     * resource name, and is null before that.
     */
    @ViewMapping(str_ID = "progressBar", type = "id")
    private ProgressBar progressBar;
    @ViewMapping(str_ID = "backward_btn", type = "id")
    private ImageButton backButton;
    @ViewMapping(str_ID = "forward_btn", type = "id")
    private ImageButton forwardButton;
    @ViewMapping(str_ID = "home_btn", type = "id")
    private ImageButton homeButton;
    @ViewMapping(str_ID = "refresh_btn", type = "id")
    private ImageButton refreshButton;
    @ViewMapping(str_ID = "close_btn", type = "id")
    private ImageButton closeButton;
    @ViewMapping(str_ID = "webview", type = "id")
    private WebView webView;
    /**
     * The normalized start page. It is set in onInitData and used for the first load and by the
     * home button; it stays null when there are no arguments.
     */
    private String url;

    /**
     * setupWebView runs first so that both clients are attached before the loadUrl at the end of
     * this method.
     */
    private void bindListeners (){
        setupWebView();
        // Back and forward start disabled; onPageFinished enables them from the WebView's history.
        backButton.setEnabled(false);
        backButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()){
                    webView.goBack();
                }
            }
        });
        forwardButton.setEnabled(false);
        forwardButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(webView.canGoForward()){
                    webView.goForward();
                }
            }
        });
        homeButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Home loads the normalized start URL again rather than stepping back through
                // history.
                webView.loadUrl(url);
            }
        });
        refreshButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        closeButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it steps back in web history when it can
                // and only leaves the fragment when there is no history left.
                onBackPressed();
            }
        });
        webView.loadUrl(url);
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Returning false keeps every link inside this WebView instead of handing it to another
        // app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Switches the refresh button to its loading drawable and spins it until
                // onPageFinished.
                refreshButton.setBackgroundResource(CommonHelper.getResourceId(mContext, "lib_gamedata_refresh2", "drawable"));
                Animation anim = AnimationUtils.loadAnimation(mContext, getResAnimId("lib_gamedata_loading_anim"));
                refreshButton.startAnimation(anim);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Removes the loading animation started in onPageStarted and restores the idle
                // refresh icon.
                refreshButton.setAnimation(null);
                refreshButton.setBackgroundResource(getResDrawableId("lib_gamedata_refresh1"));
                // Back and forward availability is re-read after each finished page, so the
                // buttons follow the history.
                if(webView.canGoBack()){
                    backButton.setEnabled(true);
                }else{
                    backButton.setEnabled(false);
                }
                if(webView.canGoForward()){
                    forwardButton.setEnabled(true);
                }else{
                    forwardButton.setEnabled(false);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows load progress and is reset to 0 once it reaches 100. For
                // example, 60 shows 60, and 100 empties the bar.
                progressBar.setProgress(newProgress);
                if(newProgress >= 100){
                    progressBar.setProgress(0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key also walks web history first and only passes on to the base class
        // when there is none.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            url = getArguments().getString("URL").trim();
            if(!url.startsWith("https://") && !url.startsWith("http://")){
                url = "https://" + url;
            }
        }
    }

    @Override
    protected View onInitView(View container) {
        // Injection has to happen before bindListeners, which uses the injected buttons and
        // WebView.
        View view = mActivity.getLayoutInflater().inflate(CommonHelper.getLayoutId(mContext, "lib_activity_gamedata"), null);
        ViewInjector.injectViews(this, view);
        bindListeners();
        return view;
    }

}
