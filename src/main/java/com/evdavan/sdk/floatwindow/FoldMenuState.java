/*
 * Runs the float icon while it is off the edge with the menu shut. onInit sets the icon image and
 * the shared sCurrentState marker, then arms the delayed MESSAGE_CHANGE_ADSORB_STATE. Each later
 * event removes that pending message first, so at most one timer is queued and it counts from the
 * last release.
 */
package com.evdavan.sdk.floatwindow;

import android.os.Handler;

import com.evdavan.sdk.common.CommonHelper;

/**
 * The icon away from the edge with its menu closed: released, it slides to the nearer side and
 * tucks in after a while; a tap opens the menu.
 */
public class FoldMenuState implements FloatState {
	private final AbstractFloatView floatView;
	private final Handler handler;

	FoldMenuState(AbstractFloatView floatView) {
		this.floatView = floatView;
		this.handler = floatView.getHandler();
	}

	@Override
	public void onInit() {
		// The small icon shows its pressed image in this state; the large icon keeps its normal
		// logo.
		String drawable = floatView.smallType() ? "lib_floatview_small_press" : "lib_floatview_logo_normal";
		floatView.getFloatView().setBackgroundResource(CommonHelper.getDrawableId(
				floatView.getFloatView().getContext(), drawable));
		AbstractFloatView.sCurrentState = AbstractFloatView.StateKind.FOLDMENU_STATE;
		handler.removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
		handler.sendMessageDelayed(handler.obtainMessage(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE),
				AbstractFloatView.CHANGE_ADSORB_STATE_DELAY);
	}

	@Override
	public void onUp(boolean fromUser) {
		if (fromUser) {
			handler.removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
			floatView.setState(floatView.getActiveUnfoldMenuState());
			floatView.setCanTouch(false);
			floatView.spread();
		} else {
			// The slide to the edge is posted at once, then the timer restarts so it counts from
			// this release.
			handler.sendEmptyMessage(AbstractFloatView.MESSAGE_ADSORB);
			handler.removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
			handler.sendMessageDelayed(handler.obtainMessage(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE),
					AbstractFloatView.CHANGE_ADSORB_STATE_DELAY);
		}
	}

	@Override
	public void onDrag() {
		// A drag only cancels the timer; the next release arms it again.
		handler.removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
	}
}
