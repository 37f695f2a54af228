/*
 * Abstract base for screens shown as fragments inside a TabbedBaseActivity host, wrapping each
 * subclass's content in a two-layer frame. onCreateView inflates an outer LinearLayout and a
 * size-specific ResizeLayout chosen from mFragmentFlag, wires the title bar, asks the subclass for
 * its content through onInitView, and puts that into the content FrameLayout before onInitViewData
 * runs. Subclass hooks run in a fixed order: onInitData in onCreate, view building in
 * onCreateView, onInitRequest in onActivityCreated, and onSaveTempData plus temp-image cleanup in
 * onDestroy. On rotation it closes popups, dialogs and the keyboard, and unless told the layouts
 * match, rebuilds the frame between a save hook and a restore hook.
 */
package com.evdavan.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.ui.theme.PhotoSelector;
import com.evdavan.sdk.ui.view.AlertDialog;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.pay.ui.view.ResizeLayout;
import com.evdavan.sdk.ui.view.TitleLayout;
import com.evdavan.sdk.util.ContextUtils;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.permission.PermissionRequester;

public abstract class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";

	protected static final int SOFT_KEYBOARD_SHOW = 0;
	protected static final int SOFT_KEYBOARD_HIDDEN = 1;

	/**
	 * Size flags stored by setFragmentSize and mapped by selectFragmentXml to a frame layout name;
	 * any other value falls back to the small layout.
	 */
	protected static final int BIG_FRAGMENT_DIALOG = 0;
	protected static final int SMALL_FRAGMENT_DIALOG = 1;
	protected static final int FULL_FRAGMENT_DIALOG = 2;
	protected static final int SMALL_FRAGMENT_DIALOG_SHARE = 3;
	protected static final int SMALL_FRAGMENT_DIALOG_CORNERS = 4;
	protected static final int BIG_FRAGMENT_DIALOG_CORNERS = 5;
	protected static final int AUTH_FRAGMENT_DIALOG_CORNERS = 6;

	/**
	 * Both mContext and mActivity are set to the host activity in onCreate, and every resource
	 * helper reads mContext, so those helpers must not run before onCreate.
	 */
	public Context mContext;

	protected Activity mActivity;
	protected CorePlatform mCorePlatform;
	protected android.view.inputmethod.InputMethodManager mInputMethodManager;
	protected ViewGroup mContainer;
	protected LayoutInflater mInflater;

	protected AlertDialog mAlertDialog;
	protected AlertDialog mConfirmDialog;

	protected HiddenPopUp mHiddenSectionPopUp;
	protected HiddenPopUp mHiddenMorePopUp;

	/**
	 * Starts true, but onCreate sets it to false, so by default the frame is rebuilt on every
	 * configuration change.
	 */
	private boolean mIsSameLayoutBetweenLandAndPort = true;// 横竖屏的布局是否相同
	/**
	 * Holds a Configuration.ORIENTATION_* value, read in onCreate and updated in
	 * onConfigurationChanged before updateTitleWidth reads it.
	 */
	protected int mOrientation;// 横竖屏

	/**
	 * Replaced on each rebuild, while mFragmentRootView, the view returned from onCreateView, is
	 * kept and only swaps its single child.
	 */
	protected ResizeLayout mFragmentBaseView;
	protected LinearLayout mFragmentRootView;
	protected TitleLayout mTitleLayout;
	protected FrameLayout mContentView;
	/**
	 * Defaults to 0, which is BIG_FRAGMENT_DIALOG, unless setFragmentSize is called before
	 * onCreateView.
	 */
	protected int mFragmentFlag;

	protected PhotoSelector mPhotoSelector;

	protected void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * getIdentifier returns 0 when the app package has no resource of that name and type, so these
	 * lookups yield 0 instead of throwing.
	 */
	protected int getResAnimId(String id) {
		return mContext.getResources().getIdentifier(id, "anim", mContext.getPackageName());
	}

	protected int getResColor(String colorName) {
		return ResourceUtil.getColor(mContext, colorName);
	}

	/**
	 * Unlike the plain id lookups, an unknown name gives id 0 and getDimension then throws
	 * Resources.NotFoundException.
	 */
	protected float getResDimenId(String id) {
		return mContext.getResources().getDimension(
				mContext.getResources().getIdentifier(id, "dimen", mContext.getPackageName()));
	}

	protected int getResDrawableId(String id) {
		return mContext.getResources().getIdentifier(id, "drawable", mContext.getPackageName());
	}

	protected int getResId(String id, String defType) {
		return mContext.getResources().getIdentifier(id, defType, mContext.getPackageName());
	}

	protected int getResLayoutId(String id) {
		return ResourceUtil.getLayoutId(mContext, id);
	}

	protected String getResString(String id) {
		return ResourceUtil.getStringOrThrow(mContext, id);
	}

	protected int getResStyleId(String id) {
		return mContext.getResources().getIdentifier(id, "style", mContext.getPackageName());
	}

	protected int getResViewId(String id) {
		return mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
	}

	protected void goBack() {
		goBack(null);
	}

	/**
	 * 返回上一个fragment
	 */
	protected void goBack(Bundle requestData) {
		// Only a TabbedBaseActivity host can navigate back; with any other host the call does
		// nothing.
		if (mActivity instanceof TabbedBaseActivity) {
			((TabbedBaseActivity) mActivity).goBack(requestData);
		}
	}

	protected void hiddenInputKeyboard() {
		// Uses the decor view's window token, so the keyboard is hidden whichever view currently
		// has focus.
		if (getActivity() != null && mInputMethodManager.isActive()) {
			mInputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void hideSolidLine() {
		this.mTitleLayout.hideSolidLine();
	}

	/**
	 * 隐藏返回箭头
	 */
	protected void hideTitleLeftArrow() {
		// Removes the listener initTitle installed; a rebuild on rotation runs initTitle again and
		// reinstates it.
		mTitleLayout.setReturnListener(null);
	}

	private void initTitle() {
		// Routing the arrow through onBackPressed lets a subclass that overrides onBackPressed
		// also intercept taps on the title arrow.
		mTitleLayout.setReturnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		updateTitleWidth();
		// The title starts hidden; subclasses override onInitTitle to show it.
		onInitTitle(false);
	}

	protected abstract View onInitView(final View rootView);

	private View initView(LayoutInflater inflater, ViewGroup container) {
		// 初始化Layout
		mFragmentRootView = (LinearLayout) inflater.inflate(this.getResLayoutId("lib_fragment_base"), container, false);
		// Inflated with the container only for layout params and not attached; it is added to
		// mFragmentRootView below.
		mFragmentBaseView = (ResizeLayout) inflater.inflate(this.getResLayoutId(selectFragmentXml()), container, false);
		// Returning true consumes every touch that reaches the frame, so touches do not fall
		// through to views beneath the fragment.
		mFragmentBaseView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		// Every size layout must contain content_layout and lib_title_layout, otherwise these
		// lookups return null and initTitle fails.
		mContentView = (FrameLayout) mFragmentBaseView.findViewById(getResViewId("content_layout"));
		mTitleLayout = (TitleLayout) mFragmentBaseView.findViewById(getResViewId("lib_title_layout"));
		// init title layout
		initTitle();
		// init background color
		setBackgroundTransparent();
		// 填充Layout
		View view = onInitView(this.mFragmentRootView);
		// A null result from onInitView leaves whatever content_layout already holds in its
		// layout.
		if (view != null) {
			mContentView.removeAllViews();
			mContentView.addView(view);
		}
		// 最外层加上baseView
		if (mFragmentRootView != null) {
			// Clears the root's own inflated children, so the base view becomes its only child.
			mFragmentRootView.removeAllViews();
			mFragmentRootView.addView(mFragmentBaseView);
		}
		// 设置数据
		onInitViewData();
		return mFragmentRootView;
	}

	private void releaseImages() {
		if (mPhotoSelector != null) {
			mPhotoSelector.deleteTempFiles();
		}
	}

	/**
	 * For example, flag 3 gives lib_fragment_small_share, while flag 9 logs an error and returns
	 * lib_fragment_small.
	 */
	private String selectFragmentXml() {
		String xmlName = null;
		switch (mFragmentFlag) {
			case BIG_FRAGMENT_DIALOG:
				xmlName = "lib_fragment_big";
				break;
			case SMALL_FRAGMENT_DIALOG:
				xmlName = "lib_fragment_small";
				break;
			case FULL_FRAGMENT_DIALOG:
				xmlName = "lib_fragment_full";
				break;
			case SMALL_FRAGMENT_DIALOG_SHARE:
				xmlName = "lib_fragment_small_share";
				break;
			case SMALL_FRAGMENT_DIALOG_CORNERS:
				xmlName = "lib_fragment_small_corners";
				break;
			case BIG_FRAGMENT_DIALOG_CORNERS:
				xmlName = "lib_fragment_big_corners";
				break;
			case AUTH_FRAGMENT_DIALOG_CORNERS:
				xmlName = "lib_fragment_auth_corners";
				break;
			default:
				Log.e(TAG, "initView: setFragmentSize error, mFragmentFlag is " + mFragmentFlag);
				break;
		}
		if (xmlName != null) {
			return xmlName;
		}
		// 未知的flag使用小弹框布局
		return "lib_fragment_small";
	}

	private void updateTitleWidth() {
		// Portrait caps the title at 160dp; landscape and any other orientation value get 240dp.
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			mTitleLayout.setTitleMaxWidth(ScreenUtils.dp2px(mContext, 160));
		} else {
			mTitleLayout.setTitleMaxWidth(ScreenUtils.dp2px(mContext, 240));
		}
	}

	protected void onInitViewData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.logVerbose(TAG, "onActivityCreated");
		// Runs after onCreateView has built the view, so request hooks can update views directly.
		onInitRequest();
	}

	public void onBackPressed() {
		goBack();
	}

	/**
	 * 屏幕方向变化时调用
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Logger.logDebug("ConfigurationChange", "BaseFragment onConfigurationChanged() newConfig=" + newConfig);

		mOrientation = newConfig.orientation;
		updateTitleWidth();
		// 悬浮窗
		if (mHiddenSectionPopUp != null && mHiddenSectionPopUp.isShowing()) {
			mHiddenSectionPopUp.hidePopupWindow();
		}
		if (mHiddenMorePopUp != null && mHiddenMorePopUp.isShowing()) {
			mHiddenMorePopUp.hidePopupWindow();
		}
		// 弹框
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		// 键盘
		hiddenInputKeyboard();
		// This rebuild repeats initView but skips setBackgroundTransparent, so the new base view
		// shows its layout's own background until a subclass sets one.
		if (!mIsSameLayoutBetweenLandAndPort) {// 横竖屏的布局不同才需要在旋转后替换布局
			// 保存mContentView原来的数据
			saveDataBeforeConfigurationChanged();
			// 重置所有界面
			mFragmentBaseView = (ResizeLayout) mInflater.inflate(this.getResLayoutId(selectFragmentXml()), mContainer,
					false);
			mFragmentBaseView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
			mContentView = (FrameLayout) mFragmentBaseView.findViewById(getResViewId("content_layout"));
			mTitleLayout = (TitleLayout) mFragmentBaseView.findViewById(getResViewId("lib_title_layout"));
			// init title layout
			initTitle();

			// saveDataBeforeConfigurationChanged ran before inflation and
			// restoreDataFromLastConfiguration runs after onInitViewData, so restored values
			// overwrite the freshly initialised ones.
			View view = onInitView(this.mFragmentBaseView);
			if (view != null) {
				mContentView.removeAllViews();
				mContentView.addView(view);
			}
			// 最外层加上baseView
			if (mFragmentRootView != null) {
				mFragmentRootView.removeAllViews();
				mFragmentRootView.addView(mFragmentBaseView);
			}
			// 重新设置界面数据
			onInitViewData();

			// restore content data
			restoreDataFromLastConfiguration();
		}
	}

	/**
	 * Fragment第一次创建时调用。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logVerbose(TAG, "onCreate");

		// getActivity is non-null here because onCreate runs only after the fragment is attached.
		mContext = getActivity();
		mActivity = getActivity();

		mCorePlatform = CorePlatform.getInstance();
		mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// onInitData runs next and the same-layout flag is reset to false after it, so a subclass
		// must set that flag after super.onCreate returns; setting it inside onInitData has no
		// effect.
		mOrientation = getResources().getConfiguration().orientation;

		// 加载数据
		onInitData();

		// 默认横竖屏的布局不同
		setIsSameLayoutBetweenLandAndPort(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Logger.logVerbose(TAG, "onCreateView");

		// Kept so onConfigurationChanged can inflate a new frame with the same inflater and
		// parent.
		mInflater = inflater;
		mContainer = container;

		return initView(inflater, container);
	}

	@Override
	public void onDestroy() {
		// Temp data is saved first, then temp image files are deleted, but only if a subclass
		// assigned mPhotoSelector.
		super.onDestroy();
		// 保存Fragment数据
		onSaveTempData();
		// 删除截取的图片
		releaseImages();
	}

	protected void onFragmentResult(Bundle requestData) {
	}

	protected void onInitData() {
	}

	/**
	 * Activity.onCreate() 执行完后调用，可以发起请求
	 */
	protected void onInitRequest() {
	}

	/**
	 * 设置title显示
	 */
	protected void onInitTitle(boolean isShowTitle) {
		mTitleLayout.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
	}

	public boolean onRestoreTempData() {
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logVerbose(TAG, "onSaveInstanceState");
	}

	/**
	 * Fragment销毁时调用
	 */
	public void onSaveTempData() {
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Logger.logVerbose(TAG, "onViewStateRestored");
	}

	protected void restoreDataFromLastConfiguration() {
	}

	protected void saveDataBeforeConfigurationChanged() {
	}

	protected void scrollToTop(final ScrollView sv) {
		// Scrolls to the top 500 ms later through the view's message queue instead of immediately.
		sv.postDelayed(new Runnable() {
			@Override
			public void run() {
				sv.smoothScrollTo(0, 0);
			}
		}, 500);
	}

	/**
	 * 设置当前Fragment背景半透明，并通知Activity背景透明
	 */
	protected void setBackgroundHalfTransparent() {
		setBackgroundHalfTransparent(true);
	}

	/**
	 * 设置当前Fragment背景半透明，是否通知Activity背景透明
	 *
	 * @param isTransparent Activity背景是否透明
	 */
	protected void setBackgroundHalfTransparent(boolean isTransparent) {
		// ARGB 80000000 is black at alpha 0x80, about 50% opaque.
		mFragmentRootView.setBackgroundColor(Color.parseColor("#80000000"));
		mFragmentBaseView.setBackgroundColor(Color.parseColor("#80000000"));
		// The cast requires a TabbedBaseActivity host; any other activity throws
		// ClassCastException.
		if (isTransparent) {
			((TabbedBaseActivity) getActivity()).setBackgroundTransparent();
		}
	}

	/**
	 * 设置当前Fragment背景半遮罩，并通知Activity背景透明
	 */
	protected void setBackgroundNotTransparent() {
		setBackgroundNotTransparent(true);
	}

	/**
	 * 设置当前Fragment背景半遮罩，是否通知Activity背景透明
	 *
	 * @param isTransparent Activity背景是否透明
	 */
	protected void setBackgroundNotTransparent(boolean isTransparent) {
		// ARGB AA000000 is black at alpha 0xAA, about 67% opaque, a darker mask than the
		// half-transparent variant.
		mFragmentRootView.setBackgroundColor(Color.parseColor("#AA000000"));
		mFragmentBaseView.setBackgroundColor(Color.parseColor("#AA000000"));
		if (isTransparent) {
			((TabbedBaseActivity) getActivity()).setBackgroundTransparent();
		}
	}

	/**
	 * 设置当前Fragment全屏背景透明，并通知Activity背景透明
	 */
	protected void setBackgroundTransparent() {
		setBackgroundTransparent(true);
	}

	/**
	 * 设置当前Fragment全屏背景透明，是否通知Activity背景透明
	 *
	 * @param isTransparent Activity背景是否透明
	 */
	protected void setBackgroundTransparent(boolean isTransparent) {
		// Alpha 00 makes this fully transparent whatever the RGB part is.
		mFragmentRootView.setBackgroundColor(Color.parseColor("#00555555"));
		mFragmentBaseView.setBackgroundColor(Color.parseColor("#00555555"));
		if (isTransparent) {
			((TabbedBaseActivity) getActivity()).setBackgroundTransparent();
		}
	}

	/**
	 * 设置当前Fragment全屏背景白色，并通知Activity背景透明
	 */
	protected void setBackgroundWhite() {
		setBackgroundWhite(true);
		// Only this no-argument variant also calls PermissionRequester.updateStatusBar.
		PermissionRequester.updateStatusBar(mActivity, true);
	}

	/**
	 * 设置当前Fragment全屏背景白色，是否通知Activity背景透明
	 *
	 * @param isTransparent Activity背景是否透明
	 */
	protected void setBackgroundWhite(boolean isTransparent) {
		mFragmentRootView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mFragmentBaseView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		if (isTransparent) {
			((TabbedBaseActivity) getActivity()).setBackgroundTransparent();
		}
	}

	protected void setFragmentSize(int flag) {
		mFragmentFlag = flag;
	}

	/**
	 * 设置横竖屏的布局是否相同
	 */
	protected void setIsSameLayoutBetweenLandAndPort(boolean isSameLayout) {
		this.mIsSameLayoutBetweenLandAndPort = isSameLayout;
	}

	/**
	 * 设置支持全屏的沉浸
	 */
	protected void setSupportFullScreenStatusBar() {
		setBackgroundWhite();
		// fitTitleLayout is applied when the app is not full screen, or when a cutout is enabled
		// in portrait.
		if (!ConfigManager.getInstance().isFullScreen(mActivity) ||
				(ScreenUtils.isCutoutEnabled(mActivity) && ContextUtils.isPortrait(mActivity))) {
			PermissionRequester.fitTitleLayout(mTitleLayout);
		}
	}

	protected void showAlertDialog(CharSequence msg, String confirm, View.OnClickListener l) {
		// Each show call builds a new dialog and overwrites mAlertDialog, so
		// onConfigurationChanged can only dismiss the most recently shown one.
		AlertDialog.Builder adB = new AlertDialog.Builder(mContext, getResStyleId("LibDialog"));
		adB.setAlertMessage(msg);
		adB.setTypeValue(AlertDialog.TypeValue.ALERT);
		adB.setPositiveButton(confirm, l);
		mAlertDialog = adB.create();
		mAlertDialog.show();
	}

	protected void showAlertDialog(String msg, View.OnClickListener l) {
		showAlertDialog(msg, l, null);
	}

	/**
	 * The cancel listener may be null, as in the two-argument overload.
	 */
	protected void showAlertDialog(String msg, View.OnClickListener l, DialogInterface.OnCancelListener cancel) {
		AlertDialog.Builder adB = new AlertDialog.Builder(mContext, getResStyleId("LibDialog"));
		adB.setAlertMessage(msg);
		adB.setTypeValue(AlertDialog.TypeValue.ALERT);
		adB.setPositiveButton(getResString("lib_dialog_confirm"), l);
		mAlertDialog = adB.create();
		mAlertDialog.setOnCancelListener(cancel);
		mAlertDialog.show();
	}

	protected void showConfirmDialog(CharSequence msg, String confirm, View.OnClickListener l1, String cancel,
									 View.OnClickListener l2) {
		AlertDialog.Builder adB = new AlertDialog.Builder(mContext, getResStyleId("LibDialog"));
		adB.setAlertMessage(msg);
		adB.setPositiveButton(confirm, l1);
		adB.setNegativeButton(cancel, l2);
		mConfirmDialog = adB.create();
		mConfirmDialog.show();
	}

	protected void showConfirmDialog(CharSequence msg, String confirm, View.OnClickListener l1, String cancel,
									 View.OnClickListener l2, DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder adB = new AlertDialog.Builder(mContext, getResStyleId("LibDialog"));
		adB.setAlertMessage(msg);
		adB.setPositiveButton(confirm, l1);
		adB.setNegativeButton(cancel, l2);
		mConfirmDialog = adB.create();
		mConfirmDialog.setOnCancelListener(cancelListener);
		mConfirmDialog.show();
	}

	/**
	 * 显示选择框
	 */
	protected void showConfirmDialog(String msg) {
		// The confirm button navigates back, and the cancel button runs the empty listener from
		// the overload below.
		showConfirmDialog(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	protected void showConfirmDialog(String msg, View.OnClickListener l) {
		AlertDialog.Builder adB = new AlertDialog.Builder(mContext, getResStyleId("LibDialog"));
		adB.setAlertMessage(msg);
		adB.setPositiveButton(getResString("lib_dialog_confirm"), l);
		// The negative listener is empty, so a tap runs nothing beyond what AlertDialog itself
		// does.
		adB.setNegativeButton(getResString("lib_dialog_cancel"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mConfirmDialog = adB.create();
		mConfirmDialog.show();
	}

	protected void showMenuPopUp(View view) {
		// Both popups are created once on first use and reused; each call toggles both against the
		// same anchor view.
		if (mHiddenSectionPopUp == null) {
			mHiddenSectionPopUp = new HiddenPopUp(mContext);
		}
		if (mHiddenMorePopUp == null) {
			mHiddenMorePopUp = new HiddenPopUp(mContext);
		}
		mHiddenSectionPopUp.showAndHide(view);
		mHiddenMorePopUp.showAndHide(view);
	}

	protected void showSolidLine() {
		this.mTitleLayout.showSolidLine();
	}

	/**
	 * Requires a TabbedBaseActivity host; the cast throws otherwise.
	 */
	protected void switchFragment(Class<? extends Fragment> cls, Bundle requestData) {
		((TabbedBaseActivity) mActivity).switchFragment(cls, requestData);
	}

	protected void switchFragment(Class<? extends Fragment> cls, Bundle requestData, int flag) {
		((TabbedBaseActivity) mActivity).switchFragment(cls, requestData, flag);
	}
}
