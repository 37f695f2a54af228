/*
 * Keeps synchronized static state for a handler registry: isAllowed answers false for a name in
 * blockedNames and otherwise returns defaultAllowed, which starts false, while listeners are only
 * collected.
 */
package com.calbetra.agileplugin.errorhandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HandlerRegistry {
    private static boolean defaultAllowed;
    private static final List<Listener> listeners = new ArrayList<>();
    private static final Set<String> blockedNames = new HashSet<>();

    public static synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static synchronized boolean isAllowed(String str) {
        if (blockedNames.contains(str)) {
            return false;
        }
        return defaultAllowed;
    }

    public interface Listener {
    }

}
