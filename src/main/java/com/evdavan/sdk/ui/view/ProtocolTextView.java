/*
 * Shows one block of agreement text, built from string resources, in which two segments can be
 * tapped and each reports its own fixed address string to a listener. Every constructor ends in
 * init, which styles the view, installs the link movement method and sets the text built by
 * getProtocolContent. That method appends the pieces in order and records each linked segment's
 * start offset just before appending it. The listener can be set at any time after construction,
 * because each span reads the field only when it is tapped; with no listener set, a tap does
 * nothing.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.ResourceUtil;

/**
 * 协议链接文本控件
 *
 */
public class ProtocolTextView extends TextView {

    private final Context mContext;

    private OnProtocolClickListener mProtocolClickListener;

    public ProtocolTextView(Context context) {
        this(context, null);
    }

    public ProtocolTextView(Context context, @Nullable AttributeSet attrs) {
        // Delegates with -1 as defStyleAttr, so every constructor path reaches init.
        this(context, attrs, -1);
    }

    public ProtocolTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before init runs, because getProtocolContent and the spans' draw callbacks read
        // it.
        this.mContext = context;
        init();
    }

    private SpannableStringBuilder getProtocolContent() {
        String pre = ResourceUtil.getStringOrThrow(mContext, "lib_sign_in_to_agree");
        // The lib_title_number resource is used as a format pattern that wraps the agreement
        // title; the policy title is wrapped by the same pattern.
        String protocol = String.format(ResourceUtil.getStringOrThrow(mContext, "lib_title_number"),
                ResourceUtil.getStringOrThrow(mContext, "lib_wanmei_user_agreement"));
        String and = ResourceUtil.getStringOrThrow(mContext, "lib_protocol_and");
        String policy = String.format(ResourceUtil.getStringOrThrow(mContext, "lib_title_number"),
                ResourceUtil.getStringOrThrow(mContext, "lib_wanmei_personal_information_policy"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(pre);
        // The offset is taken after the prefix is appended, so the span range [protocolStart,
        // length) covers only the formatted title; SPAN_EXCLUSIVE_EXCLUSIVE keeps the connector
        // appended next from joining the span.
        int protocolStart = spannableStringBuilder.length();
        spannableStringBuilder.append(protocol);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mProtocolClickListener != null) {
                    mProtocolClickListener.onProtocolClick("https://www.portal.example/safestatic/contract.html");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default link underline and applies the named color resource, which is
                // looked up again on every draw.
                ds.setUnderlineText(false);
                ds.setColor(ResourceHelper.getColorByName(mContext, "evdavan_login_privacy_link_text_color"));
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, protocolStart, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(and);
        int privacyStart = spannableStringBuilder.length();
        spannableStringBuilder.append(policy);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (mProtocolClickListener != null) {
                    mProtocolClickListener.onProtocolClick("https://www.portal.example/safestatic/privacy.html");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceHelper.getColorByName(mContext, "evdavan_login_privacy_link_text_color"));
            }
        };
        spannableStringBuilder.setSpan(clickableSpan1, privacyStart, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private void init() {
        setLineSpacing(8, 1);
        setIncludeFontPadding(false);
        // A transparent highlight stops a tapped link from showing a selection background.
        setHighlightColor(Color.TRANSPARENT);
        // Without this movement method, taps are not routed to the ClickableSpans and onClick
        // never fires.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(getProtocolContent());
    }

    public void setProtocolClickListener(OnProtocolClickListener protocolClickListener) {
        mProtocolClickListener = protocolClickListener;
    }

    /**
     * Receives the address string that belongs to whichever of the two links was tapped.
     */
    public interface OnProtocolClickListener {
        void onProtocolClick(String url);
    }
}
