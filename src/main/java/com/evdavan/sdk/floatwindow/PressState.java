/*
 * Models the pressed floating view with its menu unfolded. onInit shows the pressed background,
 * small or logo style by smallType. It cancels message 5 and the tip message, schedules a fold in
 * 10 seconds, and records UNFOLDMENU_STATE. A release either folds at once or restarts that
 * 10-second timer, and a drag cancels it.
 */
package com.evdavan.sdk.floatwindow;

import android.os.Handler;

import com.evdavan.sdk.common.CommonHelper;

public class PressState implements FloatState {
	private Handler handler;
	private AbstractFloatView floatView;

	PressState(AbstractFloatView floatView){
		this.floatView = floatView;
		handler = floatView.getHandler();
	}

	@Override
	public void onInit() {
		if (floatView.smallType()) {
			floatView.getFloatView().setBackgroundResource(CommonHelper.getDrawableId(
					floatView.getFloatView().getContext(), "lib_floatview_small_press"));
		} else {
			floatView.getFloatView().setBackgroundResource(CommonHelper.getDrawableId(
					floatView.getFloatView().getContext(), "lib_floatview_logo_press"));
		}
		handler.removeMessages(5);
		floatView.clearMessageTipShowMsg(handler);
		// fold the menu again after 10 seconds
		handler.sendMessageDelayed(handler.obtainMessage(0, foldRunnable),
				10000L);

		AbstractFloatView.sCurrentState = AbstractFloatView.StateKind.UNFOLDMENU_STATE;

	}

	@Override
	public void onUp(boolean fold) {
		floatView.sendMessageTipShowMsg(handler);
		if(fold){
			handler.removeMessages(0);
			floatView.fold();
		}else{
			handler.removeMessages(0);
			// Removing and re-posting restarts the full 10 s countdown on each release rather than
			// adding a second timer.
			floatView.getHandler().sendMessageDelayed(floatView.getHandler().obtainMessage(0, foldRunnable), 10000L);
		}
	}

	@Override
	public void onDrag() {
		handler.removeMessages(0);
	}

	/**
	 * Moves to the fold-menu state and re-enables touch before fold() is called.
	 */
	private Runnable foldRunnable = new Runnable() {
		@Override
		public void run() {
			floatView.setState(floatView.getActiveFoldMenuState());
			floatView.setCanTouch(true);
			floatView.fold();
		}
	};

}
