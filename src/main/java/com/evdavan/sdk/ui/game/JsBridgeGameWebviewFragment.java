/*
 * Adds a JavaScript bridge to the game support page. An object named evdavanCallNative is
 * registered before the parent setup runs, and its callback replies to the page by running
 * action(data) as script. The title bar loses its left arrow, its close button acts as back, and
 * the title text is 15sp dark gray.
 */
package com.evdavan.sdk.ui.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import com.evdavan.sdk.jsbridge.JsCallActionCallback;
import com.evdavan.sdk.jsbridge.EvdavanCallNative;

public class JsBridgeGameWebviewFragment extends GameSupportWebviewFragment {

    private void runJavascript(String action) {
        // Below KitKat the javascript: URL goes through loadUrl, which returns nothing. From
        // KitKat on, evaluateJavascript runs it and the null callback drops any result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl(action); //not return
        } else {
            mWebView.evaluateJavascript(action, null);
        }
    }

    @Override
    protected void onInitTitle(boolean fromXml) {
        super.onInitTitle(fromXml);
        hideTitleLeftArrow();
        mTitleLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleLayout.getTitleView().setTextColor(Color.rgb(0x33, 0x33, 0x33));
        mTitleLayout.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    @Override
    protected View onInitView(View contentView) {
        // Set before super.onInitView so the base class sees 3 while it builds the view.
        sReflectLayer = 3;
        return super.onInitView(contentView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onInitViewDataAndAction() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // For example, action "onPay" with data {"ok":1} runs javascript:onPay({"ok":1}). The data
        // is inserted as-is, so it must be a valid JavaScript expression.
        mWebView.addJavascriptInterface(new EvdavanCallNative(mContext, new JsCallActionCallback() {
            @Override
            public void onCallAction(String action, String data) {
                // 通知H5 do action
                runJavascript(String.format("javascript:%s(%s)", action, data));
            }
        }), "evdavanCallNative");
        // The parent runs last, so both interfaces are registered before its loadUrl.
        super.onInitViewDataAndAction();
    }
}
