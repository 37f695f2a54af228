package com.brimemex.cloudgame.client_core.widget.floatwindow.strategy;

import com.brimemex.cloudgame.client_core.widget.floatwindow.AbstractFloatView;

/**
 * The menu is folded at the edge: a tap opens it; dragging pulls it out and hands it back to dragging.
 */
public class FoldStrategy implements FloatStrategy {
    private final AbstractFloatView view;

    public FoldStrategy(AbstractFloatView view) {
        this.view = view;
    }

    @Override
    public void onDrag() {
        view.setStrategy(view.getDragStrategy());
    }

    @Override
    public void onInit() {
        AbstractFloatView.currentState = AbstractFloatView.State.FOLD_MENU_STATE;
    }

    @Override
    public void onUp(boolean isClick) {
        if (isClick) {
            view.show();
        }
    }
}
