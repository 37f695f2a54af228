package com.evdavan.sdk.floatwindow;

import android.os.Handler;

import com.evdavan.sdk.common.CommonHelper;

/**
 * The icon as first shown: it asks for new tips, starts the new-message ripple, and tucks itself
 * against the edge after a while. A tap opens the menu; a drag leaves for the folded state.
 */
public class InactiveState implements FloatState {
	private final AbstractFloatView floatView;
	private final Handler handler;

	InactiveState(AbstractFloatView floatView) {
		this.floatView = floatView;
		this.handler = floatView.getHandler();
	}

	@Override
	public void onInit() {
		floatView.getFloatView().setBackgroundResource(CommonHelper.getDrawableId(
				floatView.getFloatView().getContext(), "lib_floatview_logo_normal"));
		AbstractFloatView.sCurrentState = AbstractFloatView.StateKind.INACTIVE_STATE;
		handler.sendEmptyMessage(AbstractFloatView.MESSAGE_NEW_TIP);
		handler.removeMessages(AbstractFloatView.MESSAGE_ANIMATOR_BTN);
		handler.sendEmptyMessage(AbstractFloatView.MESSAGE_ANIMATOR_BTN);
		handler.removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
		handler.sendMessageDelayed(handler.obtainMessage(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE),
				AbstractFloatView.CHANGE_ADSORB_STATE_DELAY);
		floatView.sendMessageTipShowMsg(handler);
	}

	@Override
	public void onUp(boolean fromUser) {
		if (fromUser) {
			handler.removeMessages(AbstractFloatView.MESSAGE_CHANGE_ADSORB_STATE);
			floatView.setState(floatView.getActiveUnfoldMenuState());
			floatView.setCanTouch(false);
			floatView.spread();
		} else {
			handler.sendEmptyMessage(AbstractFloatView.MESSAGE_ADSORB);
			floatView.setState(floatView.getActiveFoldMenuState());
		}
	}

	@Override
	public void onDrag() {
		floatView.setState(floatView.getActiveFoldMenuState());
	}
}
