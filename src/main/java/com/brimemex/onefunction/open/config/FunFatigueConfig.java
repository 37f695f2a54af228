/*
 * Read-only settings for the fatigue feature, made through Builder; its one setting, the toast
 * flag, stays false unless setHasToast is called before build.
 */
package com.brimemex.onefunction.open.config;

public class FunFatigueConfig {

  /** 防沉迷系统是否具备前端实现的弹窗 */
  private boolean isHasToast;

  private FunFatigueConfig(Builder builder) {
    this.isHasToast = builder.isHasToast;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public boolean isHasToast() {
    return isHasToast;
  }

  public static class Builder {

    private boolean isHasToast = false;

    private Builder() {
    }

    public FunFatigueConfig build() {
      return new FunFatigueConfig(this);
    }

    public Builder setHasToast(boolean hasToast) {
      this.isHasToast = hasToast;
      return this;
    }
  }
}
