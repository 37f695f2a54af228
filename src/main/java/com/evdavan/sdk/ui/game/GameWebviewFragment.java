/*
 * Shows one game's page. onInitData reads a Game parcel from the arguments, the title uses its
 * name, and onInitViewDataAndAction hides the control bar, sets the URL and title handlers, then
 * loads the game's URL. http or https links ending in .apk go to an outside app, other network
 * links stay in the WebView, and other schemes become Intents. Back always leaves the fragment
 * without walking the page history.
 */
package com.evdavan.sdk.ui.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdavan.sdk.bean.Game;
import com.evdavan.sdk.ui.BaseWebViewCertainFragment;
import com.evdavan.sdk.util.Logger;

public class GameWebviewFragment extends BaseWebViewCertainFragment {

    private Game mGame;

    /**
     * 判断是否为apk链接
     */
    final boolean isApkUrl(String url) {
        // The check is case-sensitive and looks only at the string's end, so "x.apk" matches but
        // "x.apk?v=1" and "x.APK" do not.
        return url.endsWith(".apk");
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        if (null != getArguments()) {
            // mGame may stay null. Later steps then fall back to an empty title and an empty URL.
            mGame = getArguments().getParcelable("extraGame");
        }
    }

    @Override
    protected void onInitTitle(boolean fromXml) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(null != mGame ? mGame.getName() : "");
    }

    @Override
    protected void onInitViewDataAndAction() {
        mControlLayout.setVisibility(View.GONE);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (URLUtil.isNetworkUrl(url)) {
                    if (isApkUrl(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    return false;
                } else {
                    try {
                        final Intent intent;
                        // Same Intent handling as GameSupportWebviewFragment: a browsable-only
                        // target with the component and selector cleared, and failures logged but
                        // still consumed.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            startActivity(intent);
                        } else {
                            intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable(getFragmentTag(), "", e);
                    }
                    return true;
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-empty game name always beats the page's own title.
                if(mGame != null && !TextUtils.isEmpty(mGame.getName())){
                    mTitleLayout.setTitle(mGame.getName());
                }else {
                    mTitleLayout.setTitle(title);
                }
            }
        });

        // Loads an empty string when no Game was passed.
        mWebView.loadUrl(null != mGame ? mGame.getUrl() : "");
    }
}
