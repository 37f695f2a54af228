/*
 * Collects a phone number and country for binding or changing the account's phone and requests a
 * verification code for it. bindPhoneType from the arguments steers the flow. Type 3 shows a skip
 * button and turns back into an exit prompt, type 4 makes the send step look the number up first,
 * and type 2 sends success to BindAuthForGameFragment instead of BindAuthFragment. The country
 * list is loaded from AppPreferences in onInitData and fills a HiddenPopUp whose selection sets
 * countryCode and countryId; validation and the request read these together. onInitView needs
 * onInitData to have run first, because setupViews configures the popup that onInitData creates.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.login.CountryCodeAdapter;
import com.evdavan.sdk.ui.login.TipsWarnFragment;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;

public class BindPhoneInputFragment extends BaseFragment {
    /**
     * Replaced by the stored list in onInitData; the null checks below guard against that call
     * giving null.
     */
    private ArrayList<CountryCode> countryCodes = new ArrayList<CountryCode>();
    protected HiddenPopUp countryPopup;

    @ViewMapping(str_ID = "lib_bind_account")
    private EditText phoneInput;
    @ViewMapping(str_ID = "select_country_layout")
    private LinearLayout countryCodeLayout;
    @ViewMapping(str_ID = "lib_select_country_layout")
    private LinearLayout countrySelectLayout;
    @ViewMapping(str_ID = "lib_select_country_text")
    private TextView countryCodeText;
    @ViewMapping(str_ID = "lib_popup_window_anchor")
    private View popupAnchor;
    @ViewMapping(str_ID = "lib_confirm")
    private Button confirmButton;
    @ViewMapping(str_ID = "lib_skip")
    private TextView skipButton;

    private String phone;
    /**
     * countryCode is the label text and countryId is what validation and the request use;
     * selection updates both at once.
     */
    private String countryCode;
    private String countryId;
    private String authCodeType;
    private String source;
    private boolean phoneFocused;
    /**
     * Read with Bundle.getShort, so it is 0 when the argument is absent.
     */
    private short bindPhoneType;
    private CountryCodeAdapter countryAdapter;

    private void showDefaultCountryCode() {
        // Falls back to "86" with id "1" only when no code came in the arguments. It is called
        // again after each selection to refresh the label.
        if (countryCode == null) {
            countryCode = "86";
            countryId = "1";
        }
        countryCodeText.setText(countryCode);
    }

    private boolean validatePhone(String phone) {
        if (StringUtils.isEmptyOrNull(phone)) {
            ToastUtils.showToast(mContext, getResString("BindPhoneFragment_1"));
            return false;
        }
        // The number is judged against the selected countryId, not by its digits alone.
        if (!StringUtils.isValidAccount(countryId, phone)) {
            ToastUtils.showToast(mContext, getResString("BindPhoneFragment_2"));
            return false;
        }
        return true;
    }

    private void initCountryPopup() {
        countryPopup.setListView(getResLayoutId("lib_listview_select_country_code"));
        countryPopup.setBackground(getResDrawableId("lib_white_with_corner_background"));
        countryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (countryCodes != null) {
                    // Picking the country already selected keeps the typed number. Picking another
                    // country clears it and stores both its code and id.
                    if (!countryCodes.get(position).getCountryId().equals(countryId)) {
                        countryCode = countryCodes.get(position).getCode();
                        countryId = countryCodes.get(position).getCountryId();
                        phoneInput.setText("");
                    }
                    showDefaultCountryCode();
                    countryPopup.hidePopupWindow();
                }
            }
        });

        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reset on every dismiss, so each showCountryPopup starts again from height 0.
                countryPopup.setPopupWindowHeight(0);
            }
        });

        countrySelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before the list opens.
                hiddenInputKeyboard();
                showCountryPopup();
            }
        });
    }

    private void setupViews() {
        // Digits only; the country code is shown separately in countryCodeText.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (bindPhoneType == 3) {
            skipButton.setVisibility(View.VISIBLE);
        }
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickSetPhoneJumpButton", CommonHelper.buildUidParamsFromContext(mContext));
                onSkipClicked();
            }
        });
        // The label is set before the popup is wired, and refreshCountryList needs countryPopup
        // because its first call attaches the adapter.
        showDefaultCountryCode();
        initCountryPopup();
        refreshCountryList();
    }

    private void showCountryPopup() {
        if (countryCodes != null && countryCodes.size() > 0) {
            // The popup width matches the whole country and phone row.
            countryPopup.setPopupWindowWidth(countryCodeLayout.getWidth() + ScreenUtils.dp2px(mContext, 0));
            if (countryCodes != null && countryCodes.size() >= 4) {
                // Example: with 6 countries the height is 4 × 50dp converted to pixels. With fewer
                // than 4, no height is set here, so it stays at whatever it was, such as 0 after a
                // dismiss.
                countryPopup.setPopupWindowHeight(ScreenUtils.dp2px(mContext, 50) * 4);
            }
            countryPopup.showAndHideInMiddle(popupAnchor, -1);
        }
    }

    private void onSkipClicked() {
        // The hosting activity must implement LoginManager.LoginCondition, or the cast throws.
        // When its check passes the login flow resumes; otherwise the account update is reported
        // and the activity closes.
        if (((LoginManager.LoginCondition) getActivity()).check()) {
            LoginManager.getInstance().resumeLogin(mContext);
        } else {
            LoginManager.getInstance().onAccountUpdated(mContext);
            finishActivity();
        }
    }

    private void refreshCountryList() {
        if (countryCodes != null) {
            // The selector is clickable only with more than one country to choose from.
            countrySelectLayout.setEnabled(countryCodes.size() > 1);
        } else {
            countrySelectLayout.setEnabled(false);
        }
        // The adapter is created and attached once; later calls only swap in the new list.
        if (countryAdapter == null) {
            countryAdapter = new CountryCodeAdapter(mContext, countryCodes);
            countryPopup.setAdapter(countryAdapter);
        } else {
            countryAdapter.setCountries(countryCodes);
        }
    }

    @Override
    protected void goBack() {
        // For type 3, back does not leave the screen; it opens TipsWarnFragment with the
        // exit-account warning text.
        if (bindPhoneType == 3) {
            Bundle bundle = new Bundle();
            bundle.putShort(TipsWarnFragment.KEY_TIPS_TYPE, TipsWarnFragment.TYPE_EXIT_ACCOUNT);
            bundle.putString(TipsWarnFragment.KEY_TIPS_CONTENT, getResString("lib_bind_phone_tips_before_login"));
            switchFragment(TipsWarnFragment.class, bundle);
        } else {
            super.goBack();
        }
    }

    @Override
    protected void onInitData() {
        countryPopup = new HiddenPopUp(mContext);
        // Without arguments these fields stay unset, so the default country is shown and
        // bindPhoneType stays 0.
        if (getArguments() != null) {
            authCodeType = getArguments().getString("dfgaAuthCodeType");
            source = getArguments().getString("source");
            countryCode = getArguments().getString("countryCode");
            countryId = getArguments().getString("countryId");
            bindPhoneType = getArguments().getShort("extra_bind_phone_type");
        }
        countryCodes = AppPreferences.getInstance().getCountryCodes(mContext);
    }

    @Override
    protected void onInitTitle(boolean initData) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("BindAuthFragment_2"));
    }

    @Override
    protected View onInitView(View baseContainer) {
        // Same LoginCondition cast as onSkipClicked; the background is made opaque when the check
        // fails.
        if (!((LoginManager.LoginCondition) getActivity()).check()) {
            setBackgroundNotTransparent();
        }
        View container = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_bind"), null);
        ViewInjector.injectViews(this, container);
        if (bindPhoneType == 3) {
            skipButton.setVisibility(View.VISIBLE);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is reported before validation, so rejected input is counted too.
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickSetPhoneButton", CommonHelper.buildUidParamsFromContext(mContext));
                phone = phoneInput.getText().toString().trim();
                if (validatePhone(phone) && NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
                    new SendPhoneCodeTask(mContext, phone).executeSerial();
                }
            }
        });
        HashMap<String, String> map = CommonHelper.buildUidParamsFromContext(mContext);
        // source is null when the arguments did not carry it.
        map.put("source", source);
        EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openSetPhoneView", map);
        setupViews();
        return container;
    }

    class SendPhoneCodeTask extends BaseRequestCallback {
        private final String phone;

        public SendPhoneCodeTask(Context context, String phone) {
            super(context, BindPhoneInputFragment.this.getResString("BindPhoneFragment_3"));
            this.phone = phone;
        }

        /**
         * Both sends use code type 12 and the current account from mCorePlatform. For type 4, a
         * lookup code other than 0 is returned unchanged and no code is sent.
         */
        protected StandardBaseResult<?> requestAuthCode(Object... params) {
            ApiClient apiClient = new ApiClient(BindPhoneInputFragment.this.mContext);
            // Changing the phone first checks that the new number is not registered
            if (4 != bindPhoneType) {
                return apiClient.sendCellphoneCode(
                        BindPhoneInputFragment.this.mCorePlatform.getAccount(BindPhoneInputFragment.this.mContext), countryId, phone, 12);
            } else {
                StandardBaseResult<?> result = apiClient.queryUsername(phone);
                if (result.getCode() == 0) {
                    return apiClient.sendCellphoneCode(
                            BindPhoneInputFragment.this.mCorePlatform.getAccount(BindPhoneInputFragment.this.mContext), countryId, phone, 12);
                } else {
                    return result;
                }
            }
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> result) {
            // Only type 2 goes to BindAuthForGameFragment, and without the bind type. Every other
            // type forwards bindPhoneType to BindAuthFragment. Both targets get the number,
            // countryId, the event label and auth_code_type 4.
            if (2 == bindPhoneType) {
                Bundle bundle = new Bundle();
                bundle.putString("account", phone);
                bundle.putString("countryId", countryId);
                bundle.putString("dfgaAuthCodeType", authCodeType);
                bundle.putInt("auth_code_type", 4);
                BindPhoneInputFragment.this.switchFragment(BindAuthForGameFragment.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("account", phone);
                bundle.putString("countryId", countryId);
                bundle.putShort("extra_bind_phone_type", bindPhoneType);
                bundle.putString("dfgaAuthCodeType", authCodeType);
                bundle.putInt("auth_code_type", 4);
                BindPhoneInputFragment.this.switchFragment(BindAuthFragment.class, bundle);
            }
        }

        @Override
        protected Object doInBackground2(Object... params) {
            return requestAuthCode(params);
        }
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        if (phoneFocused) {
            phoneInput.requestFocus();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // Keeps the raw, untrimmed text, or an empty string when nothing was typed, so restore
        // skips the field.
        phone = !TextUtils.isEmpty(phoneInput.getText().toString()) ? phoneInput.getText().toString() : "";
        phoneFocused = phoneInput.isFocused() ? true : false;
    }
}
