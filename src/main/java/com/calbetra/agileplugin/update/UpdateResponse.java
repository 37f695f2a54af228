/*
 * Holds a parsed update-check reply: a success flag, error details when the check failed, and an
 * optional upgrade description. upgrade is null when the reply had no upgrade object or when
 * parsing it failed.
 */
package com.calbetra.agileplugin.update;

public class UpdateResponse {
    public boolean success = false;
    public int errorCode = 0;
    public String errorMessage = "";

    public UpgradeInfo upgrade;

    public static class UpgradeInfo {
        public int upgradeType;
        public long versionCode;
        public String versionName;
        public String downloadMd5;
        public String downloadUrl;
        public int size;
        public String releaseNote;
        public String extend;

        public boolean forceUpdate;
        public boolean skipPrepare;
    }
}
