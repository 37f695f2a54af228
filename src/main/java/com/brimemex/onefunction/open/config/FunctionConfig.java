/*
 * Bundles the app id, key, version, channel id and the fatigue and extension sub-configs into one
 * object built through a fluent Builder. Each Builder setter returns the builder so calls chain,
 * and build copies every builder field into a new FunctionConfig that exposes them only through
 * getters. Unset ints stay 0 and unset references stay null, because build checks nothing.
 */
package com.brimemex.onefunction.open.config;

public class FunctionConfig {

  private int appId;
  private String appKey;
  private String appVersion;
  private int channelId;
  private FunFatigueConfig fatigueConfig;
  private FunExtensionConfig extensionConfig;

  /**
   * Copies each field at build time, so later changes to the builder do not reach this instance,
   * though the sub-config objects are shared by reference.
   */
  private FunctionConfig(Builder builder) {
    this.appId = builder.appId;
    this.appKey = builder.appKey;
    this.appVersion = builder.appVersion;
    this.channelId = builder.channelId;
    this.fatigueConfig = builder.fatigueConfig;
    this.extensionConfig = builder.extensionConfig;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public int getAppId() {
    return appId;
  }

  public String getAppKey() {
    return appKey;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public int getChannelId() {
    return channelId;
  }

  public FunExtensionConfig getExtensionConfig() {
    return extensionConfig;
  }

  public FunFatigueConfig getFatigueConfig() {
    return fatigueConfig;
  }

  public static final class Builder {

    private int appId;
    private String appKey;
    private String appVersion;
    private int channelId;
    private FunExtensionConfig extensionConfig;
    private FunFatigueConfig fatigueConfig;

    /**
     * Private, so a Builder can only be obtained from newBuilder.
     */
    private Builder() {
    }

    public FunctionConfig build() {
      return new FunctionConfig(this);
    }

    public Builder setAppId(int appId) {
      this.appId = appId;
      return this;
    }

    public Builder setAppKey(String appKey) {
      this.appKey = appKey;
      return this;
    }

    public Builder setAppVersion(String appVersion) {
      this.appVersion = appVersion;
      return this;
    }

    public Builder setChannelId(int channelId) {
      this.channelId = channelId;
      return this;
    }

    public Builder setExtensionConfig(
        FunExtensionConfig extensionConfig) {
      this.extensionConfig = extensionConfig;
      return this;
    }

    public Builder setFatigueConfig(
        FunFatigueConfig fatigueConfig) {
      this.fatigueConfig = fatigueConfig;
      return this;
    }
  }
}
