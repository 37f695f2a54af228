/*
 * Lazy singleton that stores the float-view settings and owns at most one FloatWindowService.
 * applyConfig must run first: it copies the settings and sets receiverRegistered, without which
 * startFloatService does nothing. The setters can then adjust the direction or edge ratio before a
 * start. stopFloatService destroys the service and decides whether a later start may create it
 * again.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;

import com.evdavan.sdk.FloatViewManager;
import com.evdavan.sdk.util.Logger;

public final class FloatServiceManager {
	private static FloatServiceManager instance;
	private FloatWindowService service;
	private boolean hidden = false;
	private boolean receiverRegistered;
	private AbstractFloatView.Direction direction;
	private short floatViewType;
	private float edgeRatio;
	private boolean adsorbEnabled;

	private FloatServiceManager() {
	}

	public static synchronized FloatServiceManager getInstance() {
		if (instance == null) {
			instance = new FloatServiceManager();
		}
		return instance;
	}

	public void setEdgeRatio(float edgeRatio) {
		this.edgeRatio = edgeRatio;
	}

	public void startFloatService(Context context) {
		Logger.logError(
				"floatView",
				"startFloatService()===context=" + context
						+ "===="
						+ (receiverRegistered ? "regist Receiver" : " ---")
						+ "mIsHide = " + hidden);

		// A new service is made only if none exists, the view is not hidden, a config was applied,
		// and FloatViewManager allows it, so repeated calls create nothing extra.
		if (service == null && !hidden && receiverRegistered
				&& FloatViewManager.getInstance().canShowFloatView(context)) {
			// The config is rebuilt from the stored fields, so setDirection or setEdgeRatio calls
			// made after applyConfig take effect here.
			FloatViewConfig config = new FloatViewConfig.Builder(floatViewType)
					.setDirection(direction).setEdgeRatio(edgeRatio)
					.setAdsorbEnabled(adsorbEnabled).build();
			service = new FloatWindowService(context);
			service.createFloatView(config);
		}
	}

	public void setDirection(AbstractFloatView.Direction direction) {
		this.direction = direction;
	}

	public void applyConfig(FloatViewConfig config) {
		receiverRegistered = true;
		direction = config.getDirection();
		edgeRatio = config.getEdgeRatio();
		adsorbEnabled = config.getAdsorbEnabled();
		floatViewType = config.getFloatViewType();
	}

	public void stopFloatService(boolean hiddenFloat) {
		Logger.logError("floatView",
				"stopFloatService()====" + (receiverRegistered ? "UnRegist Receiver" : " ---"));
		if (receiverRegistered) {
			if (service != null) {
				service.destroy();
				service = null;
			}
			// Passing true clears the flag, so every later start is ignored until applyConfig runs
			// again. Passing false keeps restarts possible.
			receiverRegistered = !hiddenFloat;
		}

	}

	public float getEdgeRatio() {
		return edgeRatio;
	}

	public void setHidden(boolean flag) {
		hidden = flag;
	}

	public AbstractFloatView.Direction getDirection() {
		return direction;
	}
	
}
