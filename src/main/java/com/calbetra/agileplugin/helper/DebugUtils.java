/*
 * Holds a process-wide debug flag in a static field that any code can set and read; it starts
 * false.
 */
package com.calbetra.agileplugin.helper;

public class DebugUtils {
    private static boolean debugMode;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        DebugUtils.debugMode = debugMode;
    }

}
