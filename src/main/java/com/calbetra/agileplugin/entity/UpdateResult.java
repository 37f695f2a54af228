/*
 * Builds update-check outcomes through static factories that set pluginName and status, plus
 * with-methods that fill in more fields and return the same object for chaining. Fields not set by
 * a factory or with-method stay at Java defaults, and callers may write the public fields
 * directly.
 */
package com.calbetra.agileplugin.entity;

/**
 * Outcome of an update check. status: 1 success, -1 failure, -2 skipped. resultType on success: 0
 * already latest, 1 updated, 2 reverted to the previous version, 3 reset to the base version.
 */
public class UpdateResult {
    public String pluginName;
    public int status;
    public int errorCode;
    public Exception exception;
    public String message;
    public String version;
    public String note;
    public boolean pendingInstall;
    public boolean updatable;
    public String versionCode;
    public String versionName;
    public String currentVersionCode;
    public String currentVersionName;
    public String targetVersionCode;
    public String targetVersionName;
    public int resultType;
    public String releaseNote;
    public boolean forceUpdate;
    public boolean skipPrepare;

    public static UpdateResult create(String pluginName) {
        // status stays 0 here, which is none of the documented codes until a caller sets one.
        UpdateResult result = new UpdateResult();
        result.pluginName = pluginName;
        return result;
    }

    public static UpdateResult createSuccess(String pluginName) {
        UpdateResult result = create(pluginName);
        result.status = 1;
        return result;
    }

    public static UpdateResult createError(String pluginName) {
        UpdateResult result = create(pluginName);
        result.status = -1;
        return result;
    }

    /**
     * Same as createError: status -1.
     */
    public static UpdateResult failure(String pluginName) {
        return createError(pluginName);
    }

    public static UpdateResult skip(String pluginName) {
        UpdateResult result = create(pluginName);
        result.status = -2;
        return result;
    }

    public UpdateResult withError(String message) {
        // Also forces status to -1, so calling it on a success or skip result turns it into a
        // failure; e.g. skip("p").withError("x") ends with status -2 replaced by -1.
        this.status = -1;
        this.message = message;
        return this;
    }

    public UpdateResult withMessage(String message) {
        this.message = message;
        return this;
    }

    public UpdateResult withForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public UpdateResult withSkipPrepare(boolean skipPrepare) {
        this.skipPrepare = skipPrepare;
        return this;
    }

    public UpdateResult withTargetVersionName(String targetVersionName) {
        this.targetVersionName = targetVersionName;
        return this;
    }

    @Override
    public String toString() {
        // Prints only plugin, status, resultType, errorCode, the current and target version codes
        // and message.
        return "UpdateResult{plugin=" + pluginName + ", status=" + status + ", resultType=" + resultType
                + ", errorCode=" + errorCode + ", current=" + currentVersionCode + ", target=" + targetVersionCode
                + ", message=" + message + "}";
    }
}
