/*
 * An image view that spins about its centre while visible. Hiding it stops the rotation and
 * showing it restarts it, whether the change comes through setVisibility or from an ancestor via
 * onVisibilityChanged. startAnimation checks the view's own visibility, so a visible ancestor does
 * not start a hidden view. One RotateAnimation is built lazily and reused.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ViewProgress extends ImageView {

    private RotateAnimation mRotateAnimation;

    public ViewProgress(Context context) {
        super(context);
    }


    public ViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ViewProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void setVisibleState(int visibility) {
        if (visibility == View.GONE
                || visibility == View.INVISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setVisibleState(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setVisibleState(visibility);
    }

    public void startAnimation() {
        // Clearing first means a hidden view ends up with no animation rather than keeping an old
        // one.
        stopAnimation();
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (mRotateAnimation == null) {
            mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            // One full turn every 1500 ms, restarting at 0 degrees forever; the linear
            // interpolator keeps the speed constant.
            mRotateAnimation.setDuration(1500);
            mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            mRotateAnimation.setRepeatMode(RotateAnimation.RESTART);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(mRotateAnimation);
    }

    public void stopAnimation() {
        clearAnimation();
    }
}
