package com.brimemex.android.library.crashsdk.sys;

/**
 * Crash kinds: the number reported to the server, the file suffix and the directory under the
 * SDK's base path (VersionUpgradeManager deletes the same directory names).
 */
public enum CrashType {
    JAVACRASH(1, ".crash", "javaCrash"),
    NATIVECRASH(2, ".dmp", "nativeCrash"),
    ANRCRASH(3, ".anr", "anrCrash"),
    SIGQUITCRASH(4, ".anr", "sigQuitCrash");

    private final int crashType;
    private final String crashSuffix;
    private final String crashDirName;

    CrashType(int crashType, String crashSuffix, String crashDirName) {
        this.crashType = crashType;
        this.crashSuffix = crashSuffix;
        this.crashDirName = crashDirName;
    }

    public int getCrashType() {
        return crashType;
    }

    public String getCrashSuffix() {
        return crashSuffix;
    }

    public String getCrashDirName() {
        return crashDirName;
    }
}
