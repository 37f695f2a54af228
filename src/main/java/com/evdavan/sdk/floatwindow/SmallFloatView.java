/*
 * Builds the small float icon and runs its behaviour through a Handler. The constructor measures
 * the screen, puts the icon on the left or right edge, creates the view group with the touch
 * listener, then calls initStates. onInit, onUp and onDrag forward to whichever FloatState is
 * current, and those states post message codes. The handler turns those codes into edge slides,
 * state changes, ripple repeats, tip fetches and tip display. destroyView takes the group off the
 * window and removes the queued messages.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.Proguard;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.FloatInfoBean;
import com.evdavan.sdk.bean.MessageType;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.floatwindow.message.FloatMessageManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;

/**
 * The small float icon: its menu opens beside it as a short list, and it slides to the nearer side
 * when released.
 */
public class SmallFloatView extends AbstractFloatView implements Proguard {

	public SmallFloatView(Context context, Direction direction, float edgeRatio, boolean canAdsorb, FloatCallback callback) {
		this.mContext = context;
		this.mCurrentDirection = direction;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Touch slop is a fixed 5; the click timeout is the pressed-state duration plus the tap
		// timeout.
		mTouchSlop = 5;
		mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		mCanTouch = true;
		mCanClick = true;
		mCanAdsorbMove = canAdsorb;
		initScreenInfo(edgeRatio);
		// The start x is 0 for LEFT and the full screen width for RIGHT.
		mCurrentX = direction == Direction.LEFT ? 0 : (int) mScreenWidth;
		mFloatViewGroup = new SmallFloatViewGroup(this, context, windowManager, direction, edgeRatio, callback);
		mFloatViewGroup.getRootLayout().setOnTouchListener(mTouchListener);
		// Field initializers such as mHandler run before this constructor body, so getHandler is
		// already non-null here.
		initStates();
	}

	@Override
	protected SmallFloatViewGroup getFloatViewGroup() {
		return (SmallFloatViewGroup) mFloatViewGroup;
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	protected boolean smallType() {
		return true;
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
	public void onDrag() {
		mState.onDrag();
	}

	@Override
	protected void spread() {
		getFloatViewGroup().updatePosition(mCurrentDirection, FloatServiceManager.getInstance().getEdgeRatio());
	}

	@Override
	protected void fold() {
		getFloatViewGroup().hideMenu();
	}

	@Override
	public void destroyView() {
		getFloatViewGroup().removeFromWindow();
		getFloatViewGroup().onAnimationPartDone();
		getFloatViewGroup().cancelAndHide();
		getFloatViewGroup().cancelTimeout();
		// Relies on the codes from MESSAGE_STATE_CHANGE to MESSAGE_DISMISS_MESSAGE being
		// consecutive integers; a queued message with a code outside that range is not removed by
		// this loop.
		for (int what = MESSAGE_STATE_CHANGE; what <= MESSAGE_DISMISS_MESSAGE; what++) {
			mHandler.removeMessages(what);
		}
		clearMessageTipShowMsg(mHandler);
	}

	/** Same message codes as FloatView: state runnables, edge slide, ripple, tips. */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// States post a Runnable in msg.obj; a message without one does nothing.
				case MESSAGE_STATE_CHANGE:
					if (msg.obj != null) {
						((Runnable) msg.obj).run();
					}
					break;
				case MESSAGE_ADSORB:
				case MESSAGE_CHANGE_ADSORB_STATE:
					// With sliding off or the menu open, neither the slide nor the switch to the
					// adsorb state happens.
					if (!mCanAdsorbMove || getFloatViewGroup().isExpanded()) {
						return;
					}
					// On a 1080-wide screen, an icon released at x 540 goes LEFT to 0 because ties
					// go left, while one at 541 goes RIGHT to 1080.
					mCurrentDirection = mCurrentX <= mScreenWidth / 2.0f ? Direction.LEFT : Direction.RIGHT;
					mCurrentX = mCurrentDirection == Direction.LEFT ? 0 : (int) mScreenWidth;
					mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
					FloatServiceManager.getInstance().setDirection(mCurrentDirection);
					// The guard keeps a zero screen height from being divided by.
					if (mScreenHeight > 0) {
						FloatServiceManager.getInstance().setEdgeRatio(mCurrentY / mScreenHeight);
					}
					// MESSAGE_ADSORB only slides the icon; the delayed timer message also hands
					// control to the adsorb state.
					if (msg.what == MESSAGE_CHANGE_ADSORB_STATE) {
						setState(getAdsorbState());
					}
					break;
				case MESSAGE_ANIMATOR_BTN:
					// The ripple repeats every OBTAIN_NEW_MESSAGE_BTN_DELAY only while
					// getNewMessage stays true; the first false ends the loop.
					if (getNewMessage()) {
						getFloatViewGroup().playSpreadAnimation();
						removeMessages(MESSAGE_ANIMATOR_BTN);
						sendMessageDelayed(obtainMessage(MESSAGE_ANIMATOR_BTN), OBTAIN_NEW_MESSAGE_BTN_DELAY);
					}
					break;
				case MESSAGE_NEW_TIP:
					final Account account = CorePlatform.getInstance().getAccount(mContext);
					if (account != null) {
						// Only notices after the saved time are requested; saveFloatInfo moves
						// that mark forward when a reply carries a later one.
						final long lastTime = FloatMessageManager.getInstance().getLastMessageId(mContext);
						ExecutableRequest.Builder req = new ExecutableRequest.Builder();
						req.setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
							@Override
							public StandardBaseResult onExecuteEvdavanNetworkInterface() {
								return new ApiClient(mContext).getNotices(account, lastTime);
							}
						}).setResultCallback(new NetworkDispatcher.DefaultListener() {
							@Override
							public void onSuccess(StandardBaseResult response) {
								FloatInfoBean bean = (FloatInfoBean) response.getResult();
								if (bean != null) {
									FloatMessageManager.getInstance().saveFloatInfo(mContext, bean);
								}
							}
						});
						NetworkDispatcher.getInstance().startRequest(mContext, req.build(), false);
					}
					break;
				case MESSAGE_SHOW_MESSAGE_TIP:
					// Each tip is polled off the shared queue, so it is shown once; when none
					// waits, the check is posted again.
					MessageType pending = FloatMessageManager.getInstance().getPendingMessageType();
					if (pending != null) {
						getFloatViewGroup().showMessage(mCurrentDirection, pending);
					} else {
						sendMessageTipShowMsg(this);
					}
					break;
				default:
					break;
			}
		}
	};
}
