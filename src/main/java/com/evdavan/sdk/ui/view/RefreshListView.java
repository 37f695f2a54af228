/*
 * A ListView with a pull-down header that starts a refresh and a pull-up footer that loads more
 * items; both are hidden by negative padding and revealed as the finger drags. onScroll decides
 * which edge is active: the top when the first visible item is 0, the bottom when the last item is
 * visible. onTouchEvent routes touches to refreshTouchEvent or getMoreTouchEvent, which move the
 * single shared mState through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and LOADING and redraw
 * through the change methods. Releasing past the threshold enters LOADING and notifies
 * RefreshListener, and the caller must then call onRefreshComplete or onGetMoreComplete to return
 * to DONE.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.sdk.util.Logger;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	// 拖动距离与控件偏移量的比例
	private static final int RATIO = 3;

	/**
	 * True only while the first visible position is 0, which is the header row, as set by
	 * onScroll.
	 */
	private boolean canRefreshable;
	/**
	 * Updated only when the list is not at the top, so while at the top it keeps its last value;
	 * onTouchEvent checks the header first anyway.
	 */
	private boolean canGetMore;

	private LinearLayout mHeaderLinearLayout;
	private LinearLayout mRefreshTipLinearLayout;
	private TextView mHeaderTipsTextView;
	private ViewProgress mHeaderPullViewProgress;
	/**
	 * Measured height of the inner tip layout; it is both the drag distance (after RATIO) needed
	 * to reach release and the negative top padding that hides the tip.
	 */
	private int mHeaderHeight;

	/**
	 * Y of the first recorded touch of the current gesture; the drag distance is the current Y
	 * minus this value, or the reverse for the footer.
	 */
	private float mStartY;

	private LinearLayout mFooterLinearLayout;
	private TextView mFooterTipsTextView;
	private ViewProgress mFooterPullViewProgress;
	private int mFooterHeight;

	/**
	 * Set by the caller; while false, footer gestures are ignored.
	 */
	private boolean hasMore;

	/**
	 * Total row count from the last onScroll, header and footer included; the footer gesture uses
	 * it to keep the last row selected.
	 */
	private int mTotalItemCount;

	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	/**
	 * True once the gesture's start Y has been recorded; it is cleared on ACTION_UP so the next
	 * gesture records a fresh start.
	 */
	private boolean isRecord;
	private boolean isBack;
	/**
	 * Set by a fling and checked when scrolling goes idle, so the reset in onScrollStateChanged
	 * runs only after a fling.
	 */
	private boolean isFling;

	private RefreshListener mRefreshListener;
	// 外部设置的ScrollListener,在本类中处理之后仍然通知它进行处理
	private OnScrollListener mOnScrollListener;
	// 刷新数据的状态
	private static final int LOADING = 3;
	// 修改刷新动画的状态，使其为按下之后的状态
	private static final int RELEASE_To_REFRESH = 0;
	// 修改刷新动画的状态，使其为拉动之后的状态
	private static final int PULL_To_REFRESH = 1;
	// 修改刷新动画的状态，使其为还原之后的状态
	private static final int DONE = 2;
	// 当前的刷新状态
	private int mState;
	// 上下文
	private Context mContext;

	// 是否允许刷新
	private boolean isRefreshEnable = true;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private int getResId(String name, String type) {
		// Resolves a resource by name in the context's package; getIdentifier returns 0 when no
		// such name and type exists.
		return this.mContext.getResources().getIdentifier(name, type, this.mContext.getPackageName());
	}

	/**
	 * 初始化控件
	 */
	void init() {

		// 初始化头部
		mHeaderLinearLayout = (LinearLayout) LayoutInflater.from(this.mContext).inflate(
				this.getResId("lib_refresh_list_header", "layout"), null);
		mRefreshTipLinearLayout = (LinearLayout) mHeaderLinearLayout.findViewById(this.getResId("lib_refresh_layout", "id"));
		mHeaderPullViewProgress = (ViewProgress) mHeaderLinearLayout.findViewById(this.getResId("lib_progress", "id"));
		mHeaderPullViewProgress.stopAnimation();
		mHeaderTipsTextView = (TextView) mHeaderLinearLayout.findViewById(this.getResId("lib_refresh_text_tip", "id"));
		measureView(mHeaderLinearLayout);
		mHeaderHeight = mRefreshTipLinearLayout.getMeasuredHeight();
		// Negative top padding equal to the tip's own height pushes the tip fully above the
		// header's top edge, so it starts hidden.
		mRefreshTipLinearLayout.setPadding(0, -1 * mHeaderHeight, 0, 0);
		mHeaderLinearLayout.invalidate();
		addHeaderView(mHeaderLinearLayout, null, false);
		// Registers on super because setOnScrollListener is overridden to store the external
		// listener; this keeps this class as the real listener, which then forwards.
		super.setOnScrollListener(this);

		// 初始化旋转动画
		mAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(200);
		mAnimation.setFillAfter(true);
		mReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		// 默认的状态
		mState = DONE;
		// Stays false until the first onScroll reports the list position.
		canRefreshable = false;

		// 初始化尾部
		mFooterLinearLayout = (LinearLayout) LayoutInflater.from(this.mContext).inflate(
				this.getResId("lib_refresh_list_footer", "layout"), null);
		mFooterPullViewProgress = (ViewProgress) mFooterLinearLayout.findViewById(this.getResId("lib_progress", "id"));
		mFooterPullViewProgress.stopAnimation();
		mFooterTipsTextView = (TextView) mFooterLinearLayout.findViewById(this.getResId("lib_loading_text_tip", "id"));
		measureView(mFooterLinearLayout);
		mFooterHeight = mFooterLinearLayout.getMeasuredHeight();
		// Unlike the header, the footer is hidden by negative bottom padding equal to the whole
		// footer's measured height.
		mFooterLinearLayout.setPadding(0, 0, 0, -1 * mFooterHeight);

		addFooterView(mFooterLinearLayout, null, false);
		mFooterLinearLayout.setVisibility(View.GONE);
		// Both edges start GONE; they become visible only on entering PULL_To_REFRESH.
		mHeaderLinearLayout.setVisibility(View.GONE);

	}

	/**
	 * 测量控件占用的宽、高
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			// Views inflated with a null parent have no layout params, so defaults are supplied
			// before measuring.
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 means UNSPECIFIED with size 0, so the width is measured without a
		// constraint.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; otherwise the view measures at its natural,
		// unconstrained height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 修改刷新文本显示的状态
	 */
	private void changeHeaderViewByState() {
		// RELEASE_To_REFRESH has no case here, because refreshTouchEvent sets the padding for that
		// state directly.
		switch (mState) {
			case DONE:
				// 刷新完成之后的状态
				mHeaderLinearLayout.setVisibility(View.GONE);
				mRefreshTipLinearLayout.setPadding(0, mHeaderHeight * -1, 0, 0);
				break;

			case PULL_To_REFRESH:
				// 拉动到可以刷新状态
				mHeaderLinearLayout.setVisibility(View.VISIBLE);
				mHeaderPullViewProgress.clearAnimation();
				if (isBack) {
					isBack = false;
				}
				break;

			case LOADING:
				// 正在加载的状态
				mHeaderPullViewProgress.startAnimation();
				// Zero padding shows the whole tip while loading, wherever the finger was
				// released.
				mRefreshTipLinearLayout.setPadding(0, 0, 0, 0);
				break;
		}
	}


	/**
	 * 刷新成功，修改状态
	 */
	public void onRefreshComplete() {
		Logger.logDebug("onRefreshComplete");
		// mState is shared with the footer, so this reset also ends any footer state.
		mState = DONE;
		changeHeaderViewByState();
	}

	/**
	 * 加载更多成功，修改加载更多的状态
	 */
	public void onGetMoreComplete() {
		Logger.logDebug("onGetMoreComplete");
		mState = DONE;
		changeFooterViewByState();
	}

	/**
	 * 滚动监听器实现方法
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Logger.logDebug("onScroll");

		this.mTotalItemCount = totalItemCount;
		Logger.logDebug("mTotalItemCount = " + mTotalItemCount + ", " + "firstVisibleItem = " + firstVisibleItem + ", " +
				"visibleItemCount = " + visibleItemCount);

		// 当列表滚动到顶端，可以刷新
		if (firstVisibleItem == 0) {
			canRefreshable = true;
		} else {
			canRefreshable = false;
		}

		// 当列表滚动到底部，可以支持加载更多
		if (!canRefreshable) {
			// Example: firstVisibleItem 5, visibleItemCount 6, totalItemCount 11 gives 11 >= 11,
			// so the bottom is reached and load-more is allowed.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				canGetMore = true;
			} else {
				canGetMore = false;
			}
		}

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 滚动监听器实现方法
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				Logger.logDebug("SCROLL_STATE_FLING");
				isFling = true;
				break;

			case OnScrollListener.SCROLL_STATE_IDLE:
				Logger.logDebug("SCROLL_STATE_IDLE");
				// When a fling settles, the state is forced to DONE and the view for the active
				// edge is hidden again.
				if (isFling) {
					// 修改当前状态
					mState = DONE;
					if (canRefreshable && isRefreshEnable) {
						Logger.logDebug("canRefreshable = " + canRefreshable);
						changeHeaderViewByState();
					} else if (canGetMore && hasMore) {
						Logger.logDebug("canGetMore = " + canGetMore + ", hasMore = " + hasMore);
						changeFooterViewByState();
					}
				}
				isFling = false;
				break;

			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				Logger.logDebug("SCROLL_STATE_TOUCH_SCROLL");
				isFling = false;
				break;

			default:
				break;
		}

		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.logDebug("onTouchEvent");

		// The header gesture takes priority; the footer is tried only when refresh is not possible
		// or is disabled.
		if (canRefreshable && isRefreshEnable) {
			Logger.logDebug("canRefreshable = " + canRefreshable);
			refreshTouchEvent(event);
		} else if (canGetMore && hasMore) {
			Logger.logDebug("canGetMore = " + canGetMore + ", hasMore = " + hasMore);
			getMoreTouchEvent(event);
		}

		// Every event still reaches ListView, so normal scrolling continues alongside the pull
		// handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 设置刷新状态下文本显示的状态
	 */
	private void changeFooterViewByState() {
		switch (mState) {
			case PULL_To_REFRESH:
				Logger.logDebug("PULL_To_REFRESH");
				// 拉到可以刷新的状态
				mFooterLinearLayout.setVisibility(View.VISIBLE);
				mFooterPullViewProgress.stopAnimation();
				if (isBack) {
					isBack = false;
				}
				break;

			// Only logs, because getMoreTouchEvent sets the footer padding for this state itself.
			case RELEASE_To_REFRESH:
				Logger.logDebug("RELEASE_To_REFRESH");
				break;

			case DONE:
				Logger.logDebug("DONE");
				// 加载完成之后的状态
				mFooterLinearLayout.setPadding(0, 0, 0, -1 * mFooterHeight);
				mFooterLinearLayout.setVisibility(View.GONE);
				break;

			case LOADING:
				Logger.logDebug("LOADING");
				// 正在加载的状态
				mFooterLinearLayout.setPadding(0, 0, 0, 0);
				mFooterPullViewProgress.startAnimation();
				break;
		}
	}

	/**
	 * 当刷新状态，触屏事件
	 * @param event
	 */
	private void refreshTouchEvent(MotionEvent event) {

		// 控件显示的触屏事件分发
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (!isRecord) {
					isRecord = true;
					// Recorded only if nothing was recorded yet, so a repeated DOWN does not move
					// the start point.
					mStartY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:

				// 触屏事件释放时
				if (mState != LOADING) {
					// A release before the threshold cancels; this check runs first and leaves
					// DONE, so the release branch below cannot also fire.
					if (mState == PULL_To_REFRESH) {
						mState = DONE;
						changeHeaderViewByState();
					}

					if (mState == RELEASE_To_REFRESH) {
						mState = LOADING;
						changeHeaderViewByState();
						// 正在刷新数据，通知外部，监听器开始发送数据更新请求
						onRefresh();
					}
				}

				isRecord = false;
				isBack = false;

				break;

			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();

				// If DOWN arrived before the list reached the top, the first MOVE seen here
				// becomes the start point.
				if (!isRecord) {
					isRecord = true;
					mStartY = tempY;
				}

				if (mState != LOADING && isRecord) {
					// The three state checks run in sequence on one event, so a state changed by
					// one block is handled again by the next block in the same call.
					if (mState == RELEASE_To_REFRESH) {
						// Keeps the list pinned to the header row while the finger drags it.
						setSelection(0);
						// 往下推了推了一部分，可以完全露出头部，但是还没有到刷新状态RELEASE_To_REFRESH
						if (((tempY - mStartY) / RATIO < mHeaderHeight) && (tempY - mStartY) > 0) {
							mState = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if ((tempY - mStartY) <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					}

					if (mState == PULL_To_REFRESH) {
						setSelection(0);
						// 完全露出了头部，可以放手刷新了
						if ((tempY - mStartY) / RATIO >= mHeaderHeight) {
							mState = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if ((tempY - mStartY) <= 0) {
							mState = DONE;
							changeHeaderViewByState();
						}
					}

					if (mState == DONE && (tempY - mStartY) > 0) {
						mState = PULL_To_REFRESH;
						changeHeaderViewByState();
					}

					if (mState == PULL_To_REFRESH) {
						// Reveals the tip in proportion to the drag: 90 px gives -60 + 30 = -30,
						// so half of a 60 px tip shows.
						mRefreshTipLinearLayout.setPadding(0,
								(int) ((((float) -1.0 * mHeaderHeight) + (tempY - mStartY) / RATIO)), 0, 0);

					}

					if (mState == RELEASE_To_REFRESH) {
						// Past the threshold, the padding goes positive: a 240 px drag gives 80 -
						// 60 = 20, pushing the tip below its full height.
						mRefreshTipLinearLayout.setPadding(0, (int) ((tempY - mStartY) / RATIO - mHeaderHeight), 0, 0);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 当加载更多状态，触屏事件
	 * @param event
	 */
	private void getMoreTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Logger.logDebug("ACTION_DOWN");
				if (!isRecord) {
					isRecord = true;
					mStartY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:
				Logger.logDebug("ACTION_UP");
				if (mState != LOADING) {
					if (mState == PULL_To_REFRESH) {
						mState = DONE;
						changeFooterViewByState();
					}

					if (mState == RELEASE_To_REFRESH) {
						mState = LOADING;
						changeFooterViewByState();
						// 加载更多
						onGetMore();
					}
				}

				isRecord = false;
				isBack = false;

				break;

			case MotionEvent.ACTION_MOVE:
				Logger.logDebug("ACTION_MOVE");
				int tempY = (int) event.getY();

				if (!isRecord) {
					isRecord = true;
					mStartY = tempY;
				}
				if (mState != LOADING && isRecord) {
					if (mState == RELEASE_To_REFRESH) {
						// Keeps the list pinned to the last row while the finger pushes upward.
						setSelection(mTotalItemCount - 1);
						// 往上推了推了一部分，可以完全露出底部，但是还没有到加载RELEASE_To_REFRESH更多状态
						if (((mStartY - tempY) / RATIO < mFooterHeight) && (mStartY - tempY) > 0) {
							mState = PULL_To_REFRESH;
							changeFooterViewByState();
						} else if (mStartY - tempY <= 0) {
							// 一下子推到顶了
							mState = DONE;
							changeFooterViewByState();
						}
					}

					if (mState == PULL_To_REFRESH) {
						setSelection(mTotalItemCount - 1);

						// Mirrors the header with an upward distance: with mFooterHeight 50, a 150
						// px upward drag gives 50 and reaches RELEASE_To_REFRESH.
						if ((mStartY - tempY) / RATIO >= mFooterHeight) {
							// 完全露出了底部，可以放手加载了
							mState = RELEASE_To_REFRESH;
							isBack = true;
							changeFooterViewByState();
						} else if (mStartY - tempY <= 0) {
							mState = DONE;
							changeFooterViewByState();
						}
					}

					if (mState == DONE && (mStartY - tempY) > 0) {
						mState = PULL_To_REFRESH;
						changeFooterViewByState();
					}

					if (mState == PULL_To_REFRESH) {
						// Example: a 60 px upward drag gives -50 + 20 = -30 bottom padding, so
						// part of the footer shows.
						mFooterLinearLayout.setPadding(0, 0,
								0, (int) ((float) -1 * mFooterHeight + (mStartY - tempY) / RATIO));

					}

					if (mState == RELEASE_To_REFRESH) {
						mFooterLinearLayout.setPadding(0,
								0, 0, (int) (((mStartY - tempY) / RATIO) - mFooterHeight));
					}
				}
				break;
		}
	}

	/**
	 * 自定义当前刷新状态的监听器
	 * Callback used when ListVIew is pulled down
	 *
	 */
	public interface RefreshListener {
		/**
		 * Called once the header is released past its threshold, after the state is already
		 * LOADING.
		 */
		public void onRefresh();

		/**
		 * Called once the footer is released past its threshold; the caller ends it with
		 * onGetMoreComplete.
		 */
		public void more();
	}

	/**
	 * 更新刷新状态，通知监听器
	 */
	private void onRefresh() {
		// With no listener, the header stays in LOADING until onRefreshComplete is called.
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * 加载更多
	 */
	private void onGetMore() {
		if (mRefreshListener != null) {
			mRefreshListener.more();
		}
	}

	/**
	 * 滚动监听器接口
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener rather than replacing this view as the scroll listener, so the
		// pull logic keeps running and the external listener receives forwarded calls.
		mOnScrollListener = l;
	}

	/**
	 * 设置监听器
	 * @param refreshListener
	 */
	public void setOnRefreshListener(RefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 设置是否可以加载更多
	 * @param hasMore
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * 相应的提示信息
	 * @param text
	 */
	public void setTipsText(String text) {
		// Both edges share the same tip text.
		mHeaderTipsTextView.setText(text);
		mFooterTipsTextView.setText(text);
	}


	public void setRefreshEnable(boolean refreshEnable) {
		// When false, header gestures are skipped and touches fall through to the load-more check.
		isRefreshEnable = refreshEnable;
	}

}
