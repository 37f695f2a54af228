/*
 * Holds one SDK's reporting identity and is filled through the chained Builder. DfgaPlatform keys
 * these configs by taskId and stamps appId, channelId and taskVersion on each event.
 */
package com.wellevia.dfga.sdk;

/**
 * Who reports: task (SDK) id and version, app, channel, media, region.
 */
public class DfgaConfig {
    /**
     * The key under which DfgaPlatform.initAppInfo stores this config. A later config with the
     * same id replaces the earlier one.
     */
    int taskId;
    String taskVersion = "";
    String appId = "";
    String oneAppId = "";
    String channelId = "";
    String mediaId = "";
    String platform = "";
    boolean debugMode;
    /**
     * Selects the analytics host, and stays on the mainland host when the builder never sets it.
     */
    AccessType accessType = AccessType.MAIN_LAND;
    /**
     * initAppInfo calls this with the device id once the config is registered.
     */
    IDfgaCommonCallback onGetUUID;

    public static class Builder {
        private final DfgaConfig config = new DfgaConfig();

        public Builder setTaskId(int taskId) {
            config.taskId = taskId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            config.taskVersion = taskVersion;
            return this;
        }

        /**
         * The int overloads store the decimal text, e.g. 1001 becomes "1001".
         */
        public Builder setAppId(int appId) {
            return setAppId(String.valueOf(appId));
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setOneAppId(int appId) {
            return setOneAppId(String.valueOf(appId));
        }

        public Builder setOneAppId(String appId) {
            config.oneAppId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            return setChannelId(String.valueOf(channelId));
        }

        public Builder setChannelId(String channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            return setMediaId(String.valueOf(mediaId));
        }

        public Builder setMediaId(String mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder setPlatform(String platform) {
            config.platform = platform;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            config.accessType = accessType;
            return this;
        }

        public Builder setOnGetUUID(IDfgaCommonCallback callback) {
            config.onGetUUID = callback;
            return this;
        }

        /**
         * Returns the builder's single instance, so setters called after build still change that
         * config, and building twice gives the same object.
         */
        public DfgaConfig build() {
            return config;
        }
    }
}
