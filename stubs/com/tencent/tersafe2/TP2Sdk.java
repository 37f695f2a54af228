/*
 * Stands in for the Java face of Tencent's anti-cheat SDK (ACE / TP2), which no registry serves. Like the real one it is
 * only a front for the native library libtersafe2.so: loading the class loads that library, so where the library is
 * absent (as here) the class fails to initialise and AceManager's class check keeps anti-cheat off.
 */
package com.tencent.tersafe2;

import com.tencent.tp.TssInfoPublisher;

public final class TP2Sdk {
    static {
        System.loadLibrary("tersafe2");
    }

    private TP2Sdk() {
    }

    public static native int initEx(int gameId, String appKey);

    public static native int onUserLogin(int accountType, int worldId, String openId, String roleId);

    public static native int onAppResume();

    public static native int onAppPause();

    public static native String decTssInfo(String info);

    public static native void registTssInfoReceiver(TssInfoPublisher.TssInfoReceiver receiver);
}
