/*
 * Shows the terms text passed as "sevice_terms_url". When the text contains both "https" and
 * "index", the part from the first "https" through the end of the first "index" is colored as a
 * link, and the go button opens that part in a web intent. Otherwise the go button is hidden and
 * the text is shown plain. Cancel closes the activity.
 */
package com.evdavan.sdk.ui.login;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.ViewInjector;

public class ServiceTermsFragment extends BaseFragment{
    @ViewMapping(str_ID = "lib_textview")
    protected TextView termsTextView;

    @ViewMapping(str_ID = "lib_btn_cancel")
    protected Button cancelButton;

    @ViewMapping(str_ID = "lib_btn_goto")
    protected Button gotoButton;

    private String termsUrl = null;


    protected void bindTermsText() {

        final int startPosition = termsUrl.indexOf("https");
        int endPosition = termsUrl.indexOf("index");
        if (startPosition != -1 && endPosition != -1) {
            endPosition += "index".length();
            final String linkUrl = termsUrl.substring(startPosition, endPosition);
            SpannableStringBuilder builder = new SpannableStringBuilder(termsUrl);
            builder.setSpan(new ForegroundColorSpan(ResourceHelper.getColorByName(mContext,"evdavan_login_privacy_link_text_color")), startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termsTextView.setText(builder);
            gotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(ActivityContainer.createWebIntent(mContext, linkUrl));
                }
            });
        }
        else{
            gotoButton.setVisibility(View.GONE);
            termsTextView.setText(termsUrl);
        }
        // The plain color is applied to the whole text after setText; the ForegroundColorSpan
        // still overrides it for the link range.
        termsTextView.setTextColor(ResourceHelper.getColorByName(mContext, "evdavan_login_privacy_text_color"));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setFragmentSize(5);
        if(getArguments()!=null){
            // Left null when the key is absent; bindTermsText reads it directly.
            termsUrl = getArguments().getString("sevice_terms_url",null);
        }
    }

    @Override
    protected void onInitTitle(boolean isAdded) {
        super.onInitTitle(true);
        hideTitleLeftArrow();
        showSolidLine();
        mTitleLayout.setTitle(getResString("lib_serve_terms_tips"));
    }

    @Override
    protected View onInitView(View contentView) {

        // The background is made transparent before inflating, and the views are injected before
        // bindTermsText uses them.
        setBackgroundTransparent();
        contentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_kind_tips"), null);
        ViewInjector.injectViews(this, contentView);
        bindTermsText();
        return contentView;
    }
}
