/*
 * Quick-login screen that shows one selected stored account and lets the user log in with it, pick
 * another from a popup list, delete accounts, or switch to other login methods. onResume reloads
 * accounts from AccountDao and appends a "create new" placeholder. refreshAccountList gives that
 * list to AccountListAdapter, whose delete callback updates the database, the list and the
 * selection. Picking an entry sets selectedAccount and calls refreshSelectedAccount, which moves
 * to PhoneLoginFragment when the placeholder is chosen. Login checks the stored token through
 * LoginHandlerRegistry, and then resumes login or sends the user to a platform-specific re-login
 * screen when the check fails.
 */
package com.evdavan.sdk.ui.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.lite.LoginHandlerRegistry;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.login.task.CheckTokenTask;
import com.evdavan.sdk.ui.view.AlertDialog;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.sdk.util.AccountIconUtil;
import com.evdavan.sdk.util.ClickUtil;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;
import java.util.List;

public class SelectAccountFragment extends BaseLoginActivity {

	private static final String TAG2 = SelectAccountFragment.class.getCanonicalName();

	@ViewMapping(str_ID = "login_logo")
	private View loginLogo;

    @ViewMapping(str_ID = "lib_selected_account_layout")
    private View       selectedAccountLayout;

    @ViewMapping(str_ID = "lib_platform_tip")
    private ImageView  platformTip;

    @ViewMapping(str_ID = "lib_name")
    private TextView   nameView;

    @ViewMapping(str_ID = "lib_login_nickname")
    private TextView   nicknameView;

    @ViewMapping(str_ID = "lib_last_login_time")
    private TextView   lastLoginTimeView;

    @ViewMapping(str_ID = "lib_popup_window_anchor")
    private View       popupAnchor;

    @ViewMapping(str_ID = "lib_login_layout")
    private View       loginLayout;

    @ViewMapping(str_ID = "lib_other_login_method_layout")
    private View       otherLoginMethodLayout;

    /**
     * Created in onInitData and configured in setupPopupWindow; the adapter is attached later, on
     * the first refreshAccountList.
     */
    protected  HiddenPopUp accountPopup;

    /**
     * Built on the first refreshAccountList call; later calls only pass the current list to
     * setAccounts, so the delete listener is attached once.
     */
    private AccountListAdapter accountAdapter;
    /**
     * Starts as the current account from AccountManager; null means nothing is selected, and the
     * header then shows the "select account" text.
     */
    private Account            selectedAccount;
    /**
     * Flipped on each header tap, but the popup is shown either way; the flag only decides whether
     * the "open list" analytics event is sent.
     */
    private boolean            listExpanded;

    /**
     * Null until the first onResume that gets a non-null list from the DAO; after that the same
     * list object is cleared and refilled rather than replaced.
     */
    private List<Account> accounts;

    // ---------------- Init ----------------

    @Override
    protected void onInitData()
    {
        super.onInitData();

        setIsSameLayoutBetweenLandAndPort(false);
        setFragmentSize(4);

        accountPopup     = new HiddenPopUp(mContext);
        selectedAccount  = AccountManager.getInstance().getCurrentAccount(mContext);
        listExpanded     = false;
    }

    @Override
    protected View onInitView(View baseView)
    {
        Activity activity   = mActivity;
        int      layoutId   = getResLayoutId("lib_fragment_select_account");
        View     rootView   = activity.getLayoutInflater().inflate(layoutId, null);

        ViewInjector.injectViewsWithDepth(this, rootView, 2);

        // setupListeners already calls refreshSelectedAccount, which may switch to
        // PhoneLoginFragment before this view is returned, when the current account is the
        // create-new placeholder.
        setupListeners();
        return rootView;
    }

    // ---------------- Listeners ----------------

    private void setupListeners()
    {
        // 进入选号界面埋点
        HashMap<String, String> params = CommonHelper.buildEmptyUidParams();
        EvdavanDfgaPlatform.getInstance().uploadEvent(
                mContext, 1,
                "openFastLoginView", params);

        // Filled before the popup is configured, so the header is shown even when no accounts
        // load.
        refreshSelectedAccount();
        setupPopupWindow();

        setDebugTrigger(loginLogo);

        // Toggle account list
        selectedAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (listExpanded) {
                    listExpanded = false;
                } else {
                    EvdavanDfgaPlatform.getInstance().uploadEvent(
                            mContext, 1,
                            "openFastLoginListView",
                            CommonHelper.buildEmptyUidParams());
                    listExpanded = true;
                }
                // Runs on every tap, whether the list was expanded or collapsed.
                showAccountPopup();
            }
        });

        // Login with selected account
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                loginWithSelectedAccount();
            }
        });

        // Other login methods
        otherLoginMethodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // 点击其他登录方式埋点
                EvdavanDfgaPlatform.getInstance().uploadEvent(
                        mContext, 1,
                        "clickFastOtherLoginButton",
                        CommonHelper.buildEmptyUidParams());
                // When fast login is enabled, one-key login is started and the host activity must
                // implement LoginManager.LoginCondition. Otherwise the user goes to phone login.
                boolean showFastLogin = ConfigManager.getInstance().shouldShowFastLogin(mContext);
				Logger.logInfo(TAG2, "restore: showFastLogin = " + showFastLogin);
                if (showFastLogin) {
                    boolean normalLogin = ((LoginManager.LoginCondition) getActivity()).check();
                    LoginManager.getInstance().startOneKeyLogin(
                            mActivity, normalLogin, 2);
                } else {
                    Bundle args = null;
                    // Arguments are created only when translucent, so a non-translucent switch
                    // passes null.
                    if (isTranslucent) {
                        args = new Bundle();
                        args.putBoolean("login_translucent", isTranslucent);
                    }
                    switchFragment(PhoneLoginFragment.class, args, 1);
                }
            }
        });
    }

    // ---------------- View refresh ----------------

    /**
     * Update the "last selected account" display area based on current selectedAccount.
     * If the "create new" entry is selected, switch to PhoneLoginFragment.
     */
    private void refreshSelectedAccount()
    {
        // 显示创建新用户界面
        if (selectedAccount != null && selectedAccount.isCreateNew()) {
            // 点击创建新用户界面埋点
            HashMap<String, String> params = CommonHelper.buildEmptyUidParams();
            EvdavanDfgaPlatform.getInstance().uploadEvent(
                    mContext, 1,
                    "clickNewLoginButton", params);

            // Returns at once so the header is never filled from the placeholder entry, which is
            // not a real account.
            switchFragment(PhoneLoginFragment.class, null);
            return;
        }

        // With no selection, the header shows the "select account" text, and the nickname and
        // last-login-time views are hidden.
        if (selectedAccount != null) {
            platformTip.setImageResource(
                    AccountIconUtil.getAccountIcon(mContext, selectedAccount));
            nicknameView.setVisibility(View.VISIBLE);
            CommonHelper.bindAccountNick(nameView, nicknameView, selectedAccount);
            CommonHelper.bindLastLoginTime(lastLoginTimeView, selectedAccount);
        } else {
            nameView         .setText(getResString("lib_select_account"));
            lastLoginTimeView.setVisibility(View.GONE);
            nicknameView      .setVisibility(View.GONE);
        }
    }

    // ---------------- Popup window ----------------

    private void setupPopupWindow()
    {
        accountPopup.setListView(getResLayoutId("lib_listview_select_account"));
        accountPopup.setBackground(getResDrawableId("evdavan_account_manage_bg"));

        // item click
        accountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes accounts directly, including the trailing placeholder; picking
                // that entry makes refreshSelectedAccount switch fragments.
                if (accounts != null) {
                    selectedAccount = accounts.get(position);
                    refreshSelectedAccount();
                    accountPopup.hidePopupWindow();
                }
            }
        });

        // dismiss -> reset height
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                // Resetting to 0 on dismiss means a shorter list shown later does not keep a
                // capped height set by an earlier, longer one, because showAccountPopup sets a
                // height only for long lists.
                accountPopup.setPopupWindowHeight(0);
            }
        });
    }

    private void showAccountPopup()
    {
        // An empty or not-yet-loaded list shows no popup.
        if (accounts != null && accounts.size() > 0) {
            accountPopup.setPopupWindowWidth(
                    selectedAccountLayout.getWidth() + ScreenUtils.dp2px(mContext, 0));

            // Rows are 56dp each. In portrait the height is capped at 5 rows once there are 5 or
            // more entries, so 7 entries give 5×56dp and 4 entries leave the height unset. In
            // landscape the cap is 3 rows once there are 3 or more entries.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (accounts != null && accounts.size() >= 5) {
                    accountPopup.setPopupWindowHeight(ScreenUtils.dp2px(mContext, 56) * 5);
                }
            } else {
                if (accounts != null && accounts.size() >= 3) {
                    accountPopup.setPopupWindowHeight(ScreenUtils.dp2px(mContext, 56) * 3);
                }
            }

            accountPopup.showAndHideInMiddle(popupAnchor);
        }
    }

    private void refreshAccountList()
    {
        // The delete listener is built only here, so it reads the accounts field and adapter as
        // they are at the time of each delete.
        if (accountAdapter == null) {
            accountAdapter = new AccountListAdapter(mContext, accounts);
            accountAdapter.setListener(new AccountListAdapter.OnAccountDeleteListener() {
                @Override
                public void onAccountDelete(final Account account)
                {
                    // Rapid repeated taps are ignored, so only one confirm dialog opens.
                    if (ClickUtil.isFastClick()) return;

                    String msg = getResString("lib_AccountAdapter_dialog_alert1")
                            + CommonHelper.getAccountDisplayName(account)
                            + getResString("lib_AccountAdapter_dialog_alert2");

                    showConfirmDialog(msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // 删除账号埋点
                            HashMap<String, String> params = CommonHelper.buildEmptyUidParams();
                            EvdavanDfgaPlatform.getInstance().uploadEvent(
                                    mContext, 1,
                                    "deleteAccount", params);

                            // If the deleted account is the logged-in one, logout runs before the
                            // record is removed.
                            Account current = mCorePlatform.getAccount(mContext);
                            if (current != null && current.getUserId() == account.getUserId()) {
                                CorePlatform.getInstance().onLogoutSuccess(mContext);
                            }

                            // Removes the account from the database first, then from the in-memory
                            // list, then refreshes the adapter so the popup rows match.
                            AccountDao.getInstance(mContext).removeAccount(account.getUserId());
                            accounts.remove(account);
                            accountAdapter.notifyDataSetChanged();
                            onAccountRemoved(account);
                        }
                    });
                }
            });
            accountPopup.setAdapter(accountAdapter);
        } else {
            accountAdapter.setAccounts(accounts);
        }
    }

	/**
	 * Handles the list after a delete. The list always ends with the placeholder, so a size of 1
	 * means no real accounts remain. Example: deleting the selected A from [A, B, new] leaves [B,
	 * new], size 2, and B becomes the selection. Deleting from [A, new] leaves [new], and the code
	 * goes to phone login with login_go_back set.
	 */
	private void onAccountRemoved(Account account) {
		// 当前账号被删除, 列表中还有账号的处理
		if (selectedAccount != null && selectedAccount.getUserId() == account.getUserId()) {
			if (accounts.size() > 1) {
				// The placeholder is last, so index 0 is a real account whenever the size is
				// greater than 1.
				platformTip.setImageResource(AccountIconUtil.getAccountIcon(mContext, accounts.get(0)));
				CommonHelper.bindAccountNick(nameView, nicknameView, accounts.get(0));
				selectedAccount = accounts.get(0);
			}
		}
		// Called again only if the first call left the popup hidden, so the list stays visible
		// after a delete.
		showAccountPopup();
		if (!accountPopup.isShowing()) {
			showAccountPopup();
		}

		// Only the placeholder is left, so the popup is closed and the user is sent to phone login
		// with back navigation enabled.
		if (accounts == null || accounts.size() == 1) {
			accountPopup.hidePopupWindow();
			Bundle args = new Bundle();
			args.putBoolean("login_go_back", true);
			switchFragment(PhoneLoginFragment.class, args);
		}
	}

    // ---------------- Login action ----------------

    private void loginWithSelectedAccount()
	{
        // 点击快速登录按钮埋点
		HashMap<String, String> params = CommonHelper.buildEmptyUidParams();
		EvdavanDfgaPlatform.getInstance().reportEvent(
				mContext, "clickFastLoginButton", params);

        // 未选择账号
        if (selectedAccount == null) {
            ToastUtils.showToast(mContext, getResString("lib_select_account"));
            return;
        }

        // 联网检查
        if (!NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
            return;
        }

        // 校验tokenkey有效性
        LoginHandlerRegistry.getInstance().refreshAccount(mContext, selectedAccount,
                true, true, new CheckTokenTask.CheckTokenListener() {
			// token处理
			private void handleToken(String token) {
                // tokenkey 校验成功
                LoginManager.getInstance().reportLoginSuccess(mContext, token);
				// The callback may arrive after the screen has gone, so nothing happens without an
				// activity. check() picks between resuming login and only updating the account.
				if (getActivity() != null) {
					if (((LoginManager.LoginCondition)getActivity()).check()) {
						LoginManager.getInstance().resumeLogin(mContext);
					} else {
						// 更新账号
						LoginManager.getInstance().onAccountUpdated(mContext);
					}
				}
			}

			@Override
			public void onSuccess() {
				// Uses the token stored in CommonHelper.tokenKey, not a value passed to the
				// callback.
				handleToken(CommonHelper.tokenKey);
			}

			@Override
			public void onFailure(StandardBaseResult<Object> result) {
				// 校验失败, tokenkey失效

				// 提示信息
				if (!StringUtils.isEmptyOrNull(result.getMessage())) {
					ToastUtils.showToast(mContext, result.getMessage());
				}

				// Code 9 goes straight to phone login. Any other code is reported as a login
				// failure and then routed by platform: 0 goes to password login when a phone
				// number is stored and to email login otherwise; -1 shows a toast; 1, 2 and 13
				// restart that platform's login; 3 opens the native account screen with 93. Other
				// platform values stop after the report.
				if (result.getCode() != 9) {
					// 统计tokenkey失效
					LoginManager.getInstance().reportLoginFailureResponse(
							mContext, PlatformParams.getPlatformKey(selectedAccount),
							CommonHelper.tokenKey, result);

                    boolean showFastLogin = ConfigManager.getInstance().shouldShowFastLogin(mContext);
					// The screen is gone, so nothing else is done.
					if (getActivity() == null) {
						// 界面销毁, 不做后续处理
						return;
					}
					// This branch casts the host to ActivityStartAccount, so it throws
					// ClassCastException if the host is of another type.
					boolean isNormalLogin = ((ActivityStartAccount) getActivity()).check();
					short platform = selectedAccount.getPlatform();

                    // token校验失败，重新登录
					if (platform == 0) {
						if (!StringUtils.isEmptyOrNull(selectedAccount.getPhone())) {
							ActivityLogin.startWithAccount(mContext, PasswordLoginFragment.class,
									selectedAccount.getPlatform(),
									selectedAccount.getPhone(),
									isNormalLogin, showFastLogin);
						} else {
							ActivityLogin.startWithAccount(mContext, EmailLoginFragment.class,
									selectedAccount.getPlatform(),
									selectedAccount.getUserName(),
									isNormalLogin, showFastLogin);
						}
					} else if (selectedAccount.getPlatform() == -1) {
						ToastUtils.showToast(mContext, getResString("lib_login_failed"));
					} else if (platform == 1) {
						startLogin(platform);
                    } else if (platform == 2 ||
                            platform == 13) {
						startLogin(platform);
					} else if (selectedAccount.getPlatform() == 3) {
						ActivityLogin.startWithPlatform(mContext, NativeAccountLoginFragment.class,
								(short) 93,
								((LoginManager.LoginCondition)getActivity()).check(), false, showFastLogin);
					}
				} else {
					// 跳入手机号登录界面
					Bundle args = new Bundle();
					args.putBoolean("login_go_back", true);
					switchFragment(PhoneLoginFragment.class, args);
				}
			}
		});
	}

    // ---------------- Lifecycle / config ----------------

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The popup is closed because its height was computed for the old orientation in
        // showAccountPopup.
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.hidePopupWindow();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

		// 从数据库读取账号列表
		List<Account> newAccounts = AccountDao.getInstance(mContext).getAllAccounts();
		// A null result from the DAO leaves the list and adapter as they were.
		if (newAccounts != null) {
			if (accounts == null) {
				accounts = newAccounts;
			} else {
				accounts.clear();
				accounts.addAll(newAccounts);
			}

			// add new create entry
			Account newCreateNew = new Account();
			newCreateNew.setIsCreateNew(true);
			accounts.add(newCreateNew);
			refreshAccountList();
		}
    }

    @Override
    protected void showConfirmDialog(String description, View.OnClickListener l)
    {
        // Builds a confirm dialog whose cancel button does nothing but close; the positive
        // listener is the caller's action.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(mContext, getResStyleId("LibDialog"));
        builder.setAlertMessage(description);
        builder.setPositiveButton(getResString("lib_dialog_confirm"), l);
        builder.setNegativeButton(getResString("lib_dialog_cancel"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { }
                });
        mConfirmDialog = builder.create();
        // The window is made translucent before show().
        ScreenUtils.setTranslucent(mConfirmDialog.getWindow());
        mConfirmDialog.show();
    }
}
