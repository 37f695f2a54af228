/*
 * Holds one global mutable switch, enabled, which starts false.
 */
package com.calbetra.agileplugin;

public class PluginFlags {
    public static boolean enabled;
}
