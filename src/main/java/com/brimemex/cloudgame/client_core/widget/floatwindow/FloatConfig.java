/*
 * Carries the three settings a float menu is attached with: the screen side it starts on, its
 * vertical position as a fraction of screen height, and whether it can be moved. Values are set
 * only through the nested Builder, whose setters return the builder for chaining and whose build
 * copies its current fields into a new config.
 */
package com.brimemex.cloudgame.client_core.widget.floatwindow;

public class FloatConfig {
    private AbstractFloatView.Direction direction;
    private final float positionRatio;
    private final boolean enabled;

    private FloatConfig(Builder builder) {
        this.direction = builder.direction;
        this.positionRatio = builder.positionRatio;
        this.enabled = builder.enabled;
    }

    public AbstractFloatView.Direction getDirection() {
        return direction;
    }

    public float getPositionRatio() {
        return positionRatio;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public static class Builder {
        /**
         * Defaults apply to any setting not set before build: left side, 0.3 of screen height,
         * movable.
         */
        private AbstractFloatView.Direction direction = AbstractFloatView.Direction.LEFT;
        private float positionRatio = 0.3f;
        private boolean enabled = true;

        public FloatConfig build() {
            return new FloatConfig(this);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setPositionRatio(float positionRatio) {
            this.positionRatio = positionRatio;
            return this;
        }

        public Builder setDirection(AbstractFloatView.Direction direction) {
            this.direction = direction;
            return this;
        }
    }
}
