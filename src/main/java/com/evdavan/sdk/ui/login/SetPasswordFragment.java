/*
 * Password-setting step after login: it shows the masked account and collects a new password, with
 * a visibility toggle, a confirm button and a skip button. Confirm validates the password, checks
 * the network and runs SetPasswordTask. A successful change marks the current account as having a
 * password and calls finishWithPassword(null). Skip and a response message also go through
 * finishWithPassword, which chooses between resuming login, updating account info, or updating the
 * account and closing the activity, depending on the host activity's LoginCondition.check().
 */
package com.evdavan.sdk.ui.login;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SetPasswordFragment extends BaseFragment {

	@ViewMapping(str_ID = "lib_account")
	private TextView accountText;

	@ViewMapping(str_ID = "lib_skip")
	private TextView skipButton;

	@ViewMapping(str_ID = "lib_password_eye_layout")
	private LinearLayout eyeLayout;

	@ViewMapping(str_ID = "lib_password")
	private EditText passwordInput;

	@ViewMapping(str_ID = "lib_password_eye")
	private ImageView eyeIcon;

	@ViewMapping(str_ID = "lib_confirm")
	private Button confirmButton;

	/**
	 * Taken from the "account" argument and shown only after masking.
	 */
	private String accountName;
	/**
	 * Set in setupViews before any confirm click can create SetPasswordTask, which reads it as the
	 * loading text.
	 */
	private String loadingMessage;

	/**
	 * Hold the field text and focus from saveDataBeforeConfigurationChanged until
	 * restoreDataFromLastConfiguration.
	 */
	private String savedPassword;
	private boolean savedFocus;

	private boolean passwordVisible = false;
	private boolean fullScreen = false;

	@Override
	protected void onInitData() {
		if (getArguments() != null) {
			accountName = getArguments().getString("account");
			fullScreen = getArguments().getBoolean("extra_is_full_screen", false);
		} 
		// Only full-screen mode changes the fragment size; otherwise the base size is kept.
		if (fullScreen) {
			setFragmentSize(2);
		}
	}

	@Override
	protected void onInitTitle(boolean isVisible)
	{
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("SetUserInfoFragment_5"));
	}

	@Override
	protected View onInitView(View baseView) {
		// When check() is false the background is made opaque; the host must implement
		// LoginManager.LoginCondition.
		if (!((LoginManager.LoginCondition)getActivity()).check()) {
			setBackgroundNotTransparent();
		}

		applyFullScreenStatusBar();

		Activity activity = mActivity;
		int layoutId = getResId("lib_fragment_reset_password", "layout");
		View rootView = activity.getLayoutInflater().inflate(layoutId, null);

		ViewInjector.injectViews(this, rootView);
		setupViews();

		return rootView;
	}

	@Override
	protected void onInitViewData() {
		confirmButton.setText(getResString("lib_confirm"));
		passwordInput.setHint(getResString("lib_forget_password_set_password"));
		skipButton.setText(getResString("lib_no_need_set_password"));
	}

	// ---------------- Full screen ----------------

	private void applyFullScreenStatusBar() {
		if (fullScreen) {
			setSupportFullScreenStatusBar();
		}
	}

	// ---------------- Finish logic ----------------

	private void finishWithPassword(String message) {
		// If check() is true, a null or empty message resumes login and any other message goes to
		// updateAccountInfo. If check() is false, the message is ignored: the account is updated
		// and the activity is closed.
		if (((LoginManager.LoginCondition)getActivity()).check()) {
			if (TextUtils.isEmpty(message)) {
				LoginManager.getInstance().resumeLogin(mContext);
			} else {
				LoginManager.getInstance().updateAccountInfo(mContext, message);
			}
		} else {
			// 更新账号
			LoginManager.getInstance().onAccountUpdated(mContext);
			finishActivity();
		}
	}

	// ---------------- View setup ----------------

	private void setupViews() {
        // 设置设置密码界面埋点
		HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
		params.put("source", CommonHelper.gameSource);
		EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openSetPwdView", params);

		// 跳过按钮
		skipButton.setVisibility(View.VISIBLE);
		// The account is masked before display; the text sits between two resource strings.
		accountText.setText(getResString("lib_is_setting_account") + StringUtils.maskEmailOrPhone(accountName) + getResString("lib_is_setting_password"));
		loadingMessage = getResString("SetUserInfoFragment_2");

		// 密码是否可见按钮
		eyeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches between visible and hidden password input and swaps the eye icon to
				// match.
				if (!passwordVisible) {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordVisible = true;
					eyeIcon.setImageDrawable(getResources().getDrawable(getResDrawableId("lib_password_open")));
				} else {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordVisible = false;
					eyeIcon.setImageDrawable(getResources().getDrawable(getResDrawableId("lib_password_hide")));
				}

				// Puts the cursor back at the end after the input type changes.
				passwordInput.setSelection(passwordInput.getText().length());
			}
		});

		// 点击确认
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // 点击完成按钮埋点
				HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPwdOkButton", params);

				String newPassword = passwordInput.getText().toString().trim();

				// Validation comes before the network check, so a bad password shows its toast
				// even when offline.
				if (!validatePassword(newPassword)) {
					return;
				}

				if (!NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
					return;
				}

				Account currentAccount = CorePlatform.getInstance().getAccount(mContext);
				new SetPasswordTask(currentAccount, newPassword).executeSerial();
			}
		});

		// 点击跳过
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // 点击跳过按钮埋点
				HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPwdJumpButton", params);

				// Passing a non-empty message sends the check() branch to updateAccountInfo
				// instead of resumeLogin.
				finishWithPassword(getResString("SetUserInfoFragment_6"));
			}
		});
	}

	// ---------------- Validation ----------------

	private boolean validatePassword(String password) {
		if (StringUtils.isEmptyOrNull(password)) {
			ToastUtils.showToast(mContext, getResString("SetUserInfoFragment_3"));
			return false;
		}

		try {
			// Length is counted in GBK bytes, where ASCII takes 1 byte and a Chinese character 2.
			// So "abc123" (6) and "密码密码" (8) pass, while "abc" (3) fails. If GBK is unsupported,
			// the exception is printed and the password is accepted.
			if (password.getBytes("GBK").length < 6 || password.getBytes("GBK").length > 16) {
				ToastUtils.showToast(mContext, getResString("SetUserInfoFragment_4"));
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return true;
	}

	// ---------------- State save / restore ----------------

	@Override
	protected void saveDataBeforeConfigurationChanged() {
		super.saveDataBeforeConfigurationChanged();

		// An empty field is stored as "" so that restore leaves the input untouched.
		savedPassword = TextUtils.isEmpty(passwordInput.getText().toString())
				? ""
				: passwordInput.getText().toString();

		savedFocus = passwordInput.isFocused();
	}

	@Override
	protected void restoreDataFromLastConfiguration() {
		super.restoreDataFromLastConfiguration();

		if (!TextUtils.isEmpty(savedPassword)) {
			passwordInput.setText(savedPassword);
		}

		if (savedFocus) {
			passwordInput.requestFocus();
		}
	}

	// ---------------- Async task ----------------

	private class SetPasswordTask extends BaseRequestCallback {

		private String password;
		private Account account;

		public SetPasswordTask(Account current, String password) {
			super(SetPasswordFragment.this.mContext, SetPasswordFragment.this.loadingMessage);
			this.password = password;
			this.account = current;
		}

		protected StandardBaseResult requestSetPassword(Object... params) {
			ApiClient apiClient = new ApiClient(SetPasswordFragment.this.mContext);
			// Changes the password for the account captured when the task was created.
			return apiClient.changePassword(account, password);
		}

		@Override
		protected Object doInBackground2(Object[] params) {
			return requestSetPassword(params);
		}

		@Override
		protected void onSuccess(StandardBaseResult result) {
			// Re-reads the current account from CorePlatform, sets its password flag and stores it
			// back as the current account.
			Account current = CorePlatform.getInstance().getAccount(SetPasswordFragment.this.mContext);
			current.setHasPwd(true);
            AccountManager.getInstance().setCurrentAccount(SetPasswordFragment.this.mContext, current);
			finishWithPassword(null);
		}

		@Override
		protected void onResponseFinished(StandardBaseResult<?> result) {
			// A non-empty response message finishes the flow through finishWithPassword with that
			// message, but only while the fragment is still attached.
			String message = null;
			if (result != null) {
				message = result.getMessage();
				if (!TextUtils.isEmpty(message)) {
					if (getActivity() != null) {
						finishWithPassword(message);
					}
				}
			}
		}
	}
}
