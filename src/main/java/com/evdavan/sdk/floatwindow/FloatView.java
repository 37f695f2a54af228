/*
 * Shows the floating icon: it builds a FloatViewGroup in the window, forwards onInit, onUp and
 * onDrag to the current state object, and runs all timed behaviour through its own Handler.
 * Adsorption runs as a chain of messages. MESSAGE_ADSORB slides the icon sideways to the nearer
 * edge and saves the side and edge ratio. MESSAGE_ADSORB_Y slides it past the top or bottom and
 * then sends MESSAGE_CHANGE_ADSORB_STATE. That message either hands off to MESSAGE_ADSORB_Y in the
 * top or bottom bands or plays the crop animation for the current corner or edge. Other messages
 * fetch notices, repeat the new-message animation, close an expanded menu and show pending tips.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.FloatInfoBean;
import com.evdavan.sdk.bean.MessageType;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.floatwindow.message.FloatMessageManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.util.ScreenUtils;

/**
 * 悬浮图标对象入口
 */
public class FloatView extends AbstractFloatView implements Proguard {
	private static final float ADSORB_COEFFICIENT = 1.5f;
	public static FloatWindowConfig KEFUINFO = FloatWindowConfig.getInstance();
	/**
	 * 是否显示社区
	 */
	public static Boolean ISENABLECOMMUNITY = false;// 默认不显示

	/**
	 * init must come first because it sets the context, screen size, position and view group;
	 * initStates then sets mState, which onInit, onUp and onDrag delegate to.
	 */
	public FloatView(Context context, Direction direction, float edgeRatio, boolean canAdsorb, FloatCallback callback) {
		init(context, direction, edgeRatio, canAdsorb, callback);
		initStates();
	}

	/**
	 * 获取悬浮菜单项数量
	 */
	public static int getFloatViewMenuNum() {
		// Two menu items when the community entry is shown, otherwise one.
		return isShowCommunityMenu() ? 1 + 1 : 1;
	}

	/**
	 * 判断是否需要显示社区功能
	 */
	public static boolean isShowCommunityMenu() {
		return ISENABLECOMMUNITY;
	}

	@Override
	public void destroyView() {
		// Detaches the view before cancelling animations and timeouts. The final
		// removeCallbacksAndMessages(null) also drops posted Runnables, which stops any slide loop
		// that is still re-posting itself.
		getFloatViewGroup().removeFromWindow();
		getFloatViewGroup().onAnimationPartDone();
		getFloatViewGroup().cancelAndHide();
		getFloatViewGroup().cancelTimeout();
		mHandler.removeMessages(MESSAGE_ADSORB);
		mHandler.removeMessages(MESSAGE_CHANGE_ADSORB_STATE);
		mHandler.removeMessages(MESSAGE_STATE_CHANGE);
		mHandler.removeMessages(MESSAGE_ANIMATOR_BTN);
		mHandler.removeMessages(MESSAGE_NEW_TIP);
		mHandler.removeMessages(MESSAGE_ADSORB_Y);
		mHandler.removeMessages(MESSAGE_DISMISS_MESSAGE);
		clearMessageTipShowMsg(mHandler);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void fold() {
		// Folds toward the side the icon currently sits on.
		getFloatViewGroup().foldMenu(mCurrentDirection);
	}

	@Override
	protected View getFloatView() {
		// Returns the child whose id is resolved from the name "evdavan", not the whole root layout.
		return mFloatViewGroup.getRootLayout().findViewById(CommonHelper.getViewId(mContext, "evdavan"));
	}

	@Override
	protected FloatViewGroup getFloatViewGroup() {
		return (FloatViewGroup) mFloatViewGroup;
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void onDrag() {
		mState.onDrag();
	}

	@Override
	public void onInit() {
		mState.onInit();
	}

	@Override
	public void onUp(boolean fromUser) {
		mState.onUp(fromUser);
	}

	@Override
	protected boolean smallType() {
		return false;
	}

	@Override
	protected void spread() {
		// An already expanded menu is first closed through onTimeout, then expanded again toward
		// the current side.
		if (getFloatViewGroup().isExpanded()) {
			getFloatViewGroup().onTimeout();
		}
		// 展开悬浮窗口
		getFloatViewGroup().expandMenu(mCurrentDirection);
	}

	private void init(Context context, Direction direction, float edgeRatio, boolean canAdsorb, FloatCallback callback) {
		this.mContext = context;
		this.mCurrentDirection = direction;
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Fixed 5 px slop: a pointer that moves 5 px or more on either axis is treated as a drag.
		mTouchSlop = 5;
		// The touch listener compares each DOWN-to-UP time against this sum.
		mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		mCanTouch = true;
		mCanClick = true;
		this.mCanAdsorbMove = canAdsorb;
		// init screen information.
		initScreenInfo(edgeRatio);
		mCurrentX = direction == Direction.LEFT ? 0 : (int) mScreenWidth;
		// Built after the screen info so it gets the computed position. The touch listener goes on
		// its root layout.
		mFloatViewGroup = new FloatViewGroup(this, mContext, windowManager, mCurrentDirection, edgeRatio, callback);
		mFloatViewGroup.getRootLayout().setOnTouchListener(mTouchListener);
	}

	/** 图标状态改变处理 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					// The message must carry a Runnable in obj, and one without it is dropped. The
					// group refreshes before the Runnable runs.
					if (msg.obj == null) {
						return;
					}
					getFloatViewGroup().onRefresh();
					((Runnable) msg.obj).run();
					break;
				// Adsorb to the edge.
				case MESSAGE_ADSORB:
					if (!mCanAdsorbMove)
						return;
					// Click and touch stay locked until the slide reaches the edge, so a drag
					// cannot fight the animation.
					setCanClick(false);
					setCanTouch(false);

					// The left half goes left and the right half goes right. After a 10 ms start
					// it moves 20 px every 5 ms, so it can overshoot: from X 50 it steps to 30, 10
					// and -10, then stops.
					if (mCurrentX <= mScreenWidth / 2.0f) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mCurrentX > 0) {
									mCurrentX -= 20;
									mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
									postDelayed(this, 5);
								} else {
									// Once past the edge, the side and the vertical position as a
									// ratio are saved to FloatServiceManager; Y 480 on a height of
									// 1920 saves 0.25.
									mCurrentDirection = Direction.LEFT;
									setCanClick(true);
									setCanTouch(true);
									FloatServiceManager.getInstance().setDirection(mCurrentDirection);
									FloatServiceManager.getInstance().setEdgeRatio(mCurrentY / mScreenHeight);
								}

							}
						}, 10);
					} else {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mCurrentX < mScreenWidth) {
									mCurrentX += 20;
									mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
									postDelayed(this, 5);
								} else {
									mCurrentDirection = Direction.RIGHT;
									setCanClick(true);
									setCanTouch(true);
									FloatServiceManager.getInstance().setDirection(mCurrentDirection);
									FloatServiceManager.getInstance().setEdgeRatio(mCurrentY / mScreenHeight);
								}
							}
						}, 10);
					}
					break;
				// Animation process
				case MESSAGE_ANIMATOR_BTN:
					if (getNewMessage()) {
						getFloatViewGroup().playSpreadAnimation();
						// Removing any queued copy before re-sending keeps a single repeat chain.
						// The chain ends at the first firing where getNewMessage returns false.
						removeMessages(MESSAGE_ANIMATOR_BTN);
						sendMessageDelayed(obtainMessage(MESSAGE_ANIMATOR_BTN), OBTAIN_NEW_MESSAGE_BTN_DELAY);
					}
					break;
				case MESSAGE_NEW_TIP:
					// Without an account nothing is requested. Otherwise it asks for notices after
					// the last stored message id and saves any non-null FloatInfoBean from the
					// result.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Account account = CorePlatform.getInstance().getAccount(mContext);
							if (null != account) {
								final long lastNoticeTime = FloatMessageManager.getInstance().getLastMessageId(mContext);
								ExecutableRequest.Builder req  = new ExecutableRequest.Builder();
								req.setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
									@Override
									public StandardBaseResult onExecuteEvdavanNetworkInterface() {
										return new ApiClient(mContext).getNotices(account, lastNoticeTime);
									}
								}).setResultCallback(new NetworkDispatcher.DefaultListener(){
									@Override
									public void onSuccess(StandardBaseResult response) {
										super.onSuccess(response);
										FloatInfoBean bean = (FloatInfoBean) response.getResult();
										if (null != bean) {
											FloatMessageManager.getInstance().saveFloatInfo(mContext, bean);
										}
									}
								});

								NetworkDispatcher.getInstance().startRequest(mContext, req.build());
							}
						}
					});
					break;
				// Adsorb to the edges (force)
				case MESSAGE_CHANGE_ADSORB_STATE:
					if (!mCanAdsorbMove)
						return;
					// While the menu is expanded, the check is retried every
					// CHANGE_ADSORB_STATE_DELAY ms instead of animating.
					if (getFloatViewGroup().isExpanded()) {
						sendMessageDelayed(obtainMessage(MESSAGE_CHANGE_ADSORB_STATE),
								CHANGE_ADSORB_STATE_DELAY);
					} else {
						// Near the top or bottom, the icon is first slid past that edge. With a
						// status bar of 60 and a height of 1920, the top band is Y in (-60, 84)
						// and the bottom band is Y in (1728, 1872).
						if (mCurrentY > 0 - ScreenUtils.getStatusBarHeight(mContext)
								&& mCurrentY < 48f * 3 - ScreenUtils.getStatusBarHeight(mContext)) {
							sendEmptyMessage(MESSAGE_ADSORB_Y);
						} else if (mCurrentY < mScreenHeight - 48f
								&& mCurrentY > mScreenHeight - 48f * 4) {
							sendEmptyMessage(MESSAGE_ADSORB_Y);
						} else {
							// Otherwise the crop animation is chosen by the saved side and by
							// whether Y is at or above the top limit, at or below the bottom
							// limit, or in between.
							setCanClick(false);
							setCanTouch(false);
							try {
								// The side is read from FloatServiceManager, which MESSAGE_ADSORB
								// updates, not from mCurrentDirection.
								if (FloatServiceManager.getInstance().getDirection() == Direction.LEFT) {
									if (mCurrentY <= 0 - ScreenUtils.getStatusBarHeight(mContext)) {
										getFloatViewGroup()
												.animateView(
														getFloatView(),
														0,
														-40,
														0,
														-40,
														mAdsorbState.getLeftTopCrop());

									} else if (mCurrentY >= mScreenHeight - 48f) {
										getFloatViewGroup()
												.animateView(
														getFloatView(),
														0,
														-20,
														0,
														20,
														mAdsorbState.getLeftBottomCrop());
									} else {
										getFloatViewGroup()
												.animateView(
														getFloatView(),
														0,
														-40,
														0,
														0,
														mAdsorbState.getLeftEdgeCrop());
									}
								} else {
									if (mCurrentY <= 0 - ScreenUtils.getStatusBarHeight(mContext)) {
										getFloatViewGroup()
												.animateView(
														getFloatView(),
														0,
														30,
														0,
														-30,
														mAdsorbState.getRightTopCrop());
									} else if (mCurrentY >= mScreenHeight - 48f) {
										getFloatViewGroup()
												.animateView(
														getFloatView(),
														0,
														20,
														0,
														20,
														mAdsorbState.getRightBottomCrop());
									} else {
										getFloatViewGroup()
												.animateView(
														getFloatView(),
														0,
														20,
														0,
														0,
														mAdsorbState.getRightEdgeCrop());
									}
								}
							} catch (Exception e) {
								// A failure while building the animation is printed and swallowed
								// so the handler keeps running.
								e.printStackTrace();
							}
						}
					}
					break;
				// Upper and lower adsorption
				case MESSAGE_ADSORB_Y:
					if (!mCanAdsorbMove)
						return;
					// Acts only while Y lies between the top limit and the screen height;
					// otherwise it goes straight to MESSAGE_CHANGE_ADSORB_STATE.
					if (mCurrentY > 0 - ScreenUtils.getStatusBarHeight(mContext) && mCurrentY < mScreenHeight) {
						setCanClick(false);
						setCanTouch(false);
						// The upper half slides up and the lower half slides down, 20 px every 5
						// ms. From Y 30 with a status bar of 60 it steps to 10, -10, -30, -50 and
						// -70. It then snaps to its side's top corner at -60 and re-checks
						// adsorption, which now falls to the corner-crop branch.
						if (mCurrentY <= mScreenHeight / 2.0f) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mCurrentY > 0 - ScreenUtils.getStatusBarHeight(mContext)) {
										mCurrentY -= 20;
										mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
										postDelayed(this, 5);
									} else {
										if (mCurrentX <= mScreenWidth / 2.0f)
											mFloatViewGroup.updatePosition(0, 0 - ScreenUtils.getStatusBarHeight(mContext));
										else
											mFloatViewGroup.updatePosition((int) mScreenWidth, 0 - ScreenUtils.getStatusBarHeight(mContext));
										mHandler.sendEmptyMessage(MESSAGE_CHANGE_ADSORB_STATE);
									}
								}
							}, 10);
						} else {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (mCurrentY < mScreenHeight) {
										mCurrentY += 20;
										mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
										postDelayed(this, 5);
									} else {
										if (mCurrentX <= mScreenWidth / 2.0f)
											mFloatViewGroup.updatePosition(0, (int) mScreenHeight);
										else
											mFloatViewGroup.updatePosition((int) mScreenWidth, (int) mScreenHeight);
										mHandler.sendEmptyMessage(MESSAGE_CHANGE_ADSORB_STATE);
									}
								}
							}, 10);
						}
					} else {
						mHandler.sendEmptyMessage(MESSAGE_CHANGE_ADSORB_STATE);
					}
					break;
				// General message processing
				case MESSAGE_DISMISS_MESSAGE:
					// Closes the menu only if it is expanded; otherwise nothing happens.
					if (getFloatViewGroup().isExpanded()) {
						getFloatViewGroup().onTimeout();
					}
					break;
				case MESSAGE_SHOW_MESSAGE_TIP:
					// With nothing pending, the check is queued again after the tip delay. This
					// message has already left the queue, so sendMessageTipShowMsg does schedule
					// it, which makes a polling loop until a type appears.
					MessageType pendingMsgType = FloatMessageManager.getInstance().getPendingMessageType();
					if (null != pendingMsgType) {
						getFloatViewGroup().showMessage(mCurrentDirection, pendingMsgType);
					} else {
						sendMessageTipShowMsg(this);
					}
					break;
			}
		}
	};
}
