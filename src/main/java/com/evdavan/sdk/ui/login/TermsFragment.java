/*
 * Shows a service-terms page built from an HTML asset template in a WebView and asks the user to
 * agree or disagree. The first disagree tap reloads the same template filled with a second URL and
 * sets agreed. A second disagree tap notifies logout and finishes. Agree notifies login and,
 * depending on source, fetches user info or saves the terms status. A custom WebViewClient passes
 * a page meta value to a JavaScript bridge once loading ends and sends contract and privacy links
 * to a separate web page screen. Analytics events record each step.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseWebViewCertainFragment;
import com.evdavan.sdk.ui.BaseWebViewClient;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.util.ByteDecoder;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ViewInjector;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class TermsFragment extends BaseWebViewCertainFragment {

	/**
	 * Set true by the first disagree tap and never reset, so every later disagree tap exits.
	 */
	private boolean agreed = false;
	@ViewMapping(str_ID="lib_serveTerms_agreeButton", type="id")
	protected Button agreeButton;
	@ViewMapping(str_ID="lib_serveTerms_disagreeButton", type="id")
	protected Button disagreeButton;
	/**
	 * Both are null when the arguments leave them out.
	 */
	private String termsUrl = null;
	private String disagreeUrl = null;
	/**
	 * Both are read from the same asset. termsHtml feeds the first page and termsHtmlCopy feeds
	 * the disagree page. Each is null if its read fails.
	 */
	private String termsHtml, termsHtmlCopy;
	/**
	 * Selects the side effects: 0 fetches user info on agree, 1 saves the terms status on agree
	 * and disagree, and 2 or 3 turn on the page style script.
	 */
	private int source = 0;
	
	/**
	 * Called from onInitView after injection, because onInitViewDataAndAction uses mWebView and
	 * both buttons.
	 */
	private void runInitActions() {
        onInitViewDataAndAction();
    }

    private void loadHtml(String homeStr) {
        // Null content, such as a failed asset read, loads nothing and leaves the current page in
        // place.
        if (homeStr != null) {
            mWebView.loadData(homeStr, "text/html", "UTF-8");
        }
    }
    
    /**
     * 拒绝时退出登录并结束
     */
    private void exitOnDisagree() {
        // Logout is notified for every source; only source 1 also saves the refusal before
        // finishing.
        CorePlatform.getInstance().notifyLogout();
        if (source == 1) {
            AppPreferences.getInstance().saveUserTermsStatus(mContext, false);
        }
        finishActivity();
    }
    
    private void openTermsPage(String url){
    	Intent intent = ActivityContainer.createIntent(mContext, GameSupportWebviewFragment.class);
    	intent.putExtra("extra_webview_title", getResString("lib_serve_items"));
    	intent.putExtra("extra_webview_type", 2);
    	intent.putExtra("extra_url_to_load", url);
    	intent.putExtra("extra_wether_show_refresh_button", false);
    	intent.putExtra("extra_wether_show_next_previous_button", false);
    	intent.putExtra("extra_wether_show_web_title", true);
    	
    	// The event carries the link URL, so each subpage that is opened is recorded.
    	HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
		params.put("url", url);
		EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openPPTipsSubpageView", params);
    	
    	getActivity().startActivity(intent);
    }
   
    private String readAssetAsString(String fileName) {
    	InputStream is = null;
        try {
            is = mContext.getAssets().open(fileName);
            // The buffer size comes from available(), and one read call fills it before the bytes
            // are decoded as UTF-8.
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            // Convert the buffer into a string.
            String text = ByteDecoder.decode(buffer, "UTF-8");
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        // Reached only after an IOException, once finally has closed any opened stream.
        return null;
    }

    private void agreeAndFinish() {
    	CorePlatform.getInstance().notifyLogin();
    	if (source == 0) {
    		// Started with an empty Integer array; fetchUser ignores its parameters.
    		new UserInfoTask(mContext).executeSerial(new Integer[0]);
        	CorePlatform.getInstance().setAiInfo(null);
		} else if (source == 1) {
			AppPreferences.getInstance().saveUserTermsStatus(mContext, true);
		}
        finishActivity();
    }
    
	/**
	 * Maps BackgroundTask's Object-typed hooks onto typed ones: doInBackground2 calls fetchUser,
	 * and onPostExecute(Object) casts the result back to StandardBaseResult for the typed
	 * overload, which only delegates to the superclass.
	 */
	private class UserInfoTask extends BackgroundTask{
		private Context context;
		
		public UserInfoTask(Context context){
			this.context = context;
		}
		
		protected StandardBaseResult fetchUser(Integer... params){
			ApiClient ac = new ApiClient(context);
			StandardBaseResult result = ac.getNoticeCount();
			return result;
		}
		
		protected void onPostExecute(StandardBaseResult result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The cast holds because doInBackground2 only returns what fetchUser returns, which is
			// a StandardBaseResult or null.
			onPostExecute((StandardBaseResult) result);
		}

		@Override
		protected Object doInBackground2(Object[] params) {
			return fetchUser((Integer[]) params);
		}
		
	}
	
	/**
	 * 页面加载完成后把disagreeAlert提示交给Java侧，并拦截协议链接
	 */
	private class TermsWebViewClient extends BaseWebViewClient {

        protected TermsWebViewClient() {
			super(TermsFragment.this.mContext);
		}

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load, including the disagree page. If a page has no meta tag
            // named disagreeAlert, querySelector returns null, the script throws inside the page,
            // and showDescription is not called.
            view.loadUrl("javascript:window.java_obj.showDescription(" +
                    "document.querySelector('meta[name=\"disagreeAlert\"]').getAttribute('content')" +
                    ");");
        }

		@Override
		public boolean urlIntercept(WebView view, String url) {
			Logger.logVerbose(
					"UserTermsFragment", "url:"+url);
			// Contract and privacy links open the separate web page screen. Every other URL also
			// returns true, so tapping a link never navigates inside this WebView.
			if (url.contains("contract.html")) {
				Logger.logVerbose(
						"UserTermsFragment", "?contract:"+url);
				openTermsPage(url);
                return true;
            }
			if (url.contains("privacy.html")) {
				Logger.logVerbose(
						"UserTermsFragment", "?privacy:"+url);
				openTermsPage(url);
                return true;
            }
            return true;
		}
		
    }

    /**
     * 将文本中的=http://编码
     */
    private String encodeHttpLinks(String uri) {
        // Null or empty input returns "".
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        try {
            uri = uri.replaceAll("=http://", URLEncoder.encode("=http://", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 填充网址
     */
    public String formatTerms(String html, String uri) {
        // The asset acts as a format string with one %s. A literal percent sign in it must be
        // written as %%, and a null html makes String.format throw. Html.fromHtml unescapes the
        // URL first, for example turning "&amp;" into "&".
        return encodeHttpLinks(String.format(html, Html.fromHtml(uri).toString()));
    }
	
	@Override
	protected void onInitData() {
		super.onInitData();
		
		// 设置fragment主题样式
        setFragmentSize(5);
        
        if (getArguments() != null) {
			termsUrl = getArguments().getString("sevice_terms_url", null);
			disagreeUrl = getArguments().getString("sevice_terms_disagree_url", null);
			// Bundle.getInt returns 0 when the key is missing, which matches the field's default.
			source = getArguments().getInt("user_terms_source");
		}
        // kindlytips文件下的协议html
        termsHtml = readAssetAsString("kindlytips/lib_serviceTerms.html");
        termsHtmlCopy = readAssetAsString("kindlytips/lib_serviceTerms.html");
	}

	@Override
	protected void onInitTitle(boolean isLandscape) {
		// Passes true whatever the orientation, then hides the back arrow, so the title offers no
		// way to leave except the two buttons.
		super.onInitTitle(true);
		
		hideTitleLeftArrow();
		showSolidLine();
		mTitleLayout.setTitle(getResString("lib_serve_terms_tips"));
	}
	
	@Override
    protected View onInitView(View contentView) {
		setBackgroundTransparent();
		View rootView = mActivity.getLayoutInflater().inflate(
        		getResLayoutId("lib_fragment_webview_serve_terms"), null);
		// Must come before runInitActions, which uses the injected buttons.
		ViewInjector.injectViewsWithDepth(this, rootView, BaseWebViewCertainFragment.sReflectLayer);
		
		runInitActions();		
		return rootView;
	}
	
	@Override
    protected void onInitViewDataAndAction() {		
        mServeTermsLayout.setVisibility(View.VISIBLE);
        
        mWebView.setWebChromeClient(new WebChromeClient() {
        	 @Override
			 public void onProgressChanged(WebView view, int newProgress) {			
				super.onProgressChanged(view, newProgress);
				// evaluateJavascript only exists from KITKAT. Progress can be reported above 85
				// more than once per load, so the script may run several times for sources 2 and
				// 3.
				if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)&&(source == 2 || source == 3)&&newProgress>85){
					view.evaluateJavascript("javascript:function init(flag){"
									+"var EvdavanSDK = document.getElementsByClassName('EvdavanSDK')[0];"
									+"if(!!flag){"
									+"EvdavanSDK.style.paddingTop = '8.66666vh';"
						            +"EvdavanSDK.style.background = '#FFFFFF';"
									+"EvdavanSDK.style.position = 'relative';"
									+"}"
									+"var sFlag = !!EvdavanSDK;"
									+"if(sFlag){"
									+"var EnterGame = EvdavanSDK.getElementsByClassName('enter-btn enter-game-btn')[0];"
									+"EnterGame.style.boxSizing='border-box';"
									+"EnterGame.style.position='absolute';"
									+"EnterGame.style.top='1.24threeHeight';"
								    +"EnterGame.style.right='3.46vh';"
									+"};};document.addEventListener('DOMContentLoaded', init('1'));",null);
				}
        	 }                      	     
        });
        
        HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
		params.put("result", "success");
		EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openPPTipsView", params);
        
        // JavaScript is needed for both the onPageFinished bridge call and the style script.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new TermsWebViewClient());
        
        // A colour of 0 is fully transparent, so the fragment's transparent background shows
        // through the page.
        mWebView.setBackgroundColor(0);
        loadHtml(formatTerms(termsHtml, termsUrl));

		disagreeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" marks the first disagree tap and "2" the confirming one. The click event is
				// uploaded after the branch, so on a confirming tap it is sent after
				// exitOnDisagree has already called finishActivity.
				String page = "2";
				if (agreed) {// 第二次点击，即确认拒绝
					exitOnDisagree();
				} else {// 第一次点击，提示
					HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
					params.put("result", "success");
					EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openSecondPPTipsView", params);
					
                    // The same template is filled with disagreeUrl instead of termsUrl.
                    loadHtml(formatTerms(termsHtmlCopy, disagreeUrl));
					agreed = true;
					page = "1";
				}
				HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
				params.put("page", page);
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPPTipsDisagreeButton", params);
			}
		});
		
		agreeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // page is "1" when agree is tapped on the first page and "2" when it is tapped on
			    // the disagree page.
			    String page = "2";
				if(agreed){
					page = "2";
					
				}else{
					page = "1";
					
				}
				HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
				params.put("page", page);
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPPTipsAgreeButton", params);
				// The event is uploaded before agreeAndFinish notifies login and finishes.
				agreeAndFinish();
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
}
