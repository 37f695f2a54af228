/*
 * Holds the shared state and touch handling of a floating icon that moves among inactive,
 * folded-menu, pressed (unfolded) and adsorbed states. Subclasses call initScreenInfo to read the
 * screen size and starting Y, then initStates to create the state objects; onInit, onUp and onDrag
 * come from FloatState and are left to subclasses. The touch listener turns raw pointer positions
 * into mCurrentX and mCurrentY, moves the view group while dragging, and reports each release to
 * onUp as a click or not. setState swaps the active state and re-runs onInit.
 */
package com.evdavan.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evdavan.sdk.FloatViewManager;
import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.floatwindow.message.FloatMessageManager;
import com.evdavan.sdk.util.ScreenUtils;

public abstract class AbstractFloatView implements FloatState {
	public static final String URL = "URL";
	/**
	 * Static, so one value is shared by every instance of every subclass.
	 */
	public static StateKind sCurrentState = StateKind.INACTIVE_STATE;

	interface FloatCallback {

	}

	static final float MIN_BOTOM_PERCENT = 0.8f;
	static final float MAX_TOP_PERCENT = 0.2f;
	/**
	 * Delay in ms the subclass waits before re-checking adsorption while the menu is still
	 * expanded.
	 */
	static final int CHANGE_ADSORB_STATE_DELAY = 3000;
	static final int OBTAIN_NEW_MESSAGE_BTN_DELAY = 60000; // ms
	static final int OBTAIN_NEW_MESSAGE_TIP_STOP_DELAY = 8000; // ms
	/**
	 * Handler what codes; they must stay distinct, since the subclass handler switches on them and
	 * destroyView removes them one by one.
	 */
	static final byte MESSAGE_STATE_CHANGE = 0;
	static final byte MESSAGE_ADSORB = 1;
	static final byte MESSAGE_ANIMATOR_BTN = 2;
	static final byte MESSAGE_ANIMATOR_MESSAGE = 3;
	static final byte MESSAGE_NEW_TIP = 4;
	static final byte MESSAGE_CHANGE_ADSORB_STATE = 5;
	static final byte MESSAGE_ADSORB_Y = 6;
	static final byte MESSAGE_DISMISS_MESSAGE = 7;
	static final byte MESSAGE_SHOW_MESSAGE_TIP = 8;
	static final String DIRECTION = "DIRECTION";
	static final String DIRECTION_Y = "DIRECTION_Y";
	static final String CAN_ADSORB_MOVE = "CAN_ADSORB_MOVE";

	// 图标库状态
	public enum StateKind {
		INACTIVE_STATE, FOLDMENU_STATE, UNFOLDMENU_STATE, ADSORB_STATE
	}

	// Screen information
	protected float mScreenWidth;
	protected float mScreenHeight;

	protected FloatState mInactiveState;
	protected FloatState mActiveFoldMenuState;
	protected FloatState mActiveUnfoldMenuState;
	protected FloatState mState;
	protected Context mContext;

	protected float mFirstDownX = 0;
	protected float mFirstDownY = 0;
	/**
	 * Distance in px the pointer must move from its DOWN point on either axis before the gesture
	 * counts as a drag.
	 */
	protected int mTouchSlop;
	protected int mCurrentX = 0;
	protected int mCurrentY = 0;
	protected BaseFloatViewGroup mFloatViewGroup;
	protected AdsorbState mAdsorbState;
	protected boolean mCanTouch;
	protected boolean mCanClick;
	protected boolean mCanAdsorbMove;
	protected boolean mIsNewMessage;
	/**
	 * Longest DOWN-to-UP time in ms that can still count as a click.
	 */
	protected int mClickTimeout;
	protected Handler mHandler;
	protected Direction mCurrentDirection;

	AbstractFloatView() {
	}

	/**
	 * Only the queued tip message is dropped; other codes on the handler are left alone, and a
	 * null handler is ignored.
	 */
	protected final void clearMessageTipShowMsg(Handler myHandler) {
		if (null != myHandler) {
			if (myHandler.hasMessages(MESSAGE_SHOW_MESSAGE_TIP)) {
				myHandler.removeMessages(MESSAGE_SHOW_MESSAGE_TIP);
			}
		}
	}

	protected void destroyView() {
	}

	protected void fold() {
	}

	protected FloatState getActiveFoldMenuState() {
		return mActiveFoldMenuState;
	}

	protected FloatState getActiveUnfoldMenuState() {
		return mActiveUnfoldMenuState;
	}

	protected AdsorbState getAdsorbState() {
		return mAdsorbState;
	}

	protected View getFloatView() {
		return mFloatViewGroup.getRootLayout();
	}

	protected Context getFloatViewContext() {
		return this.mContext;
	}

	protected BaseFloatViewGroup getFloatViewGroup() {
		return mFloatViewGroup;
	}

	protected Handler getHandler() {
		return mHandler;
	}

	protected FloatState getInactiveState() {
		return mInactiveState;
	}

	protected boolean getNewMessage() {
		return mIsNewMessage;
	}

	/**
	 * If the context is not an Activity, the screen size keeps its prior value (0 on a fresh
	 * instance), so mCurrentY becomes 0. Example: height 1920 and edgeRatio 0.25 give mCurrentY
	 * 480.
	 */
	protected final void initScreenInfo(float edgeRatio) {
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			updateScreenParams(activity);
		} else {
			Log.e("floatView", "!!! context not Activity type!!!");
		}
		mCurrentY = (int) (mScreenHeight * edgeRatio);
	}

	/**
	 * Must run before any touch event or onInit call that goes through mState. The icon starts
	 * inactive, and the unfolded state is a PressState.
	 */
	protected void initStates() {
		mInactiveState = new InactiveState(this);
		mActiveFoldMenuState = new FoldMenuState(this);
		mActiveUnfoldMenuState = new PressState(this);
		mAdsorbState = new AdsorbState(this);
		mState = mInactiveState;
	}

	protected View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int rawX = (int) event.getRawX();
			int rawY = (int) event.getRawY();
			// Stores the view's top-left so that the pointer sits at its centre: rawX 300 with a
			// measured width of 100 gives mCurrentX 250.
			mCurrentX = rawX - mFloatViewGroup.getRootLayout().getMeasuredWidth() / 2;
			mCurrentY = rawY - mFloatViewGroup.getRootLayout().getMeasuredHeight() / 2;
			// True once the pointer is mTouchSlop px or more from the DOWN point on either axis.
			// On DOWN itself it compares against the previous gesture's point and is not used.
			boolean isMultiTouch = Math.abs(rawX - mFirstDownX) >= mTouchSlop
					|| Math.abs(rawY - mFirstDownY) >= mTouchSlop;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mFirstDownX = (int) event.getRawX();
					mFirstDownY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					if (mCanClick) {
						long movedTime = event.getEventTime() - event.getDownTime();
						// A click needs both no movement past the slop and a press shorter than
						// mClickTimeout; otherwise, or when clicks are disabled, onUp gets false.
						if (!isMultiTouch && movedTime < mClickTimeout) {
							onUp(true);
						} else {
							onUp(false);
						}
					} else {
						onUp(false);
					}

					break;
				case MotionEvent.ACTION_MOVE:
					// A drag needs adsorb moving enabled, touch not locked by an adsorb animation,
					// and movement past the slop.
					if (mCanAdsorbMove && mCanTouch && isMultiTouch) {
						mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
						onDrag();
					}
					break;
			}
			// Returning false leaves the event unconsumed, so the view's own onTouchEvent still
			// runs; later MOVE and UP events reach this listener only if something consumes the
			// DOWN.
			return false;
		}
	};

	/**
	 * Does nothing when a tip message is already queued, so repeated calls never stack up. The
	 * delay comes from FloatMessageManager.
	 */
	protected final void sendMessageTipShowMsg(Handler myHandler) {
		if (null != myHandler) {
			if (!myHandler.hasMessages(MESSAGE_SHOW_MESSAGE_TIP)) {
				myHandler.sendMessageDelayed(myHandler.obtainMessage(MESSAGE_SHOW_MESSAGE_TIP), FloatMessageManager.getInstance().getTipDelay());
			}
		}
	}

	protected void setCanClick(boolean canTouch) {
		this.mCanClick = canTouch;
	}

	protected void setCanTouch(boolean canTouch) {
		this.mCanTouch = canTouch;
	}

	protected void setNewMessage(boolean isNew) {
		this.mIsNewMessage = isNew;
	}

	/**
	 * Synchronized so the swap and the new state's onInit happen as one step; onInit dispatches to
	 * whatever mState now holds.
	 */
	protected synchronized void setState(FloatState targetState) {
		this.mState = targetState;
		this.onInit();
	}

	/**
	 * mContext must be an Activity because of the cast. onInit runs before addToWindow, so the
	 * current state sets up the view before it appears.
	 */
	protected void showFloatView() {
		if (FloatViewManager.isFloatViewAvailable((Activity) mContext)) {
			ScreenUtils.setImmersiveMode(mContext);
		}
		onInit();
		getFloatViewGroup().addToWindow();
	}

	protected boolean smallType() {
		return false;
	}

	protected void spread() {
	}

	/**
	 * Uses the real screen size when the float view is available for this activity, and the plain
	 * screen size otherwise.
	 */
	protected void updateScreenParams(Context activityContext) {
		Activity activity = (Activity) activityContext;
		ScreenUtils.ScreenSize screenSize;
		if (FloatViewManager.isFloatViewAvailable(activity)) {
			screenSize = ScreenUtils.getRealScreenSize(activity);
		} else {
			screenSize = ScreenUtils.getScreenSize(activity);
		}
		mScreenWidth = screenSize.width;
		mScreenHeight = screenSize.height;
	}

	public enum Direction implements Proguard {
		LEFT, RIGHT
	}

	public enum Location implements Proguard {
		LEFT_TOP, LEFT_EDGE, LEFT_BOTTOM, RIGHT_TOP, RIGHT_EDGE, RIGHT_BOTTOM
	}

}
