package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 顶级 layout 自定义结构：
 * 
 */
public class TitleSampleLayout extends TitleLayout {

	/**
	 * These fields hide TitleLayout's same-named ones, and the overrides below read these. They
	 * have no initializers because init runs inside super(), and an initializer would run
	 * afterwards and overwrite the injected view.
	 */
	@ViewMapping(str_ID = "lib_close")
	private View mTitleCloseTextView; // 关闭按钮

	@ViewMapping(str_ID = "lib_goback")
	private View mTitleReturnTextView; // 返回按钮

	@ViewMapping(str_ID = "lib_middle")
	private TextView mTitleMiddleTextView;// 显示标题

	@ViewMapping(str_ID = "lib_divider_solid_line")
	protected ImageView mSolidLine;

	/**
	 * Class constructor taking only a context. Use this constructor to
	 * create titleLayout objects from your own code.
	 * 
	 * @param context
	 */
	public TitleSampleLayout(Context context) {
		super(context);
	}

	/**
	 * Class constructor taking a context and an attribute set. This
	 * constructor is used by the layout engine to construct a TitleSampleLayout from a
	 * set of XML attributes.
	 * 
	 * @param context
	 *            An implementation of Context.
	 * @param attrs
	 *            An attribute set from XML.
	 */
	public TitleSampleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public TextView getTitleView() {
		// Returns this class's field, not the one in TitleLayout.
		return mTitleMiddleTextView;
	}

	@Override
	public void hideSolidLine() {
		mSolidLine.setVisibility(View.GONE);
	}

	/**
	 * 通过xml文件设置公共头部布局
	 */
	@Override
	protected void init(Context context) {
		// Inflates lib_top_sample_layout in place of lib_top_layout; this runs from TitleLayout's
		// constructor, before this class's constructor body.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    View titleView = inflater.inflate(ResourceUtil.getLayoutId(context, "lib_top_sample_layout"), this, true);
		ViewInjector.injectViews(this, titleView);
	}

	/**
	 * 绑定关闭事件触发器
	 *
	 * @param onClickListener
	 */
	@Override
	public void setCloseListener(OnClickListener onClickListener) {
		// A null listener leaves the close view INVISIBLE, so it keeps its space.
		if (onClickListener != null) {
			mTitleCloseTextView.setVisibility(View.VISIBLE);
			mTitleCloseTextView.setOnClickListener(onClickListener);
		} else {
			mTitleCloseTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 绑定返回事件触发器
	 * 
	 * @param onClickListener
	 */
	@Override
	public void setReturnListener(OnClickListener onClickListener) {
		if (onClickListener != null) {
			mTitleReturnTextView.setVisibility(View.VISIBLE);
			mTitleReturnTextView.setOnClickListener(onClickListener);
		} else {
			mTitleReturnTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param str
	 *            标题
	 */
	@Override
	public void setTitle(String str) {
		mTitleMiddleTextView.setText(str);
	}

	@Override
	public void setTitleMaxWidth(int maxWidth) {
		mTitleMiddleTextView.setMaxWidth(maxWidth);
	}

	@Override
	public void showSolidLine() {
		mSolidLine.setVisibility(View.VISIBLE);
	}
}
