/*
 * Carries only the crash kind number for the trace body, set through setCrashType.
 */
package com.brimemex.android.library.crashsdk.net.json;

public class TraceInfoData implements BaseJsonData {
    /**
     * CrashType.getCrashType()
     */
    private int crashType;

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }
}
