/*
 * Base fragment for a verification-code screen that sends, resends, voice-sends and checks a code
 * for a phone number or email address taken from its arguments. onInitData reads the arguments,
 * and onInitView injects the annotated views and calls setupViews. setupViews logs an open event,
 * wires the click and input listeners, and then either starts a 60-second countdown or shows the
 * resend state. Subclasses supply the network calls through abstract and overridable hooks, and
 * each request runs in an inner BaseRequestCallback task. isCounting and authCodeFailed decide
 * which state a rebuilt view restores.
 */
package com.evdavan.sdk.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.annotation.ViewMappingLimit;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.ui.view.VerifyCodeView;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;

@ViewMappingLimit
public abstract class BaseAuthCodeFragment extends BaseFragment {

    /**
     * ViewMapping fields stay null until ViewInjector.injectViewsUntilLimit fills them in
     * onInitView, so setupViews and every listener depend on that injection having run first.
     */
    @ViewMapping(str_ID = "verify_code_root_layout")
	protected ViewGroup verifyCodeRootLayout;

	@ViewMapping(str_ID = "lib_auth_code_view", type = "id")
	private VerifyCodeView verifyCodeView;
	
	@ViewMapping(str_ID = "lib_send_voice_auth_code_tips", type = "id")
	private TextView voiceSendTipsView;
	
	@ViewMapping(str_ID = "lib_send_phone_tips", type = "id")
	private TextView sendPhoneTipsView;
	
	@ViewMapping(str_ID = "lib_receive_voice_auth_code", type = "id")
	protected TextView voiceAuthCodeButton;
	
	@ViewMapping(str_ID = "lib_again_send", type = "id")
	private Button resendButton;
	
	@ViewMapping(str_ID = "lib_receive_auth_code_problem_layout", type = "id")
	private LinearLayout authCodeProblemLayout;
	
	@ViewMapping(str_ID = "lib_receive_auth_code_problem", type = "id")
	protected TextView authCodeProblemView;
	
	// 验证码类型
	protected int authCodeType;
	// 手机号国别标识
	protected String countryId;
	// 手机号码或邮箱
	protected String account;
	/**
	 * Only one timer runs at a time: startCountdown cancels any previous timer before creating a
	 * new one, and onDestroy cancels the last one.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Set on every tick and cleared in onFinish, so a view rebuilt mid-countdown keeps the resend
	 * button disabled instead of starting a second countdown.
	 */
	private boolean isCounting = false;
	
	private Handler handler = new Handler();
	
	protected String authCodeTypeKey;
	
	protected String emailAuthCodeType;
	
	/**
	 * When true, setupViews skips the automatic countdown and shows the resend state at once. It
	 * comes from the "auth_code_fail" argument or from saveDataBeforeConfigurationChanged.
	 */
	protected boolean authCodeFailed=false;
	
	private void observeKeyboard() {
        mFragmentRootView.getViewTreeObserver().addOnGlobalLayoutListener(
        		new ViewTreeObserver.OnGlobalLayoutListener() {

        			@Override
        			public void onGlobalLayout() {
        				Rect r = new Rect();
        				//r will be populated with the coordinates of your view that area still visible.
        				mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        				// The root height minus the bottom of the visible frame is the height
        				// covered at the bottom, usually by the soft keyboard. For example, 1920 -
        				// 1100 gives 820. The value is only logged.
        				final int heightDiff = mActivity.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
        				Log.d("BaseAuthCodeFragment", "Size: " + heightDiff);
        			         
        			}
        		});
    }
	
	private void setupViews() {
		HashMap<String,String> params = CommonHelper.buildUidParamsFromContext(mContext);
		// Email accounts are uploaded with the email code type, and any other account is reported
		// as a phone number with its area code and the subclass's code type. Resend and verify
		// events branch the same way.
		if(StringUtils.isEmail(account)){
			params.put("email",account);
			params.put("type",this.emailAuthCodeType);
			EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openEvdaVanEmailCodeView", params);
		}else{
			params.put("areaCode",countryId);
			params.put("type", getAuthCodeType());
			EvdavanDfgaPlatform.getInstance().reportEvent(mContext,"openSmsAuthenticateView",params);
		}
		
		// The "problem receiving code" layout stays visible only for a phone account whose
		// authCodeType is 0.
		if (authCodeType != 0 || StringUtils.isEmail(account)) {
			authCodeProblemLayout.setVisibility(View.GONE);
		}
		
		sendPhoneTipsView.setText(String.format(getResString("lib_send_authcode_tips_new"), StringUtils.maskEmailOrPhone(account)));
		resendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the digits already entered so the new code starts from an empty input.
				verifyCodeView.clear();
				HashMap<String,String> p = CommonHelper.buildUidParamsFromContext(mContext);
				if(StringUtils.isEmail(account)){
					p.put("cellphone",account);
					p.put("type",emailAuthCodeType);
					EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickResendEmailButton", p);
				}else{
					p.put("areaCode",countryId);
					p.put("type", getAuthCodeType());
					EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickResendSMSButton", p);
				}
				// When no network is available, no request is sent and no message is shown here.
				if (NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
					new ResendAuthCodeTask().executeSerial();
				}
			}
		});
		voiceAuthCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String,String> p = CommonHelper.buildUidParamsFromContext(mContext);
				p.put("areaCode",countryId);
				p.put("type", String.valueOf(16));
				EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickVoiceSMSButton", p);
				
				// The tip shows and input is disabled for 2000 ms, restored by hideVoiceTipsTask
				// whatever the request's outcome.
				voiceSendTipsView.setVisibility(View.VISIBLE);
				verifyCodeView.setEnabled(false);
				handler.postDelayed(hideVoiceTipsTask , 2000);
				new SendAuthCodeTask().executeSerial();
			}
		});
		authCodeProblemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openUrl("http://support.example/");
				HashMap<String,String> p = CommonHelper.buildUidParamsFromContext(mContext);
				p.put("areaCode",countryId);
				p.put("type", String.valueOf(16));
				EvdavanDfgaPlatform.getInstance().reportEvent(mContext,"clickSMSQuestionButton",p);
			}
		});
		
		// There are three states: a countdown still running keeps resend disabled; a fresh screen
		// assumes a code was just sent and starts the countdown with the voice button usable; a
		// failed send shows the resend label with both buttons enabled.
		if (isCounting) {
			resendButton.setEnabled(false);
		} else {
			if (!authCodeFailed) {
				resendButton.setEnabled(false);
				startCountdown(true);
			} else {
				resendButton.setEnabled(true);
				resendButton.setText(getResString("lib_send_auth_code_resend"));
				voiceAuthCodeButton.setEnabled(true);
				onCountdownStateChanged(true);
			}
		}
		
		verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
			
			@Override
			public void inputComplete() {
				// The trimmed content is checked first, so whitespace-only input shows the
				// empty-code toast instead of sending a request.
				if (!StringUtils.isEmptyOrNull(verifyCodeView.getEditContent().trim())) {
					if (NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
						new VerifyAuthCodeTask(verifyCodeView.getEditContent().trim()).executeSerial();
					}
				} else {
					ToastUtils.showToast(mContext, getResString("lib_auth_code_null"));
				}
			}
			
			@Override
			public void invalidContent() {
				
			}
		});
	}
	
	protected int getContentLayoutId() {
		return getResLayoutId("lib_fragment_verification");
	}
	
	@Override
	protected void onInitData() {
		if (getArguments() != null) {
			authCodeTypeKey=getArguments().getString("dfgaAuthCodeType");
			emailAuthCodeType=getArguments().getString("dfgaEmailAuthCodeType");
			// When the key is missing, the type defaults to 0, which also keeps the problem layout
			// visible for phone accounts.
			authCodeType = getArguments().getInt("auth_code_type" , 0);
			countryId = getArguments().getString("countryId");
			account = getArguments().getString("account");
			authCodeFailed = getArguments().getBoolean("auth_code_fail", false);
		}
		setFragmentSize(0);
	}
	
	@Override
	protected View onInitView(View inflaterView) {
		observeKeyboard();
		// Inflated without a parent. The injected content view returned here is the one
		// BaseFragment receives.
		View fragmentContentRootView = mActivity.getLayoutInflater().inflate(getContentLayoutId(), null);
		ViewInjector.injectViewsUntilLimit(this, fragmentContentRootView);
		setupViews();
		return fragmentContentRootView;
	}
	
	/**
	 * Posted by the voice button and removed in onDestroy so it cannot touch views after the
	 * fragment is destroyed.
	 */
	private Runnable hideVoiceTipsTask = new Runnable() {
		
		@Override
		public void run() {
			voiceSendTipsView.setVisibility(View.GONE);
			verifyCodeView.setEnabled(true);
		}
	};
	
	protected void openUrl(String url) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * The timer runs 60000 ms with 1000 ms ticks, and the label is the remaining milliseconds
	 * divided by 1000, so 59400 shows "59s". The show argument enables the voice button during the
	 * countdown only when true. onFinish always re-enables both buttons and reports true to
	 * onCountdownStateChanged.
	 */
	public void startCountdown(final boolean show) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer=null;
		}
		countDownTimer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				resendButton.setText(millisUntilFinished / 1000 + "s");
				isCounting = true;
				voiceAuthCodeButton.setEnabled(show ? true : false);
				onCountdownStateChanged(show);
			}
			
			@Override
			public void onFinish() {
				isCounting = false;
				resendButton.setEnabled(true);
				resendButton.setText(getResString("lib_send_auth_code_resend"));
				voiceAuthCodeButton.setEnabled(true);
				onCountdownStateChanged(true);
			}
		};
		countDownTimer.start();
	}
	
	@Override
	protected void goBack(Bundle bundle){
		super.goBack(bundle);
	}
	
	/**发送验证码 task，点击语音验证码按钮时使用
	 * */
	private class SendAuthCodeTask extends BaseRequestCallback{
		
		/**
		 * The empty message and false flag passed here match ResendAuthCodeTask, unlike
		 * VerifyAuthCodeTask, which passes a verifying message.
		 */
		public SendAuthCodeTask() {
			super(mContext, "", false);
		}
		
		@Override
		protected StandardBaseResult<?> doInBackground2(Object... params) {
			return requestSendCode(countryId, account);
		}
		
		@Override
		protected void onSuccess(StandardBaseResult<?> result) {
			super.onSuccess(result);
			// 发送成功，执行倒计时
			resendButton.setEnabled(false);
			// Passing false keeps the voice button disabled until this countdown finishes.
			startCountdown(false);
		};
	}
	
	/**
	 * 获取验证码类型
	 */
	protected abstract String getAuthCodeType();
	
	/**重新发送验证码请求,由子类实现*/
	protected abstract StandardBaseResult<?> requestResendCode(String countryId,
			String account);
	
	/**验证验证码请求，应子类需求实现*/
	protected abstract StandardBaseResult<?> verifyAuthCode(String countryId, String account, String code);
	
	/**验证码验证成功，子类实现*/
	protected abstract void onAuthCodeVerified(StandardBaseResult<?> result, String account);
	
	/**
	 * Runs requestResendCode for the current countryId and account. Success disables resend and
	 * restarts the countdown with the voice button disabled.
	 */
	private class ResendAuthCodeTask extends BaseRequestCallback {
		
		public ResendAuthCodeTask() {
			super(mContext, "", false);
		}

		@Override
		protected StandardBaseResult<?> doInBackground2(Object... arg0) {
			return requestResendCode(countryId, account);
		}
		
		@Override
		protected void onSuccess(StandardBaseResult<?> result) {
			super.onSuccess(result);
			resendButton.setEnabled(false);
			startCountdown(false);
		}
		
		@Override
		protected void onResponseFinished(StandardBaseResult<?> result) {
			super.onResponseFinished(result);
			// Re-enables resend and restores its label once the response is finished.
			resendButton.setEnabled(true);
			resendButton.setText(getResString("lib_send_auth_code_resend"));
		}
	}
	
	private class VerifyAuthCodeTask extends BaseRequestCallback {
		
		private final String code;

		public VerifyAuthCodeTask(String code) {
			// Passes a verifying message to BaseRequestCallback, and the task keeps the trimmed
			// code entered by the user.
			super(mContext, getResString("lib_send_auth_code_verifying"));
			this.code = code;
		}
		
		@Override
		protected StandardBaseResult<?> doInBackground2(Object... arg0) {
			return verifyAuthCode(countryId, account, code);
		}
		
		@Override
		protected void onSuccess(StandardBaseResult<?> result) {
			// Reports result "1" through the same email/phone split as the other events, then
			// passes the result and account to the subclass. Unlike the other tasks, it does not
			// call super.onSuccess.
			HashMap<String,String> p = CommonHelper.buildUidParamsFromContext(mContext);
			p.put("result","1");
			if(StringUtils.isEmail(account)){
				p.put("cellphone",account);
				p.put("type",emailAuthCodeType);
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "emailCodeResult", p);
			}else{
				p.put("areaCode",countryId);
				p.put("type", getAuthCodeType());
				EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "smsCodeResult", p);
			}
			onAuthCodeVerified(result, account);
		}
		
		@Override
		protected void showErrorToast(StandardBaseResult<?> result) {
			if (shouldShowVerifyError(result)) {
				// Shows the server message when there is one, otherwise the generic verify-failed
				// text, and shows nothing when shouldShowVerifyError returns false.
				ToastUtils.showToast(mContext, TextUtils.isEmpty(result.getMessage()) ? getResString("lib_send_auth_code_verify_failed"): "" + result.getMessage());
			}
		}
		
		@Override
		protected void onResponseFinished(StandardBaseResult<?> result) {
			// Reports result "0" and hands the result and the entered code to onAuthCodeResult.
			super.onResponseFinished(result);
			HashMap<String,String> p = CommonHelper.buildUidParamsFromContext(mContext);
			p.put("result","0");
			if(StringUtils.isEmail(account)){
				p.put("cellphone",account);
				p.put("type",emailAuthCodeType);
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "emailCodeResult", p);
			}else{
				p.put("areaCode",countryId);
				p.put("type", getAuthCodeType());
				EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "smsCodeResult", p);
			}
			onAuthCodeResult(result, code);
		}
	}
	
	/**是否需要在验证码验证失败的时候显示出错信息，默认为需要展现，子类可实现shouldShowVerifyError方法来改变是否需要展现*/
	protected boolean shouldShowVerifyError(StandardBaseResult<?> result) {
		// Subclasses override this to suppress the verify-failed toast for some results.
		return true;
	}
	
	/**
	 * An empty hook called with every finished verify response and the code that was checked.
	 */
	protected void onAuthCodeResult(StandardBaseResult<?> result, String code) {
	}
	
	/**
	 * The voice button sends through this. The default returns null, so subclasses that use voice
	 * codes override it.
	 */
	protected StandardBaseResult<?> requestSendCode(String countryId, String account) {
		return null;
	}

	/**
	 * Receives the show flag on each tick. It receives true when the countdown ends and when
	 * setupViews restores the failed state.
	 */
	protected void onCountdownStateChanged(boolean isOnVoicRecvMode) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(hideVoiceTipsTask);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer=null;
		}
	}

	@Override
	protected void saveDataBeforeConfigurationChanged() {
		super.saveDataBeforeConfigurationChanged();
		// An enabled resend button means no countdown is running, so the rebuilt view shows the
		// resend state instead of restarting the countdown.
		authCodeFailed =resendButton.isEnabled();
	}
	
}
