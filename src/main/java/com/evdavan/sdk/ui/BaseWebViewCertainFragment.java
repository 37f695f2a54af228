package com.evdavan.sdk.ui;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.ui.view.WebViewControlLayout;
import com.evdavan.sdk.util.ViewInjector;

/**
 * Base for the web page screens. The content is lib_fragment_webview; its views are injected into
 * the ViewMapping fields of this class and of sReflectLayer - 1 subclasses above it, then the
 * subclass sets up the page in onInitViewDataAndAction.
 */
public abstract class BaseWebViewCertainFragment extends BaseFragment {
    /**
     * Number of classes, from the runtime class upwards, whose fields are injected.
     */
    public static int sReflectLayer = 2;

    @ViewMapping(str_ID = "lib_webview", type = "id")
    protected WebView mWebView;
    @ViewMapping(str_ID = "lib_webview_control", type = "id")
    protected WebViewControlLayout mControlLayout;
    @ViewMapping(str_ID = "Lib_net_error_layout", type = "id")
    protected View mNetErrorLayout;
    @ViewMapping(str_ID = "lib_serveTerms_layout", type = "id")
    protected View mServeTermsLayout;

    @Override
    protected View onInitView(View contentView) {
        View rootView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_webview"), null);
        ViewInjector.injectViewsWithDepth(this, rootView, sReflectLayer);
        View retry = rootView.findViewById(getResViewId("Lib_net_error_try_again"));
        if (retry != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorRetry();
                }
            });
        }
        onInitViewDataAndAction();
        return rootView;
    }

    protected abstract void onInitViewDataAndAction();

    /**
     * Called from the retry button of the network error view.
     */
    protected void onErrorRetry() {
    }

    protected String getFragmentTag() {
        return getClass().getSimpleName();
    }

    /**
     * Chrome client with the file chooser hook that older WebViews call by name.
     */
    public class MyBaseWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }
    }
}
