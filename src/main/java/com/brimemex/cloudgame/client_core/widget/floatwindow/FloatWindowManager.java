/*
 * Creates, shows and removes the single MenuFloatView for one context. show builds a new view and
 * attaches it with the config's side, height ratio and movable flag, then calls onShow, which
 * needs the window manager and layout params that attach sets up; dismiss takes the view out of
 * the window and drops it.
 */
package com.brimemex.cloudgame.client_core.widget.floatwindow;

import android.content.Context;
import android.view.WindowManager;

public class FloatWindowManager {
    private MenuFloatView floatView;

    private Context context;

    public FloatWindowManager(Context context) {
        this.context = context;

        this.initWindowManager();
    }

    public void show(FloatConfig config) {
        this.floatView = new MenuFloatView(context);
        this.floatView.attach(context, config.getDirection(), config.getPositionRatio(), config.isEnabled());
        this.floatView.onShow();
    }

    public void dismiss() {
        if (floatView != null) {
            floatView.clearHandlerMessages();
            floatView = null;
        }
    }

    public void initWindowManager() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Uses the view created in show, so show must have run first.
     */
    public void refresh() {
        this.floatView.showView();
    }
}
