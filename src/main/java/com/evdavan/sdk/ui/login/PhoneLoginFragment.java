/*
 * Runs the phone-number step of login. It inflates the layout, binds the annotated views, and then
 * wires the country-code picker, the terms checkbox and the Next button. Next checks terms
 * agreement, network availability and number validity, then runs VerifyAccountTask. A registered
 * number goes to PasswordLoginFragment; an explicitly unregistered one goes through
 * SendVerifyCodeTask to SmsDynamicCodeVerifyFragment. countryCode and areaCode are shared by the
 * picker, the Next handler and both tasks. The country list comes from cached preferences in
 * onInitData and may later be replaced by an asynchronous ConfigRepository load. Input text, focus
 * and checkbox state are saved before a configuration change and restored after it.
 */
package com.evdavan.sdk.ui.login;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.CountryCode;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.AccountStatus;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.setting.authcode.ConfigRepository;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.sdk.ui.view.ProtocolTextView;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ProtocolPrefs;
import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneLoginFragment extends BaseLoginActivity {

    /**
     * Log tag used when loading the country list fails.
     */
    private static final String TAG = PhoneLoginFragment.class.getCanonicalName();

    /**
     * Holds the "source_type" argument read in onInitTitle; the value "one_fast_login" makes back
     * navigation call goBack instead of checking stored accounts.
     */
    private String sourceType;

    @ViewMapping(str_ID = "lib_go_back")
    private ImageView backButton;

    @ViewMapping(str_ID = "login_logo")
    private View logoView;

    /**
     * Filled from the "login_go_back" argument; true hides the back button when initViews runs.
     */
    boolean hideBackButton = false;

    @ViewMapping(str_ID = "lib_account")
    private EditTextWithClearButton accountInput;

    @ViewMapping(str_ID = "lib_next")
    private Button nextButton;

    @ViewMapping(str_ID = "lib_phone_number_layout")
    private RelativeLayout phoneLayout;

    @ViewMapping(str_ID = "lib_select_country_layout")
    private LinearLayout countrySelectLayout;

    @ViewMapping(str_ID = "lib_select_country_text")
    private TextView countryText;

    @ViewMapping(str_ID = "lib_user_protocol_layout")
    private ViewGroup protocolLayout;

    @ViewMapping(str_ID = "lib_cb_user_protocol")
    private CheckBox protocolCheckBox;

    @ViewMapping(str_ID = "lib_tv_user_protocol")
    private ProtocolTextView protocolText;

    /**
     * Created in initCountryPopup; updateCountryAdapter dereferences it, so the popup must exist
     * before any adapter update, including the one from the asynchronous country load.
     */
    protected HiddenPopUp countryPopup;

    @ViewMapping(str_ID = "lib_popup_window_anchor")
    private View popupAnchor;

    /**
     * Together with the next two fields, holds the input text, focus and checkbox state between
     * saveDataBeforeConfigurationChanged and restoreDataFromLastConfiguration.
     */
    private String savedAccount;
    private boolean savedFocus;
    private boolean savedChecked;

    private CountryCodeAdapter countryAdapter;
    private ArrayList<CountryCode> countryList;
    /**
     * countryCode is the text shown in countryText, and areaCode is the country id passed to
     * validation, events and the tasks; updateCountryCodeText gives both defaults while
     * countryCode is null.
     */
    private String countryCode;
    private String areaCode;

    /**
     * Returns the checkbox state. When the box is unchecked, it also reports a
     * "disagreeLoginViewContract" event with func stored under "type", so the event is sent before
     * the Next handler shows its toast.
     */
    @Override
    protected boolean isTermsAgreed(String func) {
        boolean checked = protocolCheckBox.isChecked();
        if (!checked) {
            HashMap<String, String> map = CommonHelper.buildUidParamsFromContext(mContext);
            map.put("type", func);
            EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "disagreeLoginViewContract", map);
        }
        return checked;
    }

    /**
     * Maps a login type code to a drawable name and resolves its id; 93 and 3 share one icon. Any
     * unlisted code, for example 7, leaves imageName null and returns -1 without a resource
     * lookup.
     */
    private int getLoginIconResId(int loginType) {
        String imageName = null;
        switch (loginType) {
            case 0:
                imageName = "lib_evdavan_email_normal";
                break;
            case 93:
            case 3:
                imageName = "lib_pwrd_normal";
                break;
            case 13:
                imageName = "lib_weixin_normal";
                break;
            case -1:
                imageName = "lib_visitor_normal";
                break;
            case 2:
                imageName = "lib_sina_normal";
                break;
            case 1:
                imageName = "lib_qq_normal";
                break;
            case -100:
                imageName = "lib_login_scan_code";
                break;
        }
        if (!TextUtils.isEmpty(imageName)) {
            return getResDrawableId(imageName);
        }
        return -1;
    }

    /**
     * 其他登录方式图标
     */
    private void bindOtherLoginIcons(View root) {
        // Five fixed icon slots; only the first min(loginTypes.length, 5) are made visible, so any
        // types beyond five are ignored and unfilled slots keep their layout visibility.
        ImageView[] views = new ImageView[]{
                (ImageView) root.findViewById(getResViewId("lib_other_login_1")),
                (ImageView) root.findViewById(getResViewId("lib_other_login_2")),
                (ImageView) root.findViewById(getResViewId("lib_other_login_3")),
                (ImageView) root.findViewById(getResViewId("lib_other_login_4")),
                (ImageView) root.findViewById(getResViewId("lib_other_login_5"))
        };
        if (this.loginTypes != null && this.loginTypes.length > 0) {
            for (int i = 0; i < this
                    .loginTypes.length && i < 5; i++) {
                views[i].setVisibility(View.VISIBLE);
                views[i].setImageResource(getLoginIconResId(this.loginTypes[i]));
                // The type code is stored as the view tag, and every slot shares the same
                // clickListener.
                views[i].setTag(this.loginTypes[i]);
                views[i].setOnClickListener(clickListener);
            }
        }
    }

    /**
     * The call order matters: updateCountryCodeText sets the default codes first, initCountryPopup
     * creates the popup that updateCountryAdapter needs, and loadCountryList runs last so its
     * callback finds the popup ready.
     */
    private void initViews() {
        if (hideBackButton) {
            backButton.setVisibility(View.GONE);
        }
        setDebugTrigger(logoView);
        updateCountryCodeText();
        initCountryPopup();
        updateCountryAdapter();
        loadCountryList();
        accountInput.updateClearDrawable(ResourceHelper.getDrawableByName(mContext, "evdavan_ic_input_clear"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that surrounding spaces do not affect the validity check.
                final String phone = accountInput.getText().toString().trim();
                // 上报点击手机号登录事件
                HashMap<String, String> map = CommonHelper.buildUidParamsFromContext(mContext);
                // The click event is reported before any check, so it is sent even when the
                // attempt stops at terms, network or validation.
                map.put("areaCode", areaCode);
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickPhoneLoginButton", map);
                // Checks run in this order: terms agreement (with a toast), then network
                // availability (returns with no toast here), then phone validity for the current
                // areaCode.
                if (!isTermsAgreed(PlatformParams.phoneSource)) {
                    ToastUtils.show(mActivity, getResString("lib_please_check_terms"));
                    return;
                }
                if (!NetworkChecker.getInstance(mContext).isAvailable()) {
                    return;
                }
                if (StringUtils.isValidAccount(areaCode, phone)) {
                    new VerifyAccountTask(areaCode, phone).executeSerial();
                } else {
                    ToastUtils.show(mContext, getResString("BindPhoneFragment_2"));
                }

            }
        });
        protocolText.setProtocolClickListener(new ProtocolTextView.OnProtocolClickListener() {
            @Override
            public void onProtocolClick(String url) {
                ActivityLogin.startWebPage(mContext, url);
            }
        });
        // Posted to the checkbox's queue so it runs after this setup pass. A fixed 45x40 dp
        // rectangle at the layout's top-left corner forwards touches to the checkbox, which widens
        // its tap area.
        protocolCheckBox.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect(0, 0, ScreenUtils.dp2px(mContext, 45), ScreenUtils.dp2px(mContext, 40));
                protocolLayout.setTouchDelegate(new TouchDelegate(bounds, protocolCheckBox));
            }
        });
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle persists the agreement state, including toggles made
                // programmatically by restoreDataFromLastConfiguration.
                ProtocolPrefs.setAgreed(isChecked);
            }
        });
    }

    /**
     * On the first call countryCode is null, so it sets countryCode to "86" and areaCode to "1"
     * and shows "86". Later calls just show the current countryCode.
     */
    private void updateCountryCodeText() {
        String tempCountryCode = countryCode;
        if (countryCode == null) {
            tempCountryCode = "86";
            countryCode = "86";
            areaCode = "1";
        }
        countryText.setText(tempCountryCode);
    }

    private void initCountryPopup() {
        countryPopup = new HiddenPopUp(mContext);
        countryPopup.setListView(getResLayoutId("lib_listview_select_country_code"));
        countryPopup.setBackground(getResDrawableId("evdavan_login_edittext_bg"));
        countryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no country list, taps are ignored and the popup stays open.
                if (countryList != null) {
                    // Choosing the country already selected keeps both codes and the typed number.
                    // A different choice swaps both codes and clears the input, so a number typed
                    // for the previous country does not carry over.
                    if (!countryList.get(position).getCountryId().equals(areaCode)) {
                        countryCode = countryList.get(position).getCode();
                        areaCode = countryList.get(position).getCountryId();
                        accountInput.setText("");
                    }

                    updateCountryCodeText();
                    countryPopup.hidePopupWindow();
                    // 上报点击国家码按钮事件
                    HashMap<String, String> map = CommonHelper.buildUidParamsFromContext(mContext);
                    map.put("areaCode", areaCode);
                    // Reported after the popup closes, carrying the newly selected areaCode.
                    EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPhoneCodeButton", map);
                }
            }
        });
        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the height on every dismiss so a height set for a long list does not
                // carry over; showCountryPopup sets it again only when the list is long enough.
                countryPopup.setPopupWindowHeight(0);
            }
        });
        countrySelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上报点击国家码列表按钮事件
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPhoneNumListButton", CommonHelper.buildEmptyUidParams());
                hiddenInputKeyboard();
                showCountryPopup();
            }
        });
    }

    /**
     * Does nothing when the list is null or empty. The width matches phoneLayout. Non-portrait
     * uses 140 dp with a threshold of 4 items; portrait uses 160 dp, or 200 dp with a threshold of
     * 5 when loginTypes is non-empty. For example, portrait with login types and 3 countries sets
     * no height, so the value reset on dismiss remains.
     */
    private void showCountryPopup() {
        if (countryList != null && countryList.size() > 0) {
            countryPopup.setPopupWindowWidth(phoneLayout.getWidth() + ScreenUtils.dp2px(mContext, 0));
            int visibleItems = 4;
            int popupHeight = 140;

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                popupHeight = 160;
                if (loginTypes != null && loginTypes.length != 0) {
                    visibleItems = 5;
                    popupHeight = 200;
                }
            }
            if (countryList != null) {
                if (countryList.size() >= visibleItems) {
                    countryPopup.setPopupWindowHeight(ScreenUtils.dp2px(mContext, popupHeight));
                }
            }
            countryPopup.showAndHideInMiddle(popupAnchor, -1);
        }
    }

    /**
     * The picker is enabled only with more than one country; null, empty or single-item lists
     * disable it. The adapter is created once, later calls pass it the new list, and it is set on
     * the popup again each time.
     */
    private void updateCountryAdapter() {
        boolean enable = countryList != null && countryList.size() > 1;
        countrySelectLayout.setEnabled(enable);
        if (countryAdapter == null) {
            countryAdapter = new CountryCodeAdapter(mContext, countryList);
        } else {
            countryAdapter.setCountries(countryList);
        }
        countryPopup.setAdapter(countryAdapter);
    }

    /**
     * Requests codes only when the repository reports they are not loaded. On success the list is
     * replaced and the adapter refreshed; on error only a warning is logged, and the cached list
     * stays.
     */
    private void loadCountryList() {
        if (!ConfigRepository.getInstance().isCountryCodesLoaded()) {
            ConfigRepository.getInstance().loadCountryCodes(mContext, new ConfigRepository.Callback<ArrayList<CountryCode>>() {

                @Override public void onError() {
                    Logger.logWarning(TAG, "update country code fail");
                }

                @Override public void onSuccess(ArrayList<CountryCode> data) {
                    countryList = data;
                    updateCountryAdapter();
                }
            });
        }
    }

    /**
     * For "one_fast_login" it calls goBack. Otherwise, if any stored account exists, it switches
     * to SelectAccountFragment and passes "login_translucent" only when the screen is translucent;
     * with no accounts it defers to the superclass.
     */
    @Override
    public void onBackPressed() {
        if ("one_fast_login".equals(sourceType)) {
            goBack();
        } else {
            List<Account> accountList = AccountDao.getInstance(mContext).getAllAccounts();
            if (accountList != null && accountList.size() > 0) {
                Bundle data = null;
                if (isTranslucent) {
                    data = new Bundle();
                    data.putBoolean("login_translucent", isTranslucent);
                }
                switchFragment(SelectAccountFragment.class, data, 1);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Requests a verification code for a number the server reports as unregistered. The request
     * runs in doInBackground2 through sendCode, and the result callbacks open
     * SmsDynamicCodeVerifyFragment with countryId and account.
     */
    private class SendVerifyCodeTask extends BaseRequestCallback {
        private final String account;
        private final String countryId;

        public SendVerifyCodeTask(String countryId, String account) {
            super(mContext, getResString("lib_sending"));
            this.account = account;
            this.countryId = countryId;
        }

        protected StandardBaseResult sendCode(Object... params) {
            return new ApiClient(mContext).sendCellphoneCodeByUser(countryId, account, 16);
        }

        @Override
        protected void onSuccess(StandardBaseResult result) {
            // The fragment may have been detached while the request ran; without a host activity
            // the switch is skipped.
            if (getActivity() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("countryId", countryId);
            bundle.putString("account", account);
            switchFragment(SmsDynamicCodeVerifyFragment.class, bundle);
        }

        @Override
        protected Object doInBackground2(Object[] params) {
            return sendCode(params);
        }

        @Override
        protected void onResponseFinished(StandardBaseResult<?> result) {
            super.onResponseFinished(result);
            if (getActivity() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("countryId", countryId);
            bundle.putString("account", account);
            bundle.putBoolean("auth_code_fail", true);
            switchFragment(SmsDynamicCodeVerifyFragment.class, bundle);
        }
    }

    /**
     * Looks up the phone number on the server, then decides between the password screen and
     * sending a verification code.
     */
    private class VerifyAccountTask extends BaseRequestCallback {

        private final String account;
        private final String countryId;

        public VerifyAccountTask(String countryId, String account) {
            super(mContext, getResString("lib_verifying"));
            this.countryId = countryId;
            this.account = account;
        }

        protected StandardBaseResult fetchAccountInfo(Object... params) {
            // Only the phone number is sent in this lookup.
            return new ApiClient(mContext).queryAccountByPhone(account);
        }

        @Override
        protected void onSuccess(StandardBaseResult result) {
            // Assumes the result payload is an AccountStatus.
            AccountStatus accountStatus = (AccountStatus) result.getResult();
            // Only an explicit not-registered status starts the code flow; a null status is
            // treated like a registered account and goes to the password screen.
            if (accountStatus != null && !accountStatus.isRegistered()) {
                // 账号未注册
                new SendVerifyCodeTask(countryId, account).executeSerial();
            } else {
                // 账号已注册
                Bundle data = new Bundle();
                data.putString("countryId", countryId);
                data.putString("account", account);
                switchFragment(PasswordLoginFragment.class, data);
            }
        }

        @Override
        protected Object doInBackground2(Object[] params) {
            return fetchAccountInfo(params);
        }
    }

    /**
     * showCountryPopup sizes the popup from mOrientation, so an open popup is hidden rather than
     * kept at the size computed for the previous orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (countryPopup != null && countryPopup.isShowing()) {
            countryPopup.hidePopupWindow();
        }
    }

    /**
     * After filterLoginTypes runs, a ready SDK overwrites loginTypes with {0, -100}, which then
     * drives both the icon slots and the popup height. The cached country list is read here,
     * before the asynchronous load can replace it.
     */
    @Override
    protected void onInitData() {
        super.onInitData();
        setIsSameLayoutBetweenLandAndPort(false);
        setFragmentSize(4);
        filterLoginTypes();
        if (CorePlatform.getInstance().isSdkReady()) {
            loginTypes = new int[]{
                    0, -100
            };
        }

        countryList = AppPreferences.getInstance().getCountryCodes(mContext);
    }

    /**
     * Ignores noTitle and always passes false. It also reads the back-button and source-type
     * arguments that initViews and onBackPressed depend on.
     */
    @Override
    protected void onInitTitle(boolean noTitle) {
        super.onInitTitle(false);
        if (getArguments() != null) {
            hideBackButton = getArguments().getBoolean("login_go_back");
            sourceType = getArguments().getString("source_type");
        }
    }

    /**
     * Icons are bound with direct findViewById before injection. initViews must follow
     * ViewInjector because it dereferences the injected fields. The "openLoginView" event is sent
     * each time the view is built.
     */
    @Override
    protected View onInitView(View content) {
        View root = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_start_account"), null);
        bindOtherLoginIcons(root);
        ViewInjector.injectViewsWithDepth(this, root, 2);
        accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        initViews();
        // 上报打开登录界面事件
        EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openLoginView", CommonHelper.buildEmptyUidParams());

        return root;
    }

    /**
     * Text is restored only when non-empty and focus only when it was held, while the checkbox is
     * always set; a changed state also reaches ProtocolPrefs through the checked-change listener.
     */
    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        if (!TextUtils.isEmpty(savedAccount)) {
            accountInput.setText(savedAccount);
        }
        if (savedFocus) {
            accountInput.requestFocus();
        }
        protocolCheckBox.setChecked(savedChecked);
    }

    /**
     * Captures the current input, focus and checkbox state so restoreDataFromLastConfiguration can
     * put them back after the view is rebuilt.
     */
    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();

        savedAccount = TextUtils.isEmpty(accountInput.getText().toString()) ?
                "" : accountInput.getText().toString();
        savedFocus = accountInput.isFocused();
        savedChecked = protocolCheckBox.isChecked();
    }
}
