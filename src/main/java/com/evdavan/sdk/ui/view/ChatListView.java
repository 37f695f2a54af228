/*
 * Extends a ListView with a hidden header and footer that a drag reveals at the top and bottom of
 * the list. onScroll records whether the first or last item is showing, and onTouchEvent uses
 * those flags to send each gesture to the footer handler or the header handler. Both handlers
 * drive one shared state field through DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and LOADING,
 * setting padding from the drag distance divided by RATIO. Releasing past the threshold enters
 * LOADING and calls RefreshListener: more() for the header and onRefresh() for the footer. The
 * caller must then call onGetMoreComplete() or onRefreshComplete() to collapse the panel.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.sdk.util.Logger;

/**
 * 聊天ListView.
 */
public class ChatListView extends ListView implements OnScrollListener {
    private ViewProgress mHeaderPullViewProgress;
    private TextView mHeaderTipsTextView;
    private LinearLayout mHeaderLinearLayout;
    private LinearLayout mRefreshTipLinearLayout;
    private ViewProgress mFooterPullViewProgress;
    private TextView mFooterTipsTextView;
    private LinearLayout mFooterLinearLayout;
    private RefreshListener mRefreshListener;
    private OnScrollListener mOnScrollListener;
    private IScrollListener mScrollListener;

    /**
     * Gesture states; the header and footer handlers share them through the single mState field.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int DONE = 2;
    private static final int LOADING = 3;
    /**
     * Panels move one pixel for every three pixels of finger travel.
     */
    private static final int RATIO = 3;
    private RotateAnimation mAnimation;
    private RotateAnimation mReverseAnimation;
    /**
     * One state serves both panels, so a gesture at one end changes what the other end's reset
     * sees.
     */
    private int mState;
    /**
     * Taken from onScroll, so it counts the header and footer rows as well as data rows.
     */
    private int mTotalItemCount;
    /**
     * Measured once in init(). Each height is both the hiding offset and the drag distance, after
     * RATIO, needed to reach RELEASE_To_REFRESH.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    private float mStartY;
    private boolean isBack;
    /**
     * True once a start Y is captured for the current gesture; cleared on ACTION_UP.
     */
    private boolean isRecored;
    private boolean isFling;
    /**
     * Set when the last item is visible. It enables the footer gesture, together with
     * isRefreshEnable.
     */
    private boolean canRefreshable;
    /**
     * Set when position 0 (the header row) is visible. It enables the header gesture, together
     * with hasMore.
     */
    private boolean canGetMore;
    private boolean isRefreshEnable = true;
    /**
     * Defaults to false, so the header gesture stays off until setHasMore(true) is called.
     */
    private boolean hasMore;

    private Context mContext;

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void callbackScrollListener() {
        if (mScrollListener != null) {
            mScrollListener.onScroll();
        }
    }

    /**
     * 根据当前状态改变header
     */
    private void changeHeaderViewByState() {
        // RELEASE_To_REFRESH changes nothing here because the touch handler already sets the
        // padding on each move.
        switch (mState) {
            case RELEASE_To_REFRESH:
                break;
            case PULL_To_REFRESH:
                mHeaderLinearLayout.setVisibility(VISIBLE);
                mHeaderPullViewProgress.clearAnimation();
                break;
            case DONE:
                mHeaderLinearLayout.setVisibility(GONE);
                // A negative top padding equal to the tip height pushes the tip fully out of view.
                mRefreshTipLinearLayout.setPadding(0, -1 * mHeaderHeight, 0, 0);
                break;
            case LOADING:
                mRefreshTipLinearLayout.setPadding(0, 0, 0, 0);
                mHeaderPullViewProgress.startAnimation();
                break;
        }
    }

    /**
     * 根据当前状态改变footer
     */
    private void changeFooterViewByState() {
        // Mirrors the header logic for the footer, using bottom padding instead of top padding.
        switch (mState) {
            case RELEASE_To_REFRESH:
                Logger.logDebug("RELEASE_To_REFRESH");
                break;
            case PULL_To_REFRESH:
                Logger.logDebug("PULL_To_REFRESH");
                mFooterLinearLayout.setVisibility(VISIBLE);
                mFooterPullViewProgress.stopAnimation();
                if (isBack) {
                    isBack = false;
                }
                break;
            case DONE:
                Logger.logDebug("DONE");
                // The footer is hidden with a negative bottom padding as well as GONE, so it
                // starts collapsed when shown again.
                mFooterLinearLayout.setPadding(0, 0, 0, -1 * mFooterHeight);
                mFooterLinearLayout.setVisibility(GONE);
                break;
            case LOADING:
                Logger.logDebug("LOADING");
                mFooterLinearLayout.setPadding(0, 0, 0, 0);
                mFooterPullViewProgress.startAnimation();
                break;
        }
    }

    /**
     * 用户操作列表向上滚动触摸事件
     *
     * @param ev 滑动事件
     */
    private void getMoreTouchEvent(MotionEvent ev) {
        // Handles a downward drag while the list is at the top and reveals the header.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (!isRecored) {
                    isRecored = true;
                    mStartY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // MOVE also records the start point when no DOWN reached this handler. This
                // matters because onTouchEvent chooses a handler from scroll flags that can change
                // during a gesture.
                int tempY = (int) ev.getY();
                if (!isRecored) {
                    isRecored = true;
                    mStartY = tempY;
                }
                if (mState != LOADING && isRecored) {
                    // These checks run in sequence, so one MOVE can pass through several states;
                    // for example, DONE becomes PULL_To_REFRESH and the padding below is then
                    // applied on that same move.
                    if (mState == RELEASE_To_REFRESH) {
                        // Keeps the list pinned at its first row so the header stays in view while
                        // it is being dragged.
                        setSelection(0);
                        if (((tempY - mStartY) / RATIO < mHeaderHeight)
                                && (tempY - mStartY) > 0) {
                            mState = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        } else if (tempY - mStartY <= 0) {
                            mState = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    if (mState == PULL_To_REFRESH) {
                        setSelection(0);
                        if ((tempY - mStartY) / RATIO >= mHeaderHeight) {
                            mState = RELEASE_To_REFRESH;
                            isBack = true;
                            changeHeaderViewByState();
                        } else if (tempY - mStartY <= 0) {
                            mState = DONE;
                            changeHeaderViewByState();
                        }
                    }
                    if (mState == DONE) {
                        if (tempY - mStartY > 0) {
                            mState = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }
                    }
                    // Top padding is -height + drag/RATIO. With a height of 60, a 90-pixel drag
                    // gives -30, and 240 pixels gives 80 >= 60, which switches to
                    // RELEASE_To_REFRESH with padding 20.
                    if (mState == PULL_To_REFRESH) {
                        mRefreshTipLinearLayout.setPadding(
                                0,
                                (int) (-1 * mHeaderHeight + (tempY - mStartY) / RATIO),
                                0, 0);
                    }
                    if (mState == RELEASE_To_REFRESH) {
                        mRefreshTipLinearLayout.setPadding(0, (int) ((tempY - mStartY) / RATIO
                                - mHeaderHeight), 0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing before the threshold collapses the header. Releasing past it enters
                // LOADING and calls more(), and later moves are ignored until onGetMoreComplete()
                // resets the state.
                if (mState != LOADING) {
                    if (mState == PULL_To_REFRESH) {
                        mState = DONE;
                        changeHeaderViewByState();
                    }
                    if (mState == RELEASE_To_REFRESH) {
                        mState = LOADING;
                        changeHeaderViewByState();
                        onGetMore();
                    }
                }
                // Clearing the flag makes the next gesture capture a new start point.
                isRecored = false;
                isBack = false;
                break;
            default:
                break;
        }
    }

    private int getResId(String name, String type) {
        // Looks up a resource by name in the app's own package; getIdentifier returns 0 when
        // nothing matches.
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /**
     * 对整个刷新的view进行测量
     *
     * @param child 组合View
     */
    private void measureView(View child) {
        // Measures a view that has not been laid out yet, so its natural height can be read in
        // init().
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; MATCH_PARENT or WRAP_CONTENT is measured
        // unbounded, which gives the content's own height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void onGetMore() {
        if (mRefreshListener != null) {
            mRefreshListener.more();
        }
    }

    private void onRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * 用户操作列表向下滚动触摸事件
     *
     * @param ev 滑动事件
     */
    private void refreshTouchEvent(MotionEvent ev) {
        // Handles an upward drag while the last item is visible and reveals the footer. The
        // distance is mStartY - tempY, so moving up counts as positive.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Logger.logDebug("ACTION_DOWN");
                if (!isRecored) {
                    isRecored = true;
                    mStartY = (int) ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.logDebug("ACTION_MOVE");
                int tempY = (int) ev.getY();
                if (!isRecored) {
                    isRecored = true;
                    mStartY = tempY;
                }
                if (mState != LOADING && isRecored) {
                    if (mState == RELEASE_To_REFRESH) {
                        // Selecting the last position keeps the footer row in view during the
                        // drag.
                        setSelection(mTotalItemCount - 1);
                        if (((mStartY - tempY) / RATIO < mFooterHeight)
                                && (mStartY - tempY) > 0) {
                            mState = PULL_To_REFRESH;
                            changeFooterViewByState();
                        } else if (mStartY - tempY <= 0) {
                            mState = DONE;
                            changeFooterViewByState();
                        }
                    }
                    if (mState == PULL_To_REFRESH) {
                        setSelection(mTotalItemCount - 1);
                        if ((mStartY - tempY) / RATIO >= mFooterHeight) {
                            mState = RELEASE_To_REFRESH;
                            isBack = true;
                            changeFooterViewByState();
                        } else if (mStartY - tempY <= 0) {
                            mState = DONE;
                            changeFooterViewByState();
                        }
                    }
                    if (mState == DONE) {
                        if (mStartY - tempY > 0) {
                            mState = PULL_To_REFRESH;
                            changeFooterViewByState();
                        }
                    }
                    if (mState == PULL_To_REFRESH) {
                        // Bottom padding is -height + drag/RATIO. With a footer height of 50, a
                        // 180-pixel upward drag gives 60 >= 50, which means RELEASE_To_REFRESH
                        // with padding 10.
                        mFooterLinearLayout.setPadding(0, 0, 0, (int) (-1 * mFooterHeight
                                + (mStartY - tempY) / RATIO));
                    }
                    if (mState == RELEASE_To_REFRESH) {
                        mFooterLinearLayout.setPadding(0, 0, 0, (int) ((mStartY - tempY) / RATIO
                                - mFooterHeight));
                    }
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
                        // The footer release calls onRefresh(), while the header release calls
                        // more().
                        onRefresh();
                    }
                }
                isRecored = false;
                isBack = false;
                break;
            default:
                break;
        }
    }

    /**
     * 初始化聊天列表组.
     */
    void init() {
        // Inflates both panels, measures them, hides each with padding and GONE, and registers
        // this view as its own scroll listener. The state starts at DONE.
        mHeaderLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(getResId("lib_refresh_list_header", "layout"), null);
        mRefreshTipLinearLayout = (LinearLayout) mHeaderLinearLayout.findViewById(getResId("lib_refresh_layout", "id"));
        mHeaderPullViewProgress = (ViewProgress) mHeaderLinearLayout.findViewById(getResId("lib_progress", "id"));
        mHeaderTipsTextView = (TextView) mHeaderLinearLayout.findViewById(getResId("lib_refresh_text_tip", "id"));
        measureView(mHeaderLinearLayout);
        // The height comes from the inner tip layout, because that layout's padding is what hides
        // and reveals the header.
        mHeaderHeight = mRefreshTipLinearLayout.getMeasuredHeight();
        mRefreshTipLinearLayout.setPadding(0, -1 * mHeaderHeight, 0, 0);
        mHeaderLinearLayout.invalidate();
        // Passing false makes the header row unselectable; the footer is added the same way.
        addHeaderView(mHeaderLinearLayout, null, false);
        // Registers through super, because the overridden setOnScrollListener only stores an
        // outside listener; onScroll then forwards to that listener.
        super.setOnScrollListener(this);
        // Two 200 ms linear rotations about the view centre, 0 to -180 degrees and back, held at
        // their end position.
        mAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(200);
        mAnimation.setFillAfter(true);
        mReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseAnimation.setInterpolator(new LinearInterpolator());
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setFillAfter(true);
        mState = DONE;
        canRefreshable = false;

        mFooterLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(getResId("lib_refresh_list_footer", "layout"), null);
        mFooterPullViewProgress = (ViewProgress) mFooterLinearLayout.findViewById(getResId("lib_progress", "id"));
        mFooterTipsTextView = (TextView) mFooterLinearLayout.findViewById(getResId("lib_loading_text_tip", "id"));
        measureView(mFooterLinearLayout);
        mFooterHeight = mFooterLinearLayout.getMeasuredHeight();
        // The bottom padding equals minus the footer height, so the footer starts fully hidden.
        mFooterLinearLayout.setPadding(0, 0, 0, -1 * mFooterHeight);
        addFooterView(mFooterLinearLayout, null, false);
        mFooterLinearLayout.setVisibility(GONE);
        mHeaderLinearLayout.setVisibility(GONE);
    }

    /**
     * Call this once the work started by more() has finished. It returns the shared state to DONE
     * and collapses the header.
     */
    public void onGetMoreComplete() {
        Logger.logDebug("onGetMoreComplete");
        mState = DONE;
        changeHeaderViewByState();
    }

    /**
     * Call this once the work started by onRefresh() has finished. It returns the shared state to
     * DONE and hides the footer.
     */
    public void onRefreshComplete() {
        Logger.logDebug("onRefreshComplete");
        mState = DONE;
        changeFooterViewByState();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        Logger.logDebug("onScroll");
        mTotalItemCount = totalItemCount;
        Logger.logDebug("mTotalItemCount = " + mTotalItemCount + ", firstVisibleItem = " + firstVisibleItem + ", visibleItemCount = " + visibleItemCount);
        // For example, with first = 5, visible = 10 and total = 15, the sum 15 >= 15 shows that
        // the footer row is on screen.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
            canRefreshable = true;
        } else {
            canRefreshable = false;
        }
        // Position 0 is the header row added in init().
        if (firstVisibleItem == 0) {
            canGetMore = true;
        } else {
            canGetMore = false;
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                Logger.logDebug("SCROLL_STATE_FLING");
                callbackScrollListener();
                isFling = true;
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                Logger.logDebug("SCROLL_STATE_IDLE");
                // When a fling comes to rest, the state resets to DONE and the panel at the
                // current end collapses. The footer wins when both ends qualify.
                if (isFling) {
                    mState = DONE;
                    if (canRefreshable && isRefreshEnable) {
                        Logger.logDebug("canRefreshable = " + canRefreshable);
                        changeFooterViewByState();
                    } else if (canGetMore && hasMore) {
                        Logger.logDebug("canGetMore = " + canGetMore + ", hasMore = " + hasMore);
                        changeHeaderViewByState();
                    }
                }
                isFling = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Logger.logDebug("SCROLL_STATE_TOUCH_SCROLL");
                callbackScrollListener();
                isFling = false;
                break;
        }
        // The outside listener is called after this view has handled the state change.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.logDebug("onTouchEvent");
        // The footer gesture takes priority; in a short list showing both ends, the header gesture
        // runs only if the footer is disabled. Every event still reaches super, so normal
        // scrolling continues during a drag.
        if (canRefreshable && isRefreshEnable) {
            Logger.logDebug("canRefreshable = " + canRefreshable);
            refreshTouchEvent(event);
        } else if (canGetMore && hasMore) {
            Logger.logDebug("canGetMore = " + canGetMore + ", hasMore = " + hasMore);
            getMoreTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stores the listener instead of replacing the list's own registration, so this view keeps
        // receiving scroll callbacks.
        mOnScrollListener = l;
    }

    /**
     * Turning this off disables the footer gesture and the footer reset after a fling.
     */
    public void setRefreshEnable(boolean isRefreshEnable) {
        this.isRefreshEnable = isRefreshEnable;
    }

    public void setScrollListener(IScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public void setTipsText(String str) {
        // The same text goes to both the header and footer tips.
        mHeaderTipsTextView.setText(str);
        mFooterTipsTextView.setText(str);
    }

    /**
     * listView滚动监听器.
     */
    public interface IScrollListener {
        /**
         * Called when a fling starts and when touch scrolling starts.
         */
        void onScroll();
    }

    /**
     * 聊天页面返回监听器.
     */
    public interface IGoBackListener {
        public void finish();
    }

    /**
     * 获取更多监听器.
     */
    public interface RefreshListener {
        /**
         * Called when the footer is released past its threshold.
         */
        public void onRefresh();

        /**
         * Called when the header is released past its threshold.
         */
        public void more();
    }
}
