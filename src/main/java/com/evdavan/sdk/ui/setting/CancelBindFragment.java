/*
 * Shows a contact that is already bound to the account (phone, linked phone, WmPassport account or
 * email) and lets the user either confirm or change or remove that binding. onInitData reads the
 * bind type, bindInfoState and the display strings from the arguments. onInitView inflates and
 * injects the views, then setViewDataAndAction picks one setup method from cancelBindType. A phone
 * change sends an auth code through SendAuthCodeTask and opens CancelBindAuthFragment. An unlink
 * asks for confirmation in a dialog, then runs a network task whose success navigates away; its
 * failure keeps the screen as it is.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.setting.authcode.CellphoneAuthTasks;
import com.evdavan.sdk.ui.setting.authcode.WmPassportTasks;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ViewInjector;

public class CancelBindFragment extends BaseFragment{

	@ViewMapping(str_ID = "lib_bind_tips")
	private TextView bindTipsText;

	@ViewMapping(str_ID = "lib_bind_account")
	private TextView bindAccountText;

	@ViewMapping(str_ID = "lib_cancel_bind_imageview")
	private ImageView cancelBindImage;

	@ViewMapping(str_ID = "lib_change_bind")
	private Button changeBindButton;

	/**
	 * When true, each setup method makes the button a plain confirm. When false, the phone and
	 * WmPassport views turn it into a change or unlink action, and the email view sets no text or
	 * listener.
	 */
	private boolean bindInfoState;

	private String accountName;
	private Account account;
	/**
	 * Read with getShort and widened to int. 0 is the bind-phone view, 1 the linked phone, 2
	 * WmPassport and 3 email. Any other value falls back to the bind-phone view and title.
	 */
	private int cancelBindType;
	private String showAccount;
	/**
	 * Defaults to 1 when the argument is absent. Only the value 2 makes the WmPassport confirm and
	 * unlink paths finish the whole activity instead of returning to account settings.
	 */
	private short wmPassportFrom;

	@Override
	protected View onInitView(View dialogView) {
		// The host activity must implement LoginManager.LoginCondition, or this cast throws
		// ClassCastException. The half-transparent background is applied only when check() returns
		// false.
		if (!((LoginManager.LoginCondition) getActivity()).check()) {
			setBackgroundHalfTransparent();
		}
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(getResLayoutId("lib_fragment_cancel_bind"), null);
		ViewInjector.injectViews(this, view);

		// This runs after injection because the setup methods write to the injected views.
		setViewDataAndAction();
		return view;
	}

	@Override
	protected void onInitData() {
		setIsSameLayoutBetweenLandAndPort(false);

		// The setup methods dereference account for the phone, cellphone and contact text, so a
		// null account makes the phone views throw.
		account = mCorePlatform.getAccount(mContext);
		if (getArguments() != null) {
			accountName = getArguments().getString("account");
			bindInfoState = getArguments().getBoolean("bindInfoState");
			// The value must have been stored as a short. Bundle's typed getter yields the default
			// 0 for a missing or differently typed entry, and 0 selects the bind-phone view.
			cancelBindType = getArguments().getShort("extra_cancel_bind_type");
			showAccount = getArguments().getString("show_account");
			wmPassportFrom = getArguments().getShort("wm_passport_from", (short) 1);
		}
	}

	@Override
	protected void onInitTitle(boolean changedOldTitle) {
		// Passes true whatever changedOldTitle is.
		super.onInitTitle(true);
		String title = "";
		switch (cancelBindType) {
		case 1:
			title = getResString("lib_bind_link_phone");
			break;
		case 2:
			title = getResString("lib_bind_wanmei_account");
			break;
		case 3:
			title = getResString("BindAuthFragment_1");
			break;
		case 0:
			title = getResString("BindAuthFragment_2");
			break;
		default:
			Logger.logInfo("CancelBindFragment", "onInitTitle: " + cancelBindType);
			// This fallback gives the same title as type 0, which matches the bind-phone view
			// chosen for unknown types in setViewDataAndAction.
			title = getResString("BindAuthFragment_2");
			break;
		}
		mTitleLayout.setTitle(title);
	}

	private void setViewDataAndAction() {
		switch (cancelBindType) {
		case 0:
			setupBindPhoneView();
			break;
		case 1:
			setupLinkPhoneView();
			break;
		case 2:
			setupWanmeiPassportView();
			break;
		case 3:
			setupEmailView();
			break;
		default:
			Logger.logInfo("CancelBindFragment", "setViewDataAndAction: " + cancelBindType);
			setupBindPhoneView();
			break;
		}
	}

	private void setupBindPhoneView() {
		EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openBindPhoneView",
				CommonHelper.buildUidParamsFromContext(mContext));
		if (bindInfoState) {
			changeBindButton.setText(getResString("lib_confirm"));
			changeBindButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(AccountSettingFragment.class, null, 2);
				}
			});
		} else {
			changeBindButton.setText(getResString("lib_change_phone"));
			changeBindButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickChangePhoneButton",
							CommonHelper.buildUidParamsFromContext(mContext));
					// The code is sent only when a network is available. Otherwise this click does
					// nothing further here.
					if (NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
						// Sends a code to the account's stored phone. SendAuthCodeTask.onSuccess
						// then moves to CancelBindAuthFragment.
						new SendAuthCodeTask(mContext, account.getPhone()).executeParallel();
					}
				}
			});
		}

		bindAccountText.setText(account.getShowCellphone());
		bindTipsText.setText(getResString("lib_bind_phone_tips"));
	}

	private void setupLinkPhoneView() {
		EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openLinkPhoneView",
				PlatformParams.buildUidParamsFromContext(mContext));
		if (bindInfoState) {
			changeBindButton.setText(getResString("lib_confirm"));
			changeBindButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(AccountSettingFragment.class, null, 2);
				}
			});
		} else {
			changeBindButton.setText(getResString("lib_relieve_link"));
			changeBindButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击了 解除绑定按钮
					EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickUnlinkPhoneButton",
							PlatformParams.buildUidParamsFromContext(mContext));
					// The unbind request runs only from the dialog's confirm listener, not from
					// this first click.
					showConfirmDialog(getResString("lib_tips_unbind_link_phone"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
								CellphoneAuthTasks.unbindCellphone(mContext, new ResultCallback<Void>() {
									@Override
									public void onSuccess(Void t) {
										// A successful unbind returns to AccountSettingFragment
										// through goBack.
										goBack();
									}

									@Override
									public void onFailure(int errorCode, String message) {

									}
								});
							}
						}
					});
				}
			});
		}

		bindAccountText.setText(account.getShowContactInfo());
		bindTipsText.setText(getResString("lib_tips_bind_link_phone_success"));
	}

	private void setupWanmeiPassportView() {
		EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openLinkWanmeiPassportView",
				PlatformParams.buildUidParamsFromContext(mContext));
		if (bindInfoState) {
			changeBindButton.setText(getResString("lib_confirm"));
			changeBindButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The listener fires once. It gets showAccount, then it is cleared so later
					// confirms or screens do not call it again.
					if (CorePlatform.getInstance().getBindWmPassportListener() != null) {
						CorePlatform.getInstance().getBindWmPassportListener().onSuccess(showAccount);
						CorePlatform.getInstance().setBindWmPassportListener(null);
					}
					if (wmPassportFrom == 2) {
						finishActivity();
					} else {
						goBack();
					}
				}
			});
		} else {
			cancelBindImage.setImageResource(getResDrawableId("lib_bind_wmpassport"));
			changeBindButton.setText(getResString("lib_relieve_link"));
			changeBindButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击了 解除绑定按钮
					EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickUnlinkWanmeiPassportButton",
							PlatformParams.buildUidParamsFromContext(mContext));
					showConfirmDialog(getResString("lib_tips_unbind_wm_passport"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
								// The confirmed unlink runs queryWmStatus. Only its success clears
								// the platform token and leaves the screen; failure changes
								// nothing.
								WmPassportTasks.queryWmStatus(mContext, new ResultCallback<Void>() {
									@Override
									public void onSuccess(Void t) {
										CorePlatform.getInstance().setToken(null);
										if (wmPassportFrom == 2) {
											finishActivity();
										} else {
											goBack();
										}
									}

									@Override
									public void onFailure(int errorCode, String message) {

									}
								});
							}
						}
					});
				}
			});
		}

		bindAccountText.setText(showAccount);
		bindTipsText.setText(getResString("lib_tips_link_wanmei_account_success"));
	}

	private void setupEmailView() {
		// With bindInfoState false, the email view keeps the layout's own button text and has no
		// click action.
		if (bindInfoState) {
			changeBindButton.setText(getResString("lib_confirm"));
			changeBindButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					switchFragment(AccountSettingFragment.class, null, 2);
				}
			});
		}

		// Masks the "account" argument string, not a field of the Account object.
		bindAccountText.setText(StringUtils.maskEmail(accountName));
		bindTipsText.setText(getResString("lib_bind_email_tips"));
	}

	@Override
	protected void goBack() {
		// Every path that uses goBack lands on AccountSettingFragment with the same extra argument
		// 2.
		switchFragment(AccountSettingFragment.class, null, 2);
	}

	/**
	 * Inner request task: the constructor passes a progress message to BaseRequestCallback,
	 * doInBackground2 performs the send, and onSuccess navigates with the phone and code type.
	 */
	class SendAuthCodeTask extends BaseRequestCallback {
		final String phone;

		public SendAuthCodeTask(Context context, String phone) {
			super(context, getResString("BindEmailFragment_3"));
			this.phone = phone;
		}

		@Override
		protected Object doInBackground2(Object... params) {
			return requestAuthCode(params);
		}

		protected StandardBaseResult<?> requestAuthCode(Object... params) {
			// This is called from doInBackground2, so the request runs off the UI thread.
			ApiClient api = new ApiClient(CancelBindFragment.this.mContext);
			// Code type 13 must match the auth_code_type put in the bundle below, so the next
			// screen checks the same kind of code.
			return api.sendCellphoneCode(account, phone, 13);
		}

		@Override
		protected void onSuccess(StandardBaseResult<?> result) {
			Bundle bundle = new Bundle();
			bundle.putString("account", phone);
			bundle.putInt("auth_code_type", 13);
			bundle.putString("dfgaAuthCodeType", "13-1");
			switchFragment(CancelBindAuthFragment.class, bundle);
		}
	}
}
