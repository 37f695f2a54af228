/*
 * Immutable float-view settings that can only be made through Builder. The builder starts from
 * direction LEFT, edge ratio 0.3 and adsorb enabled, with the type taken from its constructor
 * argument. Callers chain setters and call build, which copies the four values into final fields.
 */
package com.evdavan.sdk.floatwindow;

import com.evdavan.sdk.bean.FloatViewType;

public class FloatViewConfig {

	private final AbstractFloatView.Direction direction;
	private final float edgeRatio;
	private final boolean adsorbEnabled;
	private final short floatViewType;

	private FloatViewConfig(Builder builder) {
		direction = builder.direction;
		edgeRatio = builder.edgeRatio;
		adsorbEnabled = builder.adsorbEnabled;
		floatViewType = builder.floatViewType;
	}

	public AbstractFloatView.Direction getDirection() {
		return direction;
	}

	public float getEdgeRatio() {
		return edgeRatio;
	}

	public boolean getAdsorbEnabled() {
		return adsorbEnabled;
	}

	public short getFloatViewType() {
		return floatViewType;
	}

	public static class Builder {

		private AbstractFloatView.Direction direction;
		private float edgeRatio;
		private boolean adsorbEnabled = true;
		private short floatViewType = FloatViewType.getDefaultFloatViewType();

		public Builder(short floatViewType) {
			direction = AbstractFloatView.Direction.LEFT;
			edgeRatio = 0.3f;
			this.floatViewType = floatViewType;
		}

		public Builder setEdgeRatio(float edgeRatio) {
			this.edgeRatio = edgeRatio;
			return this;
		}

		public Builder setDirection(AbstractFloatView.Direction direction) {
			this.direction = direction;
			return this;
		}

		public Builder setAdsorbEnabled(boolean adsorbEnabled) {
			this.adsorbEnabled = adsorbEnabled;
			return this;
		}

		/**
		 * Each call makes a new config, so changing the builder afterwards does not alter configs
		 * already built.
		 */
		public FloatViewConfig build() {
			FloatViewConfig config = new FloatViewConfig(this);
			return config;
		}

	}

}
