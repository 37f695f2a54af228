/*
 * Runs a floating ball docked to the left or right screen edge: it builds a VerticalFloatViewGroup
 * for the window, passes init, drag and release events to the current state object, and drives
 * motion and messages through one handler keyed by integer codes. Code 1 slides the ball to the
 * nearer side. Code 6 slides it into the nearer top or bottom corner. Code 5 tucks it partly off
 * screen, going through code 6 first when the ball sits in a corner band. Other codes refresh the
 * layout, repeat the ripple each minute, show a tip, fetch notices and close an open menu.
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
 * 左右竖向浮窗
 */
public class VerticalFloatView extends AbstractFloatView implements Proguard {

    /**
     * Handles the view's integer message codes. The slide loops post their runnables to this
     * handler, so removing its callbacks stops them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;

            switch (msg.what) {
                // Code 0 carries a Runnable in obj; the layout is refreshed before it runs, and a
                // message without one is ignored.
                case 0:
                    if (msg == null || msg.obj == null) {
                        return;
                    }

                    getFloatViewGroup().onRefresh();
                    ((Runnable) msg.obj).run();
                    break;
                case 1:
                    // Each movement code does nothing when adsorb movement was turned off at
                    // construction.
                    if (!mCanAdsorbMove) {
                        return;
                    }
                    /**
                     * 悬浮球吸附移动
                     * 先关闭触发事件
                     * 判断向左or向右 回调运动
                     * 1.更改当前X坐标
                     * 2.更新整体View位置
                     * 3.再次延时回调
                     * 结束后保存状态，并开启所有事件
                     */
                    setCanClick(false);
                    setCanTouch(false);
                    // The side is chosen by the midpoint: on a 1080 px wide screen, x of 540 or
                    // less slides left and 541 or more slides right.
                    if (mCurrentX <= mScreenWidth / 2) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each step moves 20 px and reposts itself 5 ms later. From x =
                                // 300 it takes 15 steps and ends at 0; from x = 310 it ends at
                                // -10.
                                if (mCurrentX > 0) {
                                    mCurrentX -= 20;
                                    mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                    mHandler.postDelayed(this, 5L);
                                } else {
                                    // Only when the edge is reached are clicks and touches turned
                                    // back on, and the side and the vertical position, as a
                                    // fraction of screen height, saved in FloatServiceManager.
                                    mCurrentDirection = Direction.LEFT;
                                    setCanClick(true);
                                    setCanTouch(true);
                                    //已经吸附到某一方向.重新设置方向
                                    FloatServiceManager.getInstance().setDirection(mCurrentDirection);
                                    FloatServiceManager.getInstance().setEdgeRatio(mCurrentY / mScreenHeight);
                                }
                            }
                        }, 10L);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Mirrors the left slide and stops at the screen width or up to 19
                                // px past it.
                                if (mCurrentX < mScreenWidth) {
                                    mCurrentX += 20;
                                    mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                    mHandler.postDelayed(this, 5L);
                                } else {
                                    mCurrentDirection = Direction.RIGHT;
                                    setCanClick(true);
                                    setCanTouch(true);
                                    //已经吸附到某一方向.重新设置方向
                                    FloatServiceManager.getInstance().setDirection(mCurrentDirection);
                                    FloatServiceManager.getInstance().setEdgeRatio(mCurrentY / mScreenHeight);
                                }
                            }
                        }, 10L);
                    }
                    break;
                // Code 5 retries every 3 seconds while the menu is expanded, instead of moving.
                case 5:
                    if (!mCanAdsorbMove) {
                        return;
                    }
                    if (getFloatViewGroup().isExpanded()) {
                        mHandler.sendMessageDelayed(obtainMessage(5), 3000L);
                    } else {
                        // Two bands send code 6 so the ball finishes in a corner first: the top
                        // band between minus the status bar height and 144 minus it, and the
                        // bottom band between 192 and 48 px above the screen height. With a 72 px
                        // status bar, the top band is y from -71 to 71.
                        if (mCurrentY > -ScreenUtils.getStatusBarHeight(mContext) && mCurrentY < 144 - ScreenUtils.getStatusBarHeight(mContext)) {
                            mHandler.sendEmptyMessage(6);
                        } else if (mCurrentY < mScreenHeight - 48 && mCurrentY > mScreenHeight - 192) {
                            mHandler.sendEmptyMessage(6);
                        } else {
                            /**
                             * 悬浮球吸附屏幕边缘
                             */
                            setCanClick(false);
                            setCanTouch(false);
                            // Outside the bands, playMoveAnimation tucks the ball with offsets and
                            // a crop taken from the adsorb state. The choice depends on the saved
                            // side and on where y is: at or above minus the status bar height, at
                            // or below 48 px above the bottom, or in between. Clicks and touches
                            // are turned off first so the ball is not dragged while it moves.
                            try {
                                if (FloatServiceManager.getInstance().getDirection() == Direction.LEFT) {
                                    if (mCurrentY <= -ScreenUtils.getStatusBarHeight(mContext)) {
                                        //左上角
                                        getFloatViewGroup().playMoveAnimation(getFloatView(), 0, -40, 0, -40, mAdsorbState.getLeftTopCrop());
                                        return;
                                    } else if (mCurrentY >= mScreenHeight - 48) {
                                        //左底
                                        getFloatViewGroup().playMoveAnimation(getFloatView(), 0, -20, 0, 20, mAdsorbState.getLeftBottomCrop());
                                        return;
                                    } else {
                                        //左边
                                        getFloatViewGroup().playMoveAnimation(getFloatView(), 0, -40, 0, 0, mAdsorbState.getLeftEdgeCrop());
                                        return;
                                    }
                                } else {
                                    if (mCurrentY <= -ScreenUtils.getStatusBarHeight(mContext)) {
                                        //右上角
                                        getFloatViewGroup().playMoveAnimation(getFloatView(), 0, 30, 0, -30, mAdsorbState.getRightTopCrop());
                                        return;
                                    } else if (mCurrentY >= mScreenHeight - 48) {
                                        //右底
                                        getFloatViewGroup().playMoveAnimation(getFloatView(), 0, 20, 0, 20, mAdsorbState.getRightBottomCrop());
                                        return;
                                    } else {
                                        //右边
                                        getFloatViewGroup().playMoveAnimation(getFloatView(), 0, 20, 0, 0, mAdsorbState.getRightEdgeCrop());
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 6:
                    if (!mCanAdsorbMove) {
                        return;
                    }
                    // Code 6 runs only when y is between minus the status bar height and the
                    // screen height; otherwise it goes straight to code 5.
                    if (mCurrentY > -ScreenUtils.getStatusBarHeight(mContext) && mCurrentY < mScreenHeight) {
                        setCanClick(false);
                        setCanTouch(false);
                        // The upper half slides up and the lower half slides down, 20 px every 5
                        // ms.
                        if (mCurrentY <= mScreenHeight / 2) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurrentY > -ScreenUtils.getStatusBarHeight(mContext)) {
                                        mCurrentY -= 20;
                                        mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                        mHandler.postDelayed(this, 5L);
                                    } else {
                                        // At the end the ball is placed exactly in the corner on
                                        // its side, raised by the status bar height, and code 5
                                        // then tucks it. Because y is now at or above that line,
                                        // code 5 takes the corner branch instead of sending code 6
                                        // again.
                                        if (mCurrentX <= mScreenWidth / 2) {
                                            mFloatViewGroup.updatePosition(0, -ScreenUtils.getStatusBarHeight(mContext));
                                        } else {
                                            mFloatViewGroup.updatePosition((int) mScreenWidth, -ScreenUtils.getStatusBarHeight(mContext));
                                        }
                                        VerticalFloatView.this.mHandler.sendEmptyMessage(5);
                                    }
                                }
                            }, 10L);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCurrentY < mScreenHeight) {
                                        mCurrentY += 20;
                                        mFloatViewGroup.updatePosition(mCurrentX, mCurrentY);
                                        mHandler.postDelayed(this, 5L);
                                    } else {
                                        // The downward slide ends at the screen height on the
                                        // nearer side, which code 5 then reads as a bottom corner.
                                        int mLeft = mCurrentX <= mScreenWidth / 2 ? 0 : (int) mScreenWidth;
                                        mFloatViewGroup.updatePosition(mLeft, (int) mScreenHeight);
                                        VerticalFloatView.this.mHandler.sendEmptyMessage(5);
                                    }
                                }
                            }, 10L);
                        }
                    } else {
                        mHandler.sendEmptyMessage(5);
                    }
                    break;
                // Code 2 plays the ripple only while getNewMessage is true. It replaces any
                // pending code 2 with one a minute later, so a single repeat stays queued.
                case 2:
                    if (getNewMessage()) {
                        getFloatViewGroup().playSpreadAnimation();
                        mHandler.removeMessages(2);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 60000L);
                    }
                    break;
                // Code 8 shows the pending message tip on the current side. If FloatMessageManager
                // has no message yet, sendMessageTipShowMsg is called with this handler to try
                // again.
                case 8:
                    MessageType msgInfo = FloatMessageManager.getInstance().getMessageType();
                    if (msgInfo != null) {
                        getFloatViewGroup().showMessage(mCurrentDirection, msgInfo);
                    } else {
                        sendMessageTipShowMsg(this);
                    }
                    break;
                // Code 4 asks the server for the logged-in account's notices after the last saved
                // notice id and stores any non-null result. Nothing is requested when there is no
                // account.
                case 4:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Account account = CorePlatform.getInstance().getAccount(mContext);
                            if (account != null) {
                                final long mAccountId = FloatMessageManager.getInstance().getLastNoticeId(mContext);
                                ExecutableRequest.Builder builder = new ExecutableRequest.Builder();
                                builder.setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                                    @Override
                                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                                        return new ApiClient(mContext).getNotices(account, mAccountId);
                                    }
                                }).setResultCallback(new NetworkDispatcher.DefaultListener() {
                                    @Override
                                    public void onSuccess(StandardBaseResult result) {
                                        super.onSuccess(result);
                                        FloatInfoBean mFloatInfoBean = (FloatInfoBean) result.getResult();
                                        if (mFloatInfoBean != null) {
                                            FloatMessageManager.getInstance().saveFloatInfo(mContext, mFloatInfoBean);
                                        }
                                    }
                                });
                                NetworkDispatcher.getInstance().startRequest(mContext, builder.build());
                            }
                        }
                    });
                    break;
                // Code 7 closes the menu or tip only when it is open.
                case 7:
                    if (getFloatViewGroup().isExpanded()) {
                        getFloatViewGroup().onTimeout();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private static final float ADSORB_COEFFICIENT = 1.5F;

    /**
     * Builds the window and view group first, then the state objects that the event methods pass
     * their calls to.
     */
    public VerticalFloatView(Context context,
                             Direction direction, float edgeRatio, boolean canAdsorbMove, FloatCallback floatCallback) {
        init(context, direction, edgeRatio, canAdsorbMove, floatCallback);
        initStates();
    }

    @Override
    public void onUp(boolean onKey) {
        mState.onUp(onKey);
    }

    private void init(Context context, Direction direction, float edgeRatio, boolean canAdsorbMove, FloatCallback floatCallback) {
        mContext = context;
        mCurrentDirection = direction;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A touch slop of 5 and a click window equal to the platform pressed-state duration plus
        // the tap timeout are set here for touch handling.
        mTouchSlop = 5;
        mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        mCanTouch = true;
        mCanClick = true;
        mCanAdsorbMove = canAdsorbMove;

        initScreenInfo(edgeRatio);

        int layoutWidth = (int) mScreenWidth;
        // The ball starts at x 0 on the left, or at the screen width on the right.
        mCurrentX = (mCurrentDirection == Direction.LEFT) ? 0 : layoutWidth;
        mFloatViewGroup = new VerticalFloatViewGroup(this, mContext, windowManager, mCurrentDirection, edgeRatio, floatCallback);
        // Touches anywhere on the root layout go to the shared touch listener.
        mFloatViewGroup.getRootLayout().setOnTouchListener(mTouchListener);
    }

    @Override
    public void onInit() {
        mState.onInit();
    }

    @Override
    public void onDrag() {
        mState.onDrag();
    }

    @Override
    public void destroyView() {
        // The window is removed first; the pending handler codes and slide steps are then dropped so no queued
        // step moves or animates the removed view.
        getFloatViewGroup().removeFromWindow();
        getFloatViewGroup().onAnimationPartDone();
        getFloatViewGroup().cancelAndHide();
        getFloatViewGroup().cancelTimeout();
        mHandler.removeMessages(1);
        mHandler.removeMessages(5);
        mHandler.removeMessages(0);
        mHandler.removeMessages(2);
        mHandler.removeMessages(4);
        mHandler.removeMessages(6);
        mHandler.removeMessages(7);
        mHandler.removeCallbacksAndMessages(null);
        clearMessageTipShowMsg(mHandler);
    }

    @Override
    protected VerticalFloatViewGroup getFloatViewGroup() {
        return (VerticalFloatViewGroup) mFloatViewGroup;
    }

    @Override
    protected View getFloatView() {
        // The ball view is looked up by the resource name "evdavan".
        return mFloatViewGroup.getRootLayout().findViewById(CommonHelper.getViewId(mContext, "evdavan"));
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void spread() {
        // Any open menu is closed before the layout is rebuilt for the side and edge ratio saved
        // in FloatServiceManager.
        if (getFloatViewGroup().isExpanded()) {
            getFloatViewGroup().onTimeout();
        }
        getFloatViewGroup().updateLayout(FloatServiceManager.getInstance().getDirection(), FloatServiceManager.getInstance().getEdgeRatio());
    }

    @Override
    protected void fold() {
        getFloatViewGroup().collapseFoldLayouts();
    }

    @Override
    protected boolean smallType() {
        return false;
    }
}
