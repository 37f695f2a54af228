/*
 * Crash handler contract: startup through init, plus a CrashType that selects its folder.
 */
package com.brimemex.android.library.crashsdk.sys;

public interface CrashHandler {

    void init();

    CrashType getCrashType();
}
