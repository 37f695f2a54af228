/*
 * A toggle switch view that draws a knob bitmap over an on or off background and changes state
 * from taps or drags. onTouch writes the shared fields (down x, current x, the slide flag and the
 * open state), and onDraw reads them to place the knob. update then swaps the background and calls
 * the listener only when the state differs from the one saved before the change. setStatus sets
 * the state from code through the same update path. The knob bitmap must be decoded before
 * measuring or drawing, which init does from both constructors.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evdavan.sdk.common.CommonHelper;

/**
 * Description:自定义开关按钮,模仿ios开关按钮 第一步：初始化View
 * 第二步：设置开关状态
 * 第三步:监听开关状态的变化
 */
public final class SlipButton extends View implements View.OnTouchListener {
	private Context mContext;
	private boolean mIsOnSlip = false;// 是否正在滑动
	private float mDownX, mNowX;// 按下时的x,当前的x,
	private boolean mIsOpen;// 开关的最终状态是打开还是关闭
	private OnChangedListener mOnChangedListener;
	private Bitmap mSlipButton;
	private int mOnResourceId;
	private int mOffResourceId;
	private int mSlipResourceId;
	private boolean mIsMoveAction;
	/**
	 * Drag threshold in pixels, set to a tenth of the view width on each touch down; a move must
	 * go past it to count as a drag.
	 */
	private int mIgnoreRegion;
	private int screenWidth;

	public SlipButton(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/*
	 * invoked when SlipBtn closed or opened
	 */
	private void callback(boolean lastOpen) {
		// Comparing with the saved state means setStatus or a release that leaves the state
		// unchanged notifies nobody.
		if (mIsOpen != lastOpen && mOnChangedListener != null) {
			mOnChangedListener.onChanged(this, mIsOpen);
		}
	}

	private void init() {
		mOnResourceId = CommonHelper.getDrawableId(mContext, "lib_background_slip_open");
		mOffResourceId = CommonHelper.getDrawableId(mContext, "lib_background_slip_closed");
		mSlipResourceId = CommonHelper.getDrawableId(mContext, "lib_button_slip");

		// onMeasure and onDraw both read this bitmap's size, so it must be loaded here before the
		// first layout pass.
		mSlipButton = BitmapFactory.decodeResource(getResources(), mSlipResourceId);

		// 初始化默认状态为关闭状态
		setBackgroundResource(mOffResourceId);
		setOnTouchListener(this);

		// getWidth() is 0 before layout, so when called from the constructors this is 0; each
		// touch sets it again from the laid-out width.
		mIgnoreRegion = this.getWidth() / 10;
		screenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
	}

	private void setBackground() {
		setBackgroundResource(mIsOpen ? mOnResourceId : mOffResourceId);
	}

	private void update(boolean lastOpen) {
		setBackground();
		callback(lastOpen);
	}

	public boolean getStatus() {
		return mIsOpen;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		final Matrix matrix = new Matrix();
		final Rect src = new Rect(0, 0, mSlipButton.getWidth(), mSlipButton.getHeight());
		// Knob rectangle flush with the right edge; its left is the resting x of the knob when the
		// switch is open.
		final Rect src1 = new Rect(getWidth() - mSlipButton.getWidth(), 0, getWidth(), mSlipButton.getHeight());
		Paint paint = new Paint();
		float newX;
		if (mIsOnSlip) {
			if (mNowX >= this.getWidth()) {
				// A finger past the right edge gives width minus half the knob, which the clamp
				// below pulls back. For example, width 100, knob 50 and finger at 120 give 75,
				// then 50.
				newX = getWidth() - mSlipButton.getWidth() / 2;
			} else {
				// Centres the knob under the finger; with the finger at 40 and a knob 50 wide, the
				// knob is drawn from 15.
				newX = mNowX - mSlipButton.getWidth() / 2;
			}
		} else {
			if (mIsOpen) {
				newX = src1.left;
			} else {
				newX = src.left;
			}
			// When idle, mNowX follows the resting position so a later drag starts from where the
			// knob is drawn.
			mNowX = newX;
		}

		// Keeps the knob between 0 and width minus knob width.
		if (newX < 0)
			newX = 0;
		else if (newX > getWidth() - mSlipButton.getWidth())
			newX = getWidth() - mSlipButton.getWidth();

		canvas.drawBitmap(mSlipButton, newX, 0, paint);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Ignores the measure specs and sizes the view to two knobs wide and two pixels taller
		// than the knob; a 40 by 30 knob gives 80 by 32.
		setMeasuredDimension(mSlipButton.getWidth() * 2,
				mSlipButton.getHeight() + 2);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		final int act = event.getAction() & MotionEvent.ACTION_MASK;

		switch (act) {
			case MotionEvent.ACTION_DOWN:
				// Touches beyond the right or bottom edge are not consumed here.
				if (event.getX() > this.getWidth() || event.getY() > this.getHeight()) {
					return false;
				}
				mNowX = mDownX = event.getX();
				mIsMoveAction = false;
				mIgnoreRegion = this.getWidth() / 10;
				break;
			case MotionEvent.ACTION_MOVE:
				mNowX = event.getX();
				// With a width of 100 the threshold is 10, so an 8 pixel wobble still counts as a
				// tap.
				if (Math.abs(mNowX - mDownX) > mIgnoreRegion) {
					mIsMoveAction = true;
					mIsOnSlip = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				mNowX = event.getX();
				mIsOnSlip = false;
				final boolean lastOpen = mIsOpen;
				// A tap flips the state. A drag sets it by the release x against half the width,
				// using integer division.
				if (!mIsMoveAction) {
					mIsOpen = !lastOpen;
				} else if (mNowX >= (this.getWidth() / 2)) {
					mIsOpen = true;
				} else {
					mIsOpen = false;
				}
				update(lastOpen);
				break;
			default:
				// Other actions, such as cancel, end the slide and set the state from the touch x
				// against the middle of the view, as a drag's release does.
				mIsOnSlip = false;
				final boolean lastOpenDefault = mIsOpen;
				if (event.getX() < getWidth() / 2) {
					mIsOpen = false;
				} else {
					mIsOpen = true;
				}
				update(lastOpenDefault);
				break;
		}
		// Redraws after every handled event so the knob follows the finger and snaps on release.
		invalidate();
		return true;
	}

	/**
	 * 设置开关背景
	 * 
	 * @param onBackground
	 *            开状态背景
	 * @param offBackground
	 *            关状态背景
	 * @param slip
	 */
	public void setBitmap(final int onBackground, final int offBackground, int slip, int slipDown) {
		// init reloads the default images and resets the background to off, so the custom ids must
		// be assigned after it.
		init();
		// Set after init, which loads the default images.
		mOnResourceId = onBackground;
		mOffResourceId = offBackground;
		mSlipResourceId = slip;
		mSlipButton = BitmapFactory.decodeResource(getResources(), mSlipResourceId);
		setBackground();
	}

	/**
	 * 设置开关监听器
	 * 
	 * @param listener
	 */
	public void setOnChangedListener(final OnChangedListener listener) {
		mOnChangedListener = listener;
	}

	/**
	 * 设置状态为开或者关
	 * 
	 * @param isOPen
	 */
	public void setStatus(boolean isOPen) {
		final boolean lastOpen = mIsOpen;
		mIsOpen = isOPen;
		// The edge x only matters while sliding; when idle, onDraw replaces it with the resting
		// position.
		mNowX = isOPen ? this.getWidth() : 0;
		update(lastOpen);
		invalidate();
	}

	public interface OnChangedListener {
		public void onChanged(View v, boolean open);
	}
}
