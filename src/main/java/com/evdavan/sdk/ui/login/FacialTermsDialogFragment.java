/*
 * Shows a dialog asking the user to accept terms for face recognition. The terms page loads in a
 * WebView, and two buttons report the choice to a FaceTermsListener before dismissing. The URL
 * travels through the fragment arguments from newInstance to onCreate. onCreateView inflates the
 * layout and records the Activity as context, and initViews needs that context when it binds views
 * and wires the buttons. A configuration change rebuilds the content by repeating onCreateView and
 * initViews inside the existing root view.
 */
package com.evdavan.sdk.ui.login;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseWebViewClient;
import com.evdavan.sdk.ui.view.TitleSampleLayout;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 人脸识别协议同意弹窗
 *
 */

public class FacialTermsDialogFragment extends DialogFragment {

    @ViewMapping(str_ID = "title_layout")
    private TitleSampleLayout titleLayout;
    @ViewMapping(str_ID = "webview")
    private WebView webView;
    @ViewMapping(str_ID = "btn_positive")
    private Button positiveButton;
    @ViewMapping(str_ID = "btn_negative")
    private Button negativeButton;

    private Context context;
    private FaceTermsListener listener;
    private String termsUrl;

    /**
     * The Context is used only to look up the dialog style. The URL may be null or empty, in which
     * case initViews falls back to a built-in default page.
     */
    public static FacialTermsDialogFragment newInstance(Context context, String url) {
        FacialTermsDialogFragment fragment = new FacialTermsDialogFragment();

        Bundle args = new Bundle();
        args.putString("terms_url", url);

        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, ResourceUtil.getStyleId(context, "LibDialog"));
        return fragment;
    }

    private void initViews(View contentView) {
        // Touches outside the dialog do not close it, so it goes away only through the buttons or
        // the back key.
        getDialog().setCanceledOnTouchOutside(false);
        // Fills the ViewMapping fields from this view; every use of those fields below depends on
        // this running first.
        ViewInjector.injectViews(this, contentView);
        WebSettings setting = webView.getSettings();
        // The cache is bypassed so the terms page is loaded from the network each time.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        titleLayout.setReturnListener(null);
        titleLayout.showSolidLine();
        titleLayout.setTitle(ResourceUtil.getStringOrThrow(context, "lib_tips_title"));
        // Links followed inside the page go to TermsWebViewClient, which opens them through
        // ActivityContainer.
        webView.setWebViewClient(new TermsWebViewClient(context));

        if (TextUtils.isEmpty(termsUrl)) {
            termsUrl = "https://static.example/facial/facecontract.html";
        }
        webView.loadUrl(termsUrl);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, both buttons only dismiss the dialog.
                if (listener != null)
                    listener.onPositiveClick(v);
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onNegativeClick(v);
                dismiss();
            }
        });
    }

    public void setListener(FaceTermsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getView is null when no view exists yet or it has been destroyed, and then nothing is
        // rebuilt.
        ViewGroup contentViewGroup = (ViewGroup) getView();
        if (contentViewGroup != null) {
            contentViewGroup.removeAllViewsInLayout();
            // Calls onCreateView directly, so the cutout and translucency setup for the dialog
            // window runs again.
            View newContentView = onCreateView(getActivity().getLayoutInflater(), contentViewGroup, null);
            initViews(newContentView);
            contentViewGroup.addView(newContentView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.termsUrl = getArguments().getString("terms_url");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        ScreenUtils.setDialogCutoutMode(getDialog());
        if (ConfigManager.getInstance().shouldShowFastLogin(context)) {
            ScreenUtils.setTranslucent(getDialog().getWindow());
        }
        // Inflated without a parent, so the inflater does not apply the XML root's layout params.
        return inflater.inflate(ResourceUtil.getLayoutId(context, "lib_dialog_facial_terms"), null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    private static class TermsWebViewClient extends BaseWebViewClient {

        private final Context context;

        private TermsWebViewClient(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public boolean urlIntercept(WebView view, String url) {
            // Opens the link in ActivityContainer under the terms title and returns true for every
            // URL.
            ActivityContainer.openUrl(context, ResourceUtil.getStringOrThrow(context, "lib_tips_title"), url);
            return true;
        }
    }
}
