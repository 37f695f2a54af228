/*
 * Stand-in for the XPopup library (com.lxj.xpopup, served only outside Maven Central): a popup laid over the
 * activity's content. On the first show it inflates getImplLayoutId() and calls onCreate(); each show tells the
 * callback onPreShow, onShowing once on screen, then onShow; dismiss() tells it onPreDismiss, onHide once off the
 * screen, then onDismiss. A back key that reaches the popup goes to the callback's onBackPressed and, not taken
 * there, dismisses it. Its lifecycle is started while shown.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import popup.listener.PopupListener;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    public PopupListener callback;
    public boolean dismissOnTouchOutside;
    private boolean created;
    private boolean showing;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** The view that holds the layout; a subclass may wrap it. */
    protected ViewGroup getPopupContainer() {
        return this;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = activity(getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), getPopupContainer(), true);
            created = true;
            lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            onCreate();
        }
        if (callback != null) {
            callback.onPreShow(this);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        if (callback != null) {
            callback.onShowing(this);
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        onShow();
        if (callback != null) {
            callback.onShow(this);
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        if (callback != null) {
            callback.onPreDismiss(this);
        }
        ((ViewGroup) getParent()).removeView(this);
        showing = false;
        if (callback != null) {
            callback.onHide(this);
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        onDismiss();
        if (callback != null) {
            callback.onDismiss(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!showing || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP && (callback == null || !callback.onBackPressed(this))) {
            dismiss();
        }
        return true;
    }

    public void toggle() {
        if (showing) {
            dismiss();
        } else {
            show();
        }
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
