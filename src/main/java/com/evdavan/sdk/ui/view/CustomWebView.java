/*
 * A touch-down records where the gesture started, and the next touch-up decides whether it was a
 * back swipe. A back swipe is consumed and never reaches WebView; every other event does. Scroll
 * changes reach the optional listener after WebView has handled them.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that closes its page on a rightward swipe started near the left edge (within the go-back
 * width) and reports every scroll of its content.
 */
public class CustomWebView extends WebView {
    /**
     * Zero until setGobackWidth is called. Then only a down at x 0 or less qualifies, and any
     * rightward move wider than its vertical drift counts.
     */
    private int gobackWidth;
    /**
     * Set only on ACTION_DOWN, so each UP is measured from the latest down.
     */
    private float downX;
    private float downY;
    private IGoBackListener goBackListener;
    private IScrollListener scrollListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGobackWidth(int gobackWidth) {
        this.gobackWidth = gobackWidth;
    }

    public void setGoBackListener(IGoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    public void setScrollListener(IScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A swipe from the left strip that moves further right than up or down goes back.
                float dx = event.getX() - downX;
                float dy = Math.abs(event.getY() - downY);
                // Example with width 40: a down at x 20 and an up at x 120 with 30px of vertical
                // drift gives dx 100, which is over 40 and over 30, so the page closes. An up at x
                // 50 gives dx 30, and the event goes on to WebView.
                if (goBackListener != null && downX <= gobackWidth && dx > gobackWidth && dx > dy) {
                    goBackListener.finish();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
    }

    public interface IGoBackListener {
        void finish();
    }

    public interface IScrollListener {
        void onScroll();
    }
}
