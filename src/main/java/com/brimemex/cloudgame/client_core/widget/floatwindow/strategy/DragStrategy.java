package com.brimemex.cloudgame.client_core.widget.floatwindow.strategy;

import com.brimemex.cloudgame.client_core.widget.floatwindow.AbstractFloatView;

/**
 * The menu follows the finger. A tap opens it; at the end of a drag it slides to the nearer edge (message 1) and then
 * snaps into its resting place there (message 5).
 */
public class DragStrategy implements FloatStrategy {
    private final AbstractFloatView view;

    public DragStrategy(AbstractFloatView view) {
        this.view = view;
    }

    @Override
    public void onDrag() {
        view.getHandler().removeMessages(5);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onUp(boolean isClick) {
        if (isClick) {
            view.show();
            return;
        }
        view.getHandler().sendEmptyMessage(1);
        view.getHandler().sendEmptyMessageDelayed(5, 500);
    }
}
