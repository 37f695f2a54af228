package com.calbetra.agileplugin.exception;

/**
 * Install and update failures. exceptionId is the error code: -100 apk, -101 so, -102 dex, -103
 * context, -104 package info, -105 application, -106 download, -107 manifest, -300 plugin info,
 * -301 unknown plugin, -1000 other.
 */
public class AgilePluginException extends Exception {
    public int exceptionId;

    public AgilePluginException(int exceptionId, Throwable cause) {
        super("agile plugin error: " + exceptionId, cause);
        this.exceptionId = exceptionId;
    }

    public AgilePluginException(int exceptionId, String message, Throwable cause) {
        super(message, cause);
        this.exceptionId = exceptionId;
    }

    public AgilePluginException(int exceptionId, String message) {
        super(message);
        this.exceptionId = exceptionId;
    }
}
