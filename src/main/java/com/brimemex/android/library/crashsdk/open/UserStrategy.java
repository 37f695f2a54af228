/*
 * Immutable set of app settings passed to CrashCore at init: app ID and key, channel, sub-channel,
 * plugin version, engine type, run mode and a group ID. Values are gathered in the nested Builder
 * and copied once in the private constructor; the group ID never comes from the Builder but is
 * generated on every construction. newBuilder lets CrashSDKAPI copy a caller's strategy while
 * replacing ID and key.
 */
package com.brimemex.android.library.crashsdk.open;

import app.util.ResultUtils;

public final class UserStrategy {
    /**
     * 游戏ID
     */
    private final String mAppID;

    /**
     * 游戏KEY
     */
    private final String mAppKEY;

    /**
     * 组ID
     */
    private final String mGroupID;

    /**
     * 发行渠道
     */
    private final String mAppChannel;

    /**
     * 子渠道ID
     * <pre>
     *     用户可自定义
     * </pre>
     */
    private final String mAppSubChannel;

    /**
     * 插件版本
     * <pre>
     *     用户可自定义
     * </pre>
     */
    private final String mPluginVersion;

    /**
     * 引擎类型
     * <pre>
     *     Unreal Engine、Unity、其他
     * </pre>
     */
    private final int mEngineType;

    /**
     * 运行模式
     */
    private final int mRunMode;

    /**
     * Each construction calls ResultUtils.generateId() instead of copying a group ID, so building
     * twice, or rebuilding through newBuilder, gets its group ID from a new generateId() call.
     */
    private UserStrategy(Builder builder) {
        mAppID = builder.mAppID;
        mAppKEY = builder.mAppKey;

        mGroupID = ResultUtils.generateId();

        mAppChannel = builder.mAppChannel;
        mAppSubChannel = builder.mAppSubChannel;

        mPluginVersion = builder.mPluginVersion;

        mEngineType = builder.mEngineType;
        mRunMode = builder.mRunMode;
    }


    public String getAppChannel() {
        return mAppChannel;
    }

    public String getAppID() {
        return mAppID;
    }

    public String getAppKEY() {
        return mAppKEY;
    }

    public String getAppSubChannel() {
        return mAppSubChannel;
    }

    public int getEngineType() {
        return mEngineType;
    }

    public String getGroupID() {
        return mGroupID;
    }

    public String getPluginVersion() {
        return mPluginVersion;
    }

    public int getRunMode() {
        return mRunMode;
    }

    /**
     * Package-private, so only code in this package, such as CrashSDKAPI, can swap in an ID and
     * key.
     */
    Builder newBuilder(String appid, String appkey) {
        return new Builder(this, appid, appkey);
    }

    public static class Builder {
        private String mAppID;
        private String mAppKey;

        private String mAppChannel;
        private String mAppSubChannel;

        private String mPluginVersion;

        /**
         * These constants are instance fields, not static, so they are read from a Builder
         * instance, for example new Builder().ENGINE_TYPE_UNITY, which is 1.
         */
        public final int ENGINE_TYPE_UE = 0;
        public final int ENGINE_TYPE_UNITY = 1;
        public final int ENGINE_TYPE_OTHER = 16;//默认
        /**
         * Engine type defaults to 16 and run mode to 0 until their setters are called.
         */
        private int mEngineType = ENGINE_TYPE_OTHER;
        private int mRunMode;

        public Builder() {
        }

        /**
         * 以已有策略为基础创建 Builder
         */
        public Builder(UserStrategy anotherStrategy) {
            mAppID = anotherStrategy.mAppID;
            mAppKey = anotherStrategy.mAppKEY;

            mAppChannel = anotherStrategy.mAppChannel;
            mAppSubChannel = anotherStrategy.mAppSubChannel;

            mPluginVersion = anotherStrategy.mPluginVersion;

            mEngineType = anotherStrategy.mEngineType;
            mRunMode = anotherStrategy.mRunMode;
        }

        /**
         * Same copy, but ID and key come from the arguments; newBuilder uses this form.
         */
        public Builder(UserStrategy anotherStrategy, String appid, String appkey) {
            mAppID = appid;
            mAppKey = appkey;

            mAppChannel = anotherStrategy.mAppChannel;
            mAppSubChannel = anotherStrategy.mAppSubChannel;

            mPluginVersion = anotherStrategy.mPluginVersion;

            mEngineType = anotherStrategy.mEngineType;
            mRunMode = anotherStrategy.mRunMode;
        }

        public Builder appchannel(String channel) {
            this.mAppChannel = channel;
            return this;
        }

        /**
         * The ID and key setters are package-private, so code outside this package cannot set them
         * on a Builder directly.
         */
        Builder appid(String appid) {
            this.mAppID = appid;
            return this;
        }

        Builder appkey(String appkey) {
            this.mAppKey = appkey;
            return this;
        }

        public Builder appsubchannel(String subchannel) {
            mAppSubChannel = subchannel;
            return this;
        }

        public UserStrategy build() {
            return new UserStrategy(this);
        }

        /**
         * Any int is accepted; nothing checks it against the three ENGINE_TYPE constants.
         */
        public Builder engineType(int engineType) {
            this.mEngineType = engineType;
            return this;
        }

        public Builder pluginVersion(String pluginVersion) {
            this.mPluginVersion = pluginVersion;
            return this;
        }

        public Builder runMode(int runMode) {
            this.mRunMode = runMode;
            return this;
        }
    }
}
