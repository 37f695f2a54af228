/*
 * Models the floating view while it is docked at a screen edge, as one of the FloatState objects
 * that AbstractFloatView switches between. onInit enables click and touch and records
 * ADSORB_STATE. A release either stays docked or moves to the active unfold-menu state and spreads
 * the view, and a drag moves to the active fold-menu state. Six croppers each cut one half of a
 * bitmap and record, in the shared location field, which placement they served, so getLocation
 * reflects the most recent crop.
 */
package com.evdavan.sdk.floatwindow;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evdavan.sdk.util.ScreenUtils;

public class AdsorbState implements FloatState{
	private BitmapCropper leftTopCrop,leftBottomCrop,leftEdgeCrop;
	private BitmapCropper rightTopCrop,rightBottomCrop,rightEdgeCrop;
	private AbstractFloatView floatView;
	private Handler handler;
	/**
	 * Null until a cropper runs, then overwritten by every later crop, whichever one it is.
	 */
	private AbstractFloatView.Location location;


	AdsorbState(AbstractFloatView floatView){
		this.floatView = floatView;
		// Taken once here, so every removeMessages call in this state targets the view's handler
		// as it was at construction.
		handler = floatView.getHandler();
		leftTopCrop = new LeftTopCrop();
		leftBottomCrop = new LeftBottomCrop();
		leftEdgeCrop = new LeftEdgeCrop();

		rightTopCrop = new RightTopCrop();
		rightBottomCrop = new RightBottomCrop();
		rightEdgeCrop = new RightEdgeCrop();
	}

	public BitmapCropper getLeftTopCrop() {
		return leftTopCrop;
	}

	public BitmapCropper getLeftBottomCrop() {
		return leftBottomCrop;
	}

	public BitmapCropper getLeftEdgeCrop() {
		return leftEdgeCrop;
	}

	public BitmapCropper getRightTopCrop() {
		return rightTopCrop;
	}

	public BitmapCropper getRightBottomCrop() {
		return rightBottomCrop;
	}

	public BitmapCropper getRightEdgeCrop() {
		return rightEdgeCrop;
	}

	public AbstractFloatView.Location getLocation() {
		return location;
	}

	@Override
	public void onInit() {
		floatView.setCanClick(true);
		floatView.setCanTouch(true);
		AbstractFloatView.sCurrentState = AbstractFloatView.StateKind.ADSORB_STATE;
	}

	@Override
	public void onUp(boolean containerVisibility) {
		if(floatView.getFloatViewGroup().isShowing()){
			floatView.getFloatViewGroup().hide();
		}
		// Pending messages with what 1 and 0 are dropped on every release, even when the view
		// stays docked.
		handler.removeMessages(1);
		handler.removeMessages(0);
		// Only when true does the state change. Touch is turned off before spread() so the
		// unfolding view ignores input.
		if (containerVisibility) {
			floatView.setState(floatView.getActiveUnfoldMenuState());
			floatView.setCanTouch(false);
			floatView.spread();
		}
	}

	@Override
	public void onDrag() {
		if(floatView.getFloatViewGroup().isShowing()){
			floatView.getFloatViewGroup().hide();
		}
		handler.removeMessages(2);
		// Message 2 is cancelled before the switch so it cannot fire after the view has left the
		// docked state.
		floatView.setState(floatView.getActiveFoldMenuState());
	}

	interface BitmapCropper {
		Bitmap crop(Bitmap source);
	}

	public class LeftTopCrop implements BitmapCropper {

		@Override
		public Bitmap crop(Bitmap source) {
			// Keeps the right half, from row h/2-10 down to the bottom. For a 100x100 source that
			// is x=50, y=40, 50x60. Sources under 20 px tall give a negative y, which createBitmap
			// rejects.
			location = AbstractFloatView.Location.LEFT_TOP;
			return Bitmap.createBitmap(
					source, source.getWidth() / 2,
					source.getHeight() / 2 - 10, source.getWidth() / 2, source.getHeight() / 2 + 10);
		}
	}

	public class LeftBottomCrop implements BitmapCropper {

		@Override
		public Bitmap crop(Bitmap source) {
			// Top strip of the right half, ScreenUtils.dp2px(...,20) pixels tall; the source must
			// be at least that tall.
			location = AbstractFloatView.Location.LEFT_BOTTOM;
			return Bitmap.createBitmap(
					source, source.getWidth() / 2,
					0, source.getWidth() / 2, ScreenUtils.dp2px(floatView.getFloatViewContext(), 20));
		}
	}

	public class LeftEdgeCrop implements BitmapCropper {

		@Override
		public Bitmap crop(Bitmap source) {
			location = AbstractFloatView.Location.LEFT_EDGE;
			return Bitmap.createBitmap(
					source, source.getWidth() / 2,
					0, source.getWidth() / 2, source.getHeight());

		}
	}

	public class RightTopCrop implements BitmapCropper {
		@Override
		public Bitmap crop(Bitmap source) {
			// Same rows as LeftTopCrop but taken from the left half, starting at x=0.
			location = AbstractFloatView.Location.RIGHT_TOP;
			return Bitmap.createBitmap(source, 0,
					source.getHeight() / 2 - 10, source.getWidth() / 2, source.getHeight() / 2 + 10);
		}
	}

	public class RightBottomCrop implements BitmapCropper {

		@Override
		public Bitmap crop(Bitmap source) {
			location = AbstractFloatView.Location.RIGHT_BOTTOM;
			return Bitmap.createBitmap(source,
					0, 0, source.getWidth() / 2, ScreenUtils.dp2px(floatView.getFloatViewContext(), 20));
		}
	}

	public class RightEdgeCrop implements BitmapCropper {

		@Override
		public Bitmap crop(Bitmap source) {
			location = AbstractFloatView.Location.RIGHT_EDGE;
			return Bitmap.createBitmap(source, 0, 0, source.getWidth() / 2,
					source.getHeight());
		}
	}
	
}
