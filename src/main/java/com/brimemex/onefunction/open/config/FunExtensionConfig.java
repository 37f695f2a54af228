package com.brimemex.onefunction.open.config;

/**
 * Options of the extension functions (activation code, roles, redeem, scan login); none yet.
 */
public class FunExtensionConfig {

  private FunExtensionConfig(Builder builder) {
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {

    private Builder() {
    }

    public FunExtensionConfig build() {
      return new FunExtensionConfig(this);
    }
  }
}
