package com.brimemex.android.library.crashsdk.open;

/**
 * Developer switches, read when the crash handlers are first loaded.
 */
public enum DeveloperAPI {
    INSTANCE;

    /**
     * true: crash files go to the app's external files directory (when storage is mounted),
     * false: to the internal files directory.
     */
    public boolean sExternalPath = false;
}
