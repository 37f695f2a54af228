/*
 * A title bar that inflates a layout resource into itself and fills its annotated view fields with
 * ViewInjector. It then offers setters that show, hide, label, size and attach click handlers to
 * the close, back, left, right and title parts, the web progress bar and the spinner. Both
 * constructors call init, so every setter assumes init has run and that each mapped id exists in
 * the inflated layout. init is protected, so a subclass can inflate a different layout and bind
 * its own fields.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 顶级 layout 自定义结构：
 * 
 */
public class TitleLayout extends LinearLayout {

	private Context mContext;

	/**
	 * Each ViewMapping field is left null until ViewInjector.injectViews runs in init; the string
	 * is the id name looked up in the inflated views.
	 */
	@ViewMapping(str_ID = "lib_close", type = "id")
	private TextView mTitleCloseTextView; // 关闭按钮

	@ViewMapping(str_ID = "lib_goback", type = "id")
	private TextView mTitleReturnTextView; // 返回按钮

	@ViewMapping(str_ID = "lib_middle", type = "id")
	private TextView mTitleMiddleTextView;// 显示标题

	@ViewMapping(str_ID = "lib_left_layout", type = "id")
	private ViewGroup mTitleLeftLayout; // 左侧布局

	@ViewMapping(str_ID = "lib_left_view", type = "id")
	private TextView mTitleLeftTextView; // 左侧按钮

	@ViewMapping(str_ID = "lib_right_layout", type = "id")
	private ViewGroup mTitleRightLayout; // 右侧布局

	@ViewMapping(str_ID = "lib_right_view", type = "id")
	private TextView mTitleRightTextView; // 右侧按钮

	@ViewMapping(str_ID = "lib_extra_layout", type = "id")
	private ViewGroup mExtraRightLayout; // 自定义右侧布局

	@ViewMapping(str_ID = "lib_divider_solid_line", type = "id")
	protected ImageView mSolidLine;

	@ViewMapping(str_ID = "lib_webview_progressbar", type = "id")
	protected ProgressBar mProgressBar;
	
	@ViewMapping(str_ID = "lib_refresh", type = "id")
	private ViewProgress mTitleProgressView;
	
	/**
	 * Class constructor taking only a context. Use this constructor to
	 * create titleLayout objects from your own code.
	 * 
	 * @param context
	 */
	public TitleLayout(Context context) {

		super(context);
		// init is overridable and runs inside the superclass constructor, so a subclass override
		// runs before that subclass's own field initializers.
		init(context);
	}

	/**
	 * Class constructor taking a context and an attribute set. This
	 * constructor is used by the layout engine to construct a TitleLayout from a
	 * set of XML attributes.
	 * 
	 * @param context
	 *            An implementation of Context.
	 * @param attrs
	 *            An attribute set from XML.
	 */
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TextView getTitleView() {
		return mTitleMiddleTextView;
	}
	
	public void hiddenMiddleProgressView() {
		// INVISIBLE keeps the spinner's space in the bar; ViewProgress stops its rotation on this
		// change.
		mTitleProgressView.setVisibility(View.INVISIBLE);
	}

	public void hideRightLayout() {
		// GONE removes the right area from layout, unlike INVISIBLE.
		mTitleRightLayout.setVisibility(View.GONE);
	}

	public void hideSolidLine() {
		mSolidLine.setVisibility(View.GONE);
	}

	/**
	 * 通过xml文件设置公共头部布局
	 */
	protected void init(Context context) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    // With attachToRoot true the inflated views become children of this layout, and the
	    // returned view is this layout itself.
	    View titleView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "lib_top_layout"), this, true);
		// Injection must follow inflation, because the mapped views exist only after it.
		ViewInjector.injectViews(this, titleView);
	}

	/**
	 * 绑定关闭事件触发器
	 * 
	 * @param onClickListener
	 */
	public void setCloseListener(OnClickListener onClickListener) {
		// A null listener hides the button but keeps its space; any listener set earlier stays
		// attached.
		if (onClickListener != null) {
			mTitleCloseTextView.setVisibility(View.VISIBLE);
			mTitleCloseTextView.setOnClickListener(onClickListener);
		} else {
			mTitleCloseTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 绑定左边事件触发器
	 * 
	 * @param onClickListener
	 */
	public void setLeftListener(OnClickListener onClickListener) {
		// The listener goes on the container rather than the text, so the whole left area is
		// tappable, and the area is always shown.
		mTitleLeftLayout.setVisibility(View.VISIBLE);
		mTitleLeftLayout.setOnClickListener(onClickListener);
	}

	public void setLeftText(final String string) {
		mTitleLeftTextView.setText(string);
	}

	public void setLeftTextViewColor(final int argb) {

		mTitleLeftTextView.setTextColor(argb);
	}

	public void setLeftTextViewDrawable(final int drawable) {

		mTitleLeftTextView.setBackgroundResource(drawable);
	}

	public void setLeftTextViewEnable(boolean value) {
		// Both the container and the text are disabled, so the click target and the text's
		// disabled look stay in step.
		mTitleLeftLayout.setEnabled(value);
		mTitleLeftTextView.setEnabled(value);
	}

	public void setLeftTextViewSize(final int width, final int height) {

		// The cast requires the text view's parent to be a LinearLayout; any other parent throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLeftTextView
				.getLayoutParams();
		params.width = width;
		params.height = height;
		mTitleLeftTextView.setLayoutParams(params);
	}

	public void setProgress(int number) {
		mProgressBar.setProgress(number);
	}

	public void setProgressBarVisibility(int visibilityMode) {
		mProgressBar.setVisibility(visibilityMode);
	}

	/**
	 * 绑定返回事件触发器
	 * 
	 * @param onClickListener
	 */
	public void setReturnListener(OnClickListener onClickListener) {
		if (onClickListener != null) {
			mTitleReturnTextView.setVisibility(View.VISIBLE);
			mTitleReturnTextView.setOnClickListener(onClickListener);
		} else {
			mTitleReturnTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setReturnTextViewDrawable(final int drawableLeft) {
		// Resource ids; 0 leaves the top, right and bottom drawables empty.
		mTitleReturnTextView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0,
				0, 0);
	}

	/**
	 * 绑定右边事件触发器
	 * 
	 * @param onClickListener
	 */
	public void setRightListener(final OnClickListener onClickListener) {

		mTitleRightLayout.setVisibility(View.VISIBLE);
		mTitleRightLayout.setOnClickListener(onClickListener);
	}

	public void setRightText(final String string) {
		mTitleRightTextView.setText(string);
	}

	public void setRightTextViewColor(final int argb) {
		mTitleRightTextView.setTextColor(argb);
	}

	public void setRightTextViewDrawable(final int drawableRight) {
		mTitleRightTextView.setBackgroundResource(drawableRight);
	}

	public void setRightTextViewEnable(boolean value) {
		mTitleRightLayout.setEnabled(value);
		mTitleRightTextView.setEnabled(value);
	}

	public void setRightTextViewSize(final int width, final int height) {

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleRightTextView
				.getLayoutParams();
		params.width = width;
		params.height = height;
		mTitleRightTextView.setLayoutParams(params);
	}

	/**
	 * 设置标题
	 * 
	 * @param str
	 *            标题
	 */
	public void setTitle(String str) {
		mTitleMiddleTextView.setText(str);
	}

	public void setTitleMaxWidth(int maxWidth) {
		mTitleMiddleTextView.setMaxWidth(maxWidth);
	}
	
	public void showMiddleProgressView(String title) {
		// ViewProgress starts its rotation when made visible.
		mTitleProgressView.setVisibility(View.VISIBLE);
	}
	
	public void showRightLayout() {
		mTitleRightLayout.setVisibility(View.VISIBLE);
	}
	
	public void showSolidLine() {
		mSolidLine.setVisibility(View.VISIBLE);
	}
}
