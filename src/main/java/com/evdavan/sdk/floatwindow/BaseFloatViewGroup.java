/*
 * Holds the window layout of a floating icon and drives it: it places the root view through the
 * WindowManager, adds and removes it, keeps the screen size, and plays a three-ring ripple when a
 * message arrives. Each ring gets its own scale-and-fade set, and each set's end bumps a shared
 * counter; the third end cancels every set and hides the rings. scheduleTimeout queues a code-1
 * message that calls the onTimeout hook eight seconds later. Subclasses fill in the hooks and must
 * set layoutParams, rootLayout, windowManager and the rings before the other methods run.
 */
package com.evdavan.sdk.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evdavan.sdk.FloatViewManager;
import com.evdavan.sdk.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

abstract class BaseFloatViewGroup {

    protected WindowManager.LayoutParams layoutParams;
    protected ViewGroup rootLayout;

    //收到消息后，展示的动画（相当于波纹）
    protected View outerRing, middleRing, innerRing;

    /**
     * Counts ring sets that have ended in the current ripple; it goes back to zero when it reaches
     * three and at the start of each ripple.
     */
    private AtomicInteger animationCounter = new AtomicInteger();

    protected List<AnimatorSet> animatorSets = new ArrayList<AnimatorSet>();
    protected AbstractFloatView owner;
    protected int screenWidth;
    protected int screenHeight;
    protected Context context;
    protected WindowManager windowManager;

    public BaseFloatViewGroup(AbstractFloatView floatView) {
        this.owner = floatView;
    }

    /**
     * The coordinates are stored even when no view is attached, so they take effect the next time
     * the layout is added with these params.
     */
    protected void updatePosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (rootLayout != null) {
            windowManager.updateViewLayout(rootLayout, layoutParams);
        }
    }

    /**
     * The context must be an Activity, since it is cast without a check. The real screen size is
     * used when FloatViewManager reports the float view as available, and the ordinary size
     * otherwise; both are truncated to whole pixels.
     */
    public final void updateScreenSize(Context context) {
        Activity activity = (Activity) context;
        ScreenUtils.ScreenSize ss;
        if (FloatViewManager.isFloatViewAvailable(activity)) {
            ss = ScreenUtils.getRealScreenSize(activity);
        } else {
            ss = ScreenUtils.getScreenSize(activity);
        }
        screenWidth = (int) ss.width;
        screenHeight = (int) ss.height;
    }

    public void onTimeout() {
    }

    public boolean isExpanded() {
        return false;
    }

    /** Whether the menu or a tip is open beside the icon. */
    public boolean isShowing() {
        // By default this follows isExpanded, so a subclass that overrides isExpanded changes this
        // result too.
        return isExpanded();
    }

    /** Closes the open menu or tip. */
    public void hide() {
        onTimeout();
    }

    protected void addToWindow() {
        windowManager.addView(rootLayout, layoutParams);
    }

    protected void removeFromWindow() {
        // A view is removed only if it is attached. rootLayout is then cleared, so later
        // updatePosition calls skip the window update and addToWindow needs a new root layout
        // first.
        if (rootLayout != null && rootLayout.getParent() != null) {
            windowManager.removeViewImmediate(rootLayout);
            rootLayout = null;
        }
    }

    private void applyTiming(ObjectAnimator anim, int time, long delay) {
        anim.setDuration(time);
        anim.setStartDelay(delay);
    }

    /**
     * Grows target from scale 1 to scale by scale1 while alpha goes 0, then alpha, then 0.8, all
     * with the same duration and delay. The end listener feeds the shared counter, so the ripple
     * depends on exactly three such sets.
     */
    protected AnimatorSet createScaleAlphaAnimator(View target, float scale, float scale1,
                                                   float alpha, int time, long delay) {
        AnimatorSet tmp = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, scale1);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(target, "alpha", 0f, alpha, 0.8f);

        applyTiming(scaleX, time, delay);
        applyTiming(scaleY, time, delay);
        applyTiming(ofFloat, time, delay);

        tmp.playTogether(scaleX, scaleY, ofFloat);
        tmp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationPartDone();
                super.onAnimationEnd(animation);
            }
        });
        return tmp;
    }

    // 三个波纹动画都结束后，取消并隐藏
    private void onAnimationPartDone() {
        animationCounter.incrementAndGet();
        if (animationCounter.get() == 3) {
            animationCounter.set(0);
            cancelAndHide();
        }
    }

    private void cancelAndHide() {

        // Listeners are removed before cancel so the cancelled sets do not call back into the
        // counter.
        for (AnimatorSet as : animatorSets) {
            as.removeAllListeners();
            as.cancel();

        }
        animatorSets.clear();
        outerRing.setVisibility(View.GONE);
        middleRing.setVisibility(View.GONE);
        innerRing.setVisibility(View.GONE);
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public void onRefresh() {
    }

    /**
     * The inner, middle and outer sets last 500, 1000 and 2000 ms, so the outer one ends third and
     * the rings are hidden at 2000 ms.
     */
    public void playSpreadAnimation() {
        // The old sets are copied and the list is cleared before they are cancelled. A cancel
        // fires their end listeners, so any cancelAndHide this triggers finds an empty list. The
        // counter is reset only afterwards, so those ends do not count toward the new ripple.
        List<AnimatorSet> previous = new ArrayList<AnimatorSet>(animatorSets);
        animatorSets.clear();
        for (AnimatorSet as : previous) {
            as.cancel();
        }
        animationCounter.set(0);
        AnimatorSet tmp = createScaleAlphaAnimator(outerRing, 1.7f, 1.7f, 0.9f, 2000, 0);
        animatorSets.add(tmp);
        animatorSets.add(createScaleAlphaAnimator(middleRing, 1.7f, 1.7f, 0.8f, 1000, 0));
        animatorSets.add(createScaleAlphaAnimator(innerRing, 1.7f, 1.7f, 0.7f, 500, 0));
        outerRing.setVisibility(View.VISIBLE);
        middleRing.setVisibility(View.VISIBLE);
        innerRing.setVisibility(View.VISIBLE);

        final float startX = outerRing.getX();
        final float startY = outerRing.getY();
        // When the icon is adsorbed, a 1 ms animator shifts the rings toward the edge or corner by
        // half of 26 dp (26 px at density 2); for the side edges y is a fixed 14.
        if (AbstractFloatView.sCurrentState == AbstractFloatView.StateKind.ADSORB_STATE) {
            float x = 0, y = outerRing.getY();
            AbstractFloatView.Location location = owner.getAdsorbState().getLocation();
            int translationDistance = ScreenUtils.dp2px(owner.getFloatViewContext(), 26) / 2;
            switch (location) {
                case LEFT_EDGE:
                    x = -translationDistance;
                    y = 14;
                    break;
                case RIGHT_EDGE:
                    x = translationDistance;
                    y = 14;
                    break;
                case LEFT_TOP:
                    x = -translationDistance;
                    y = x;
                    break;
                case LEFT_BOTTOM:
                    x = -translationDistance;
                    y = translationDistance;
                    break;
                case RIGHT_TOP:
                    x = translationDistance;
                    y = -translationDistance;
                    break;
                case RIGHT_BOTTOM:
                    x = translationDistance;
                    y = x;
                    break;
            }

            AnimatorSet sx = new AnimatorSet();
            ObjectAnimator outerX = ObjectAnimator.ofFloat(outerRing, "x", startX, x);
            ObjectAnimator outerY = ObjectAnimator.ofFloat(outerRing, "y", startY, y);
            ObjectAnimator middleX = ObjectAnimator.ofFloat(middleRing, "x", startX, x);
            ObjectAnimator middleY = ObjectAnimator.ofFloat(middleRing, "y", startY, y);
            ObjectAnimator innerX = ObjectAnimator.ofFloat(innerRing, "x", startX, x);
            ObjectAnimator innerY = ObjectAnimator.ofFloat(innerRing, "y", startY, y);
            sx.playTogether(outerX, middleX, innerX, outerY, middleY, innerY);
            sx.setDuration(1);
            sx.start();
            // When the outer and longest set ends, all three rings go back to where they were
            // before the shift.
            tmp.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    outerRing.setX(startX);
                    outerRing.setY(startY);
                    middleRing.setX(startX);
                    middleRing.setY(startY);
                    innerRing.setX(startX);
                    innerRing.setY(startY);
                }
            });
        }

        for (AnimatorSet as : animatorSets) {
            as.start();
        }
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                onTimeout();
            }
        }
    };

    /**
     * Each call queues one more code-1 message for eight seconds later; cancelTimeout drops all
     * pending ones at once.
     */
    protected void scheduleTimeout() {
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1), 8000L);
    }

    public void cancelTimeout() {
        messageHandler.removeMessages(1);
    }
}
