/*
 * Shows a warning message with two buttons whose labels depend on a tips type passed in the
 * fragment arguments. The right button and the back key both call goBack. The left button either
 * just closes the screen or, for the auth and exit types, clears the temporary account, logs out
 * if the user was already logged in, and restarts login.
 */
package com.evdavan.sdk.ui.login;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 提示警告页面
 * 
 */
public class TipsWarnFragment extends BaseFragment {
	
	public static short TYPE_CONFIRM_AUTH = 2;
	public static short TYPE_COMPLETE_INFO = 3;
	public static short TYPE_EXIT_ACCOUNT = 4;
	
	/**
	 * These are the argument keys. The type must be stored as a short, because onInitData reads it
	 * with getShort.
	 */
	public static String KEY_TIPS_TYPE = "type_of_tips";
	public static String KEY_TIPS_CONTENT = "content_of_tips";
	

	
	@ViewMapping(str_ID="tipsWarnTextView", type="id")
	private TextView warnTextView;
	
	@ViewMapping(str_ID="leftBtn", type="id")
	private Button leftButton;
	
	@ViewMapping(str_ID="rightBtn", type="id")
	private Button rightButton;
	
	private short tipsType;
	private String tipsContent;
	private boolean isBeforeLogin;
	
	@Override
	protected void onInitData() {
		setIsSameLayoutBetweenLandAndPort(false);
		if (getArguments() != null) {
			// A missing type reads as 0, which matches no type. The buttons then keep their layout
			// text but still get click handlers.
			tipsType = getArguments().getShort(KEY_TIPS_TYPE);
			tipsContent = getArguments().getString(KEY_TIPS_CONTENT);
			// This is true when the screen opens before login, and in that case handleLeftButton
			// skips the logout.
			isBeforeLogin = getArguments().getBoolean("EXTRA_IS_BEFORE_LOGIN");
		}
	}

	@Override
	protected View onInitView(View container) {
		setBackgroundHalfTransparent();
		View view = LayoutInflater.from(mContext).inflate(getResLayoutId("lib_fragment_tips_warn"), null);
		ViewInjector.injectViews(this, view);
		updateTipsUi();
		return view;
	}
	
	private void updateTipsUi() {
		warnTextView.setText(tipsContent);
		if (tipsType == TYPE_CONFIRM_AUTH) {
			leftButton.setText(getResString("lib_confirm_and_exit"));
			rightButton.setText(getResString("lib_continue_auth"));
		} else if (tipsType == TYPE_COMPLETE_INFO) {
			leftButton.setText(getResString("lib_next_complete"));
			rightButton.setText(getResString("lib_continue_complete_info"));
		} else if(tipsType == TYPE_EXIT_ACCOUNT) {
			leftButton.setText(getResString("lib_exit_account"));
			rightButton.setText(getResString("lib_continue_complete"));
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleLeftButton();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	private void handleLeftButton() {
		// With auto login enabled, the left button only closes the screen, whatever the type.
		if (CorePlatform.getInstance().isAutoLoginEnabled()) {
			finishActivity();
			return;
		}
		
		// A type that matches none of the three leaves the left button with no effect.
		if (tipsType == TYPE_COMPLETE_INFO) {
			finishActivity();
		} else if (tipsType == TYPE_CONFIRM_AUTH || tipsType == TYPE_EXIT_ACCOUNT) {
			// The login state is read before the temporary account is cleared, then passed to
			// startLoginByState.
			boolean isLogin = ((LoginManager.LoginCondition)getActivity()).check();
			LoginManager.getInstance().setTempAccount(null);
			// Only when opened after login does the left button log out and close every screen
			// tracked by AuthActivityManager.
			if (!isBeforeLogin) {
				CorePlatform.getInstance().onLogoutSuccess(mContext);
				// 结束之前的activity
				AuthActivityManager.getInstance().finishAll();
			}
			LoginManager.getInstance().startLoginByState(mContext, isLogin);
			finishActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
}
