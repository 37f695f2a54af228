/*
 * Collects a name and an ID number for real-name verification and submits them for the account
 * passed in. onInitData reads the "account" AccountTemp argument, which supplies the account id,
 * the overseas flag and the source used in event reports. onInitView injects the views, and
 * setupListeners reports the opening, sets the default country and wires the country popup and the
 * confirm button. On confirm, validateInput checks the lengths, then commitRealName sends uid,
 * userType, ID number, name and countryId. RealNameCallback hands the account or the failure to
 * the BeforeLoginCheckManager listener, for some review states only after a dialog. Typed text and
 * focus survive configuration changes through the save and restore hooks.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountTemp;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserIdentification;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.BeforeLoginCheckManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.AccountApi;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实名认证：输入姓名和证件号码
 */

public class RealNameFragment extends BaseFragment {
	/**
	 * Created in onInitData, configured in setupCountryPopup, and hidden on configuration change.
	 */
	protected HiddenPopUp countryPopup;
	@ViewMapping(str_ID = "lib_real_name_tips")
	private TextView realNameTips;
	@ViewMapping(str_ID = "lib_real_name_input_edit_text")
	private EditText nameInput;
	@ViewMapping(str_ID = "lib_ID_number_input_edit_text")
	private EditText idNumberInput;
	@ViewMapping(str_ID = "lib_real_name_area_layout")
	private View realNameAreaLayout;
	@ViewMapping(str_ID = "lib_card_select_country_layout")
	private LinearLayout selectCountryLayout;
	@ViewMapping(str_ID = "lib_card_select_country_text")
	private TextView selectCountryText;
	@ViewMapping(str_ID = "lib_popup_window_anchor_area")
	private View popupAnchorView;
	@ViewMapping(str_ID = "lib_real_name_authenticate_confirm_button")
	private Button confirmButton;
	/**
	 * On confirm, name and idNumber hold the trimmed inputs that the request reads. Before a
	 * configuration change they hold the raw text, which is restored afterwards.
	 */
	private String name;
	private boolean nameFocused;
	private String idNumber;
	private boolean idNumberFocused;
	/**
	 * Null when no arguments were given. In that case confirm validates the input but sends
	 * nothing.
	 */
	private AccountTemp accountTemp;
	/**
	 * Loaded from AppPreferences and possibly null, so every use checks for null first.
	 */
	private ArrayList<CountryCode> countryCodes;
	/**
	 * Start null. updateCountryDisplay sets defaults, and a popup selection replaces them.
	 * countryId is sent with the verification.
	 */
	private String countryCode;
	private String countryId;
	private String countryName;
	private CountryNameAdapter countryAdapter;
	private long accountId;
	private boolean overseas;

	/**
	 * Compared with CommonHelper.loginKey to decide whether the login-specific real-name events
	 * are reported.
	 */
	private String source;

	private void setupListeners() {
		HashMap<String, String> params = PlatformParams.buildUidParamsFromId(accountId);
		// The event type depends on the overseas flag: otherKey when overseas, chinaKey otherwise.
		params.put("type", overseas ? CommonHelper.otherKey : CommonHelper.chinaKey);
		params.put("source", source);
		EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openRealNameView", params);
		// Runs before the popup setup, so a default country is shown and countryId is set before
		// anything can be submitted.
		updateCountryDisplay();
		setupCountryPopup();
		refreshCountryList();

		if (CommonHelper.loginKey.equals(source)) {
			EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "loginRealNameBegin",
					PlatformParams.buildUidParamsFromId(accountId));
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickRealNameButton",
						PlatformParams.buildUidParamsFromId(accountId));
				// On failure, validateInput has already shown a toast.
				if (validateInput()) {
					// Stored in fields because the network callback in commitRealName reads the
					// fields, not the EditTexts.
					name = nameInput.getText().toString().trim();
					idNumber = idNumberInput.getText().toString().trim();
					if (accountTemp != null) {
						long uid = accountTemp.getAccountId();
						// The name of the AccountTemp is passed as userType.
						String userType = accountTemp.getName();
						commitRealName(mContext, String.valueOf(uid), userType);
					}
				}
			}
		});
	}

	/**
	 * idNumber, name and countryId are read when the network callback runs, so they reflect the
	 * last confirm.
	 */
	private void commitRealName(final Context context, final String uid, final String userType) {
		ExecutableRequest realNameRequest = new ExecutableRequest
				.Builder()
				.setUrl(getResString("lib_real_name_committing_card_info"))
				.setResultCallback(new RealNameCallback(context))
				.setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
					@Override
					public StandardBaseResult<Account> onExecuteEvdavanNetworkInterface() {
						return new AccountApi(context).verifyIdentity(uid, userType,
								idNumber, name, countryId);
					}
				}).build();
		NetworkDispatcher.getInstance().startRequest(context, realNameRequest);
	}

	/**
	 * Reports the login-source outcome events and forwards results to the BeforeLoginCheckManager
	 * listener when one is set.
	 */
	private class RealNameCallback extends NetworkDispatcher.DefaultListener<Account> {
		private final Context context;

		public RealNameCallback(Context context) {
			super();
			this.context = context;
		}

		private void finishRealName(Account data) {
			// The toast needs the fragment to be attached. The listener is still notified when it
			// is not.
			if (getActivity() != null) {
				ToastUtils.showToast(context, getResString("lib_real_name_commit_card_info_success"));
			} else {
				Log.w("RealNameTipsInput", "finishRealName: activity is null");
			}
			if (BeforeLoginCheckManager.getInstance().getListener() != null) {
				BeforeLoginCheckManager.getInstance().getListener().onAccountLoaded(data);
			}
		}

		/**
		 * Behaviour follows the identification's button value. 1 shows a review-failed dialog with
		 * no click action, leaving the form open for edits. 2 shows an under-review dialog whose
		 * confirm finishes. Any other value finishes at once. A null identification does nothing.
		 */
		public void handleIdentification(final Account data) {
			UserIdentification info = data.getIdentification();
			if (info != null) {
				switch (info.getButton()) {
				default:
					finishRealName(data);
					break;
				case 1:
					showAlertDialog(Html.fromHtml(getResString("lib_real_name_review_failed")),
							getResString("lib_real_name_modify"), null);
					break;
				case 2:
					showAlertDialog(Html.fromHtml(getResString("lib_real_name_under_review")),
							getResString("lib_real_name_confirm"), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finishRealName(data);
								}
							});
					break;
				}
			}
		}

		@Override
		public void onFail(StandardBaseResult<Account> result) {
			super.onFail(result);
			if (CommonHelper.loginKey.equals(source)) {
				EvdavanDfgaPlatform.getInstance().reportEvent(context, "loginRealNameFail", PlatformParams.buildUidParamsFromId(accountId));
			}
			// A result code of 12104 closes the activity. In every failure case the listener still
			// receives the result.
			if (result.getCode() == 12104) {
				finishActivity();
			}
			if (BeforeLoginCheckManager.getInstance().getListener() != null) {
				BeforeLoginCheckManager.getInstance().getListener().onLoginResult(result);
			}
		}

		@Override
		public void onSuccess(StandardBaseResult<Account> result) {
			super.onSuccess(result);
			if (CommonHelper.loginKey.equals(source)) {
				EvdavanDfgaPlatform.getInstance().reportEvent(context, "loginRealNameSuccess", PlatformParams.buildUidParamsFromId(accountId));
			}
			handleIdentification(result.getResult());
		}

		@Override
		public void onNetworkError() {
			// A network error only reports the failure event. The listener is not notified and the
			// form stays open.
			super.onNetworkError();
			if (CommonHelper.loginKey.equals(source)) {
				EvdavanDfgaPlatform.getInstance().reportEvent(context, "loginRealNameFail", PlatformParams.buildUidParamsFromId(accountId));
			}
		}
	}

	/**
	 * Checks run in order, and only the first failing check shows its toast. Both inputs are
	 * trimmed. The name must have 2 to 15 characters, so "A" and a 16-character name fail. The ID
	 * number must be non-empty and at most 20 characters, with no other format check.
	 */
	private boolean validateInput() {
		String msgKey;
		Context context;
		String inputName = nameInput.getText().toString().trim();
		if (StringUtils.isEmptyOrNull(inputName)) {
			msgKey = "lib_real_name_input_name_not_null";
			context = mContext;
		}
		else if (inputName.length() < 2 || inputName.length() > 15) {
			msgKey = "lib_real_name_input_name_error";
			context = mContext;
		}
		else {
			String inputIdNumber = idNumberInput.getText().toString().trim();
			if (StringUtils.isEmptyOrNull(inputIdNumber)) {
				msgKey = "lib_real_name_input_id_not_null";
				context = mContext;
			}
			else if (inputIdNumber.length() > 20) {
				msgKey = "lib_real_name_input_id_error";
				context = mContext;
			}
			else {
				return true;
			}
		}
		ToastUtils.showToast(context, getResString(msgKey));
		return false;
	}

	/**
	 * Back does not simply pop this screen. It switches to TipsWarnFragment with the confirm-auth
	 * type, the before-login enforcement tip and EXTRA_IS_BEFORE_LOGIN set to true.
	 */
	@Override
	protected void goBack() {
		Bundle args = new Bundle();
		args.putShort(TipsWarnFragment.KEY_TIPS_TYPE, TipsWarnFragment.TYPE_CONFIRM_AUTH);
		args.putString(TipsWarnFragment.KEY_TIPS_CONTENT, getResString("lib_enforce_realname_tips_before_login"));
		args.putBoolean("EXTRA_IS_BEFORE_LOGIN", true);

		switchFragment(TipsWarnFragment.class, args);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup's width and height are worked out per orientation in showCountryPopup, so an
		// open popup is hidden instead of being kept at the old size.
		if (countryPopup != null && countryPopup.isShowing()) {
			countryPopup.hidePopupWindow();
		}
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		setIsSameLayoutBetweenLandAndPort(true);
		if (getArguments() != null) {
			// The account id, overseas flag and source below all come from this argument. Without
			// it they keep their defaults: 0, false and null.
			accountTemp = getArguments().getParcelable("account");
		}
		countryPopup = new HiddenPopUp(mContext);
		countryCodes = AppPreferences.getInstance().getCountryCodes(mContext);

		Logger.logInfo("RealNameTipsInput", "onInitData: accountTemp = " + accountTemp);
		if (accountTemp != null) {
			accountId = accountTemp.getAccountId();
			// isEnabled of the AccountTemp is used as the overseas flag.
			overseas = accountTemp.isEnabled();
			source = accountTemp.getExtra();
		}
	}

	private void updateCountryDisplay() {
		// Once a country is chosen, the ID hint follows its code: the domestic hint for "86", the
		// overseas hint for any other code. The default branch leaves the hint to onInitViewData.
		if (countryName != null) {
			selectCountryText.setText(countryName);
			if ("86".equals(countryCode)) {
				idNumberInput.setHint(getResString("lib_ID_number_input"));
			}
			else {
				idNumberInput.setHint(getResString("lib_ID_number_input_oversea"));
			}

		}
		else {
			countryCode = "86";
			countryId = "1";
			countryName = "中国大陆";
			selectCountryText.setText(countryName);
		}
	}

	private void setupCountryPopup() {

		countryPopup.setListView(getResId("lib_listview_select_country_code", "layout"));
		countryPopup.setBackground(getResId("lib_white_with_corner_background",
				"drawable"));

		// Picking the already selected country changes nothing. The display is refreshed, the
		// popup hidden and the event reported either way.
		countryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (countryCodes != null) {
					if (!countryCodes.get(position).getCountryId()
							.equals(countryId)) {
						countryCode = countryCodes.get(position).getCode();
						countryId = countryCodes.get(position).getCountryId();
						countryName = countryCodes.get(position).getCountry();
					}
					updateCountryDisplay();
					countryPopup.hidePopupWindow();

					HashMap<String, String> params;
					params = CommonHelper.buildUidParamsFromContext(mContext);
					params.put("areaCode", countryId);
					EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1,
							"clickPhoneCodeButton", params);
				}
			}
		});

		countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets the height on each dismiss, so showCountryPopup sizes the popup again
				// every time it opens.
				countryPopup.setPopupWindowHeight(0);
			}
		});

		selectCountryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvdavanDfgaPlatform.getInstance()
						.uploadEvent(mContext, 1, "clickPhoneNumListButton",
								CommonHelper.buildEmptyUidParams());
				// Hides the keyboard so it does not cover the popup.
				hiddenInputKeyboard();
				showCountryPopup();
			}
		});
	}

	private void showCountryPopup() {
		// The width follows the anchor view. The height is fixed only when the list is long
		// enough: 190dp in portrait with at least 5 entries, 170dp in landscape with at least 4.
		// With 3 entries in portrait the height stays at the value the dismiss listener left, 0.
		if (countryCodes != null && countryCodes.size() > 0) {
			countryPopup.setPopupWindowWidth(popupAnchorView.getWidth()
					+ ScreenUtils.dp2px(mContext, 0));
			
			int minCountLanscape=4;
			int minCountPortrait=5;
			int specifiedHeightLanscape=170;
			int specifiedHeightPortrait=190;
			int heightToUse;
			
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				if (countryCodes != null && countryCodes.size() >= minCountPortrait) {
					heightToUse = specifiedHeightPortrait;
					countryPopup.setPopupWindowHeight(ScreenUtils.dp2px(mContext, heightToUse));
				}
			}
			else{
				if (countryCodes != null && countryCodes.size() >= minCountLanscape) {
					heightToUse = specifiedHeightLanscape;
					countryPopup.setPopupWindowHeight(ScreenUtils.dp2px(mContext, heightToUse));
				}
			}

			countryPopup.showAndHideInMiddle(popupAnchorView, -1);
		}
	}

	private void refreshCountryList() {
		if (countryCodes != null) {
			// The selector is enabled only when there is more than one country, so a single entry
			// or a null list cannot be changed.
			if (countryCodes.size() > 1) {
				selectCountryLayout.setEnabled(true);
			}
			else {
				selectCountryLayout.setEnabled(false);
			}
		}
		else {
			selectCountryLayout.setEnabled(false);
		}
		// The adapter is created once, with a possibly null list. Later calls pass the current
		// list to the existing adapter.
		if (countryAdapter == null) {
			countryAdapter = new CountryNameAdapter(mContext, countryCodes);
			countryPopup.setAdapter(countryAdapter);
		}
		else {
			countryAdapter.setCountries(countryCodes);
		}
	}

	@Override
	protected void onInitTitle(boolean hasTitle) {
		// The title is always shown, whatever hasTitle says. The close button routes through
		// onBackPressed.
		super.onInitTitle(true);
		this.hideTitleLeftArrow();
		mTitleLayout.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleLayout.setTitle(getResString("lib_real_name"));
	}

	@Override
	protected View onInitView(View headView) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(getResLayoutId("lib_fragment_realname_authenticate"), null);
		ViewInjector.injectViews(this, contentView);
		setupListeners();
		return contentView;
	}

	@Override
	protected void onInitViewData() {
		// Only overseas accounts see the area selector, and the ID hint is chosen to match.
		if (overseas) {
			realNameAreaLayout.setVisibility(View.VISIBLE);
			idNumberInput.setHint(getResString("lib_ID_number_input_oversea"));
		}
		else {
			realNameAreaLayout.setVisibility(View.GONE);
			idNumberInput.setHint(getResString("lib_ID_number_input"));
		}

		// The tip is replaced only when the real-name config has non-null tips. Otherwise the
		// layout's own text stays.
		if (LoginManager.getInstance().getRealNameConfig(mContext).getTips() != null) {
			realNameTips.setText(LoginManager.getInstance().getRealNameConfig(mContext).getTips());
		}
	}

	@Override
	protected void restoreDataFromLastConfiguration() {
		// Only non-empty saved text is restored. If both fields had focus flags set, the ID field
		// gets focus last.
		if (!TextUtils.isEmpty(name)) {
			nameInput.setText(name);
		}
		if (nameFocused) {
			nameInput.requestFocus();
		}
		if (!TextUtils.isEmpty(idNumber)) {
			idNumberInput.setText(idNumber);
		}
		if (idNumberFocused) {
			idNumberInput.requestFocus();
		}
	}

	@Override
	protected void saveDataBeforeConfigurationChanged() {
		// Saves the untrimmed text, using "" for empty, together with each field's focus state.
		if (!TextUtils.isEmpty(nameInput.getText())) {
			name = nameInput.getText().toString();
		}
		else {
			name = "";
		}
		nameFocused = nameInput.isFocused();
		if (!TextUtils.isEmpty(idNumberInput.getText())) {
			idNumber = idNumberInput.getText().toString();
		}
		else {
			idNumber = "";
		}
		idNumberFocused = idNumberInput.isFocused();
	}
}
