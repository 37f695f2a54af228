/*
 * Account center screen. onInitData registers this fragment as an account listener and reads the
 * stored account. onInitView inflates a ScrollView, injects the annotated views, shows the
 * account, starts reloads of the account and online devices, and binds the click handlers.
 * onInitViewData shows the GM badge and the alternate rows used when the core platform reports
 * isSdkReady. Rows upload an analytics event and then switch to settings, message, device,
 * real-name or web screens; onDetach removes the listener.
 */
package com.evdavan.sdk.ui.theme2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.OnLineDevices;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.game.GameSupportWebviewFragment;
import com.evdavan.sdk.ui.login.task.UserInfoLoader;
import com.evdavan.sdk.ui.setting.AccountSettingFragment;
import com.evdavan.sdk.ui.setting.CheckUserIdentificationFragment;
import com.evdavan.sdk.ui.setting.LoginDeviceManageFragment;
import com.evdavan.sdk.ui.setting.RealNameAuthenticatedFragment;
import com.evdavan.sdk.ui.view.CircleImageView;
import com.evdavan.sdk.util.ContextUtils;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.PermissionHelper;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonHomeFragment extends BaseFragment implements AccountManager.AccountListener {

	@ViewMapping(str_ID = "lib_account_layout")
	private View accountLayout;

	@ViewMapping(str_ID = "lib_account_avatar")
	private CircleImageView avatarImage;
	@ViewMapping(str_ID = "lib_account_avatar_gm")
	private View gmBadge;

	@ViewMapping(str_ID = "lib_account")
	private TextView accountName;

	@ViewMapping(str_ID = "lib_account_nick")
	private TextView nickName;

	@ViewMapping(str_ID = "lib_account_uid")
	private TextView uidText;

	@ViewMapping(str_ID = "lib_account_uid_copy")
	private ImageView copyUidButton;

	@ViewMapping(str_ID = "lib_change_account")
	private Button changeAccountButton;

	@ViewMapping(str_ID = "lib_rl_account_manager")
	private RelativeLayout accountManagerRow; // 账户管理

	@ViewMapping(str_ID = "lib_rl_my_message")
	private RelativeLayout messageRow; // 消息管理

	@ViewMapping(str_ID = "lib_rl_device_manager")
	private RelativeLayout deviceManagerRow; // 设备管理

	@ViewMapping(str_ID = "lib_rl_real_name")
	private RelativeLayout realNameRow; // 实名认证

	@ViewMapping(str_ID = "lib_rl_user_help")
	private RelativeLayout userHelpRow; // 用户协议

	/**
	 * This row and simulatorSlider are null-checked everywhere, since the layout may not contain
	 * them; the other injected views are used without checks.
	 */
	@ViewMapping(str_ID = "lib_rl_user_help_simulator")
	private RelativeLayout userHelpSimulatorRow; // 用户协议(模拟器模式)

	@ViewMapping(str_ID = "lib_user_help_simulator_slider")
	private View simulatorSlider;

	/**
	 * Read from the core platform in onInitData and replaced by a successful loadAccount; the GM
	 * badge and the real-name row both read it.
	 */
	private Account account;

	/**
	 * Root of the inflated layout, set in onInitView and used for scrolling back to the top.
	 */
	private ScrollView scrollView;

	/**
	 * Starts as an empty list so that the device row always has a list to pass, even before or
	 * without a successful device request.
	 */
	private ArrayList<OnLineDevices> devices = new ArrayList<OnLineDevices>();

	@Override
	public void onAccountChanged(Account account) {
		updateAccountInfo(account);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a configuration change the page scrolls back to the top.
		scrollToTop();
	}

	private void scrollToTop() {
		scrollView.smoothScrollTo(0, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.logVerbose("PersonHomeFragment", "onDetach");
		// Pairs with addAccountListener in onInitData, so the manager stops calling back into a
		// detached fragment.
		AccountManager.getInstance().removeAccountListener(this);
	}

	@Override
	protected void onInitData() {
		Logger.logVerbose("PersonHomeFragment", "onInitData");
		setIsSameLayoutBetweenLandAndPort(false);
		AccountManager.getInstance().addAccountListener(this);
		// Read before onInitView so that refreshAccount has an account to bind straight away.
		account = mCorePlatform.getAccount(mContext);
	}

	@Override
	protected void onInitTitle(boolean isLandscape) { // 标题
		// Always passes true, whatever isLandscape is.
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("lib_account_center"));
	}

	private void openWebPage(String url) {
		// Opens the terms page in GameSupportWebviewFragment with type 1 and the given URL, with
		// refresh and next/previous buttons hidden and the web page title shown.
		Bundle bundle = new Bundle();
		bundle.putString("extra_webview_title", getResString("lib_serve_items"));
		bundle.putInt("extra_webview_type", 1);
		bundle.putString("extra_url_to_load", url);
		bundle.putBoolean("extra_wether_show_refresh_button", false);
		bundle.putBoolean("extra_wether_show_next_previous_button", false);
		bundle.putBoolean("extra_wether_show_web_title", true);
		switchFragment(GameSupportWebviewFragment.class, bundle);
	}

	private void refreshAccount() {

		// Binds the account held so far first, then reads it again from the platform for the
		// network reloads.
		updateAccountInfo(account);

		account = mCorePlatform.getAccount(mContext);
		if (account != null) {
			// A successful reload only replaces the field; the views change only when
			// onAccountChanged or refreshAccount runs again.
			UserInfoLoader.loadAccount(mContext, account.getUserId(), account.getToken(), new ResultCallback<Account>() {

				@Override
				public void onSuccess(Account newAccount) {
					account = newAccount;
				}

				@Override
				public void onFail(int ret, String retMsg) {
					Logger.logWarning("PersonHomeFragment", "onFail: " + ret + retMsg);
				}
			});

			// The device request starts at once, without waiting for the account reload.
			loadDevices(account);

		}
	}

	@Override
	protected View onInitView(View container) {
		Logger.logVerbose("PersonHomeFragment", "onInitView");
		setBackgroundTransparent();
		scrollView = (ScrollView) mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_person_home"), null);
		ViewInjector.injectViews(this, scrollView);
		// Views are injected before refreshAccount and bindClickListeners because both use
		// injected views.
		refreshAccount();
		bindClickListeners();
		scrollToTop();
		return scrollView;
	}

	@Override
	protected void onInitViewData() {
		// The badge is only ever made visible here, never hidden.
		if (account != null && account.isGMAccount()) {
			gmBadge.setVisibility(View.VISIBLE);
		}
		// When isSdkReady is true, the account manager row is removed. If the alternate terms row
		// exists, it is shown and the normal terms row becomes INVISIBLE, so it still keeps its
		// space.
		if (CorePlatform.getInstance().isSdkReady()) {
			// 模拟器
			accountManagerRow.setVisibility(View.GONE); // 账户管理
			if (userHelpSimulatorRow != null) {
				userHelpSimulatorRow.setVisibility(View.VISIBLE); // 用户协议(模拟器模式)
				userHelpRow.setVisibility(View.INVISIBLE); // 用户协议
			}
			if (simulatorSlider != null) {
				simulatorSlider.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Deletes the stored account and finishes all activities tracked by AuthActivityManager.
	 */
	private void logout() {
		CorePlatform.getInstance().deleteAccount(mContext);
		AuthActivityManager.getInstance().finishAll();
	}

	private void updateAccountInfo(final Account account) {
		// bindAccountInfo fills the text views; the avatar is loaded separately.
		CommonHelper.bindAccountInfo(accountLayout, accountName, nickName, uidText, account);
		loadAvatar(account);
	}

	private void loadAvatar(final Account account) {
		// An empty or missing avatar URL leaves the image view unchanged.
		if (null != account && !TextUtils.isEmpty(account.getAvatar())) {
			ImageLoader.getInstance(getActivity()).loadHeadImage(avatarImage, account.getAvatar());
		}
	}

	private void bindClickListeners() {
		// The screen-open event is uploaded each time the listeners are bound, that is, on each
		// onInitView.
		EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openUserSetView", CommonHelper.buildUidParamsFromContext(mContext));
		changeAccountButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				HashMap<String, String> eventParams = CommonHelper.buildUidParamsFromContext(mContext);
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickChangeAccountButton", eventParams);
				// "type" is put into the map between the two uploads, before the logoutSDK event.
				eventParams.put("type", "2");
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "logoutSDK", eventParams);
				CorePlatform.getInstance().onLogoutSuccess(mContext);
				// After the platform handles the logout, all tracked auth activities are finished.
				AuthActivityManager.getInstance().finishAll();
			}
		});

		accountManagerRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickAccountButton", CommonHelper.buildUidParamsFromContext(mContext));
				switchFragment(AccountSettingFragment.class, null);
			}
		});

		messageRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message screen opens only when the storage permission result is true; the
				// click event is uploaded whatever the result is.
				PermissionHelper.requestStoragePermission(mContext, false, new PermissionHelper.PermissionResultListener() {
					@Override
					public void onPermissionResult(boolean isstate) {
						if (isstate) {
							getContext().startActivity(ActivityContainer.createMessageIntent(getContext()));
						}
					}
				});
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickMessageButton", CommonHelper.buildUidParamsFromContext(mContext));
			}
		});

		deviceManagerRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickDeviceButton", CommonHelper.buildUidParamsFromContext(mContext));
				Bundle bundle = new Bundle();
				// Passes whatever list is current, which is empty if loadDevices has not yet
				// succeeded.
				bundle.putParcelableArrayList("onLineDevice", devices);
				switchFragment(LoginDeviceManageFragment.class, bundle);
			}
		});

		realNameRow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickRealNameSetButton", CommonHelper.buildUidParamsFromContext(mContext));
				Bundle bundle = new Bundle();
				bundle.putString("source", CommonHelper.settingKey);
				// An identified account goes to the verified screen, and an account without
				// identification to the real-name form. A null account does nothing.
				if (account != null) {
					if (account.getIdentification() != null) {
						switchFragment(RealNameAuthenticatedFragment.class, bundle);
					}
					else {
						switchFragment(CheckUserIdentificationFragment.class, bundle);
					}
				}
			}
		});

		userHelpRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickTermsButton", CommonHelper.buildUidParamsFromContext(mContext));
				CorePlatform corePlatform = CorePlatform.getInstance();
				// The value from getPayType is sent as the appid query parameter of the terms
				// page.
				String appid = String.valueOf(corePlatform.getPayType(mContext));
				openWebPage("https://www.sdkvendor.example/safestatic/protocolList.html?appid=" + appid);
			}
		});
		if (userHelpSimulatorRow != null) {
			// Same handler as the normal terms row.
			userHelpSimulatorRow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickTermsButton", CommonHelper.buildUidParamsFromContext(mContext));
					CorePlatform corePlatform = CorePlatform.getInstance();
					String appid = String.valueOf(corePlatform.getPayType(mContext));
					openWebPage("https://www.sdkvendor.example/safestatic/protocolList.html?appid=" + appid);
				}
			});
		}
		copyUidButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the user has agreed once, the UID is copied directly. Otherwise a dialog
				// asks first; confirming copies it, shows a toast and saves the agreement so the
				// dialog is skipped next time, and cancelling does nothing.
				if (AppPreferences.getInstance().isClipboardAgreed(mContext)) {
					ContextUtils.copyToClipboard(mContext, uidText.getText().toString());
					ToastUtils.showToast(mContext, getResString("lib_copy_uid_success"));
				}
				else {
					showConfirmDialog(getResString("lib_tips_copy_clipboard"), getResString("lib_dialog_confirm"), new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Copies the UID text as shown in uidText, not a value read from the
							// account.
							ContextUtils.copyToClipboard(mContext, uidText.getText().toString());
							ToastUtils.showToast(mContext, getResString("lib_copy_uid_success"));
							AppPreferences.getInstance().saveAgreeClipboard(mContext, true);
						}
					}, getResString("lib_dialog_cancel"), new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}
			}
		});
	}

	// 获取可登录设备
	private void loadDevices(final Account account) {
		// The request pairs a result callback, which stores the returned online devices in the
		// field after the default handling, with a network callback that calls
		// ApiClient.getOnlineDevices for the given account.
		ExecutableRequest request = new ExecutableRequest.Builder().setResultCallback(new NetworkDispatcher.DefaultListener() {
			@Override
			public void onSuccess(StandardBaseResult result) {
				super.onSuccess(result);
				devices = (ArrayList<OnLineDevices>) result.getResult();
			}
		}).setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
			@Override
			public StandardBaseResult onExecuteEvdavanNetworkInterface() {
				ApiClient client = new ApiClient(mContext);
				return client.getOnlineDevices(account);
			}
		}).build();
		// Hands the built request to the shared NetworkDispatcher to run.
		NetworkDispatcher.getInstance().startRequest(mContext, request);
	}

}
