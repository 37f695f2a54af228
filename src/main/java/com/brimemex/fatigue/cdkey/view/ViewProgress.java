/*
 * Spins the image one full turn every 1.5 seconds, without end, while the view itself is visible,
 * and stops it otherwise. Attaching to a window, setVisibility and onVisibilityChanged all route
 * to startRotation or stopRotation. startRotation always clears any running animation first, then
 * starts only when the view's own flag is VISIBLE. A single RotateAnimation is built on the first
 * start and reused after that.
 */
package com.brimemex.fatigue.cdkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载中标识
 *
 */
public class ViewProgress extends ImageView {


    /**
     * Built on the first visible start and reused for every restart, so repeated starts create no
     * new objects.
     */
    private RotateAnimation rotateAnimation;

    public ViewProgress(Context context) {
        super(context);
    }

    public ViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setVisibleState(int visibility) {
        // Any value other than GONE or INVISIBLE counts as visible here; startRotation still
        // re-checks the view's own flag.
        if (visibility != GONE && visibility != INVISIBLE) {
            startRotation();
        } else {
            stopRotation();
        }
    }

    public void startRotation() {
        //如果之前已经开始，先停掉
        stopRotation();
        // onVisibilityChanged also fires when an ancestor changes, so the value passed in can say
        // visible while this view is hidden; this check keeps it still then.
        if (getVisibility() != VISIBLE) {
            return;
        }

        if (rotateAnimation == null) {
            // Pivots on the centre (0.5 of its own width and height); linear timing keeps the
            // speed even across each 1500 ms turn.
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotateAnimation);
    }

    public void stopRotation() {
        clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching re-checks visibility, so a view added to a window already visible starts
        // spinning at once.
        startRotation();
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
}
