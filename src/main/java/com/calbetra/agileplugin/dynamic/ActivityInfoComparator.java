/*
 * Supplies a sort order for ActivityInfo records so that activities sharing a process name and
 * launch mode sit next to each other. Each argument is cast from a raw Object to ActivityInfo, so
 * any other type in the collection throws ClassCastException.
 */
package com.calbetra.agileplugin.dynamic;

import android.content.pm.ActivityInfo;

import java.util.Comparator;

// Orders by process name, then launch mode, then class name
class ActivityInfoComparator implements Comparator {
    ActivityInfoComparator(DynamicMappingTable table) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (((ActivityInfo) o1).processName.compareTo(((ActivityInfo) o2).processName) > 0) {
            return 1;
        } else if (((ActivityInfo) o1).processName.compareTo(((ActivityInfo) o2).processName) == 0) {
            // Launch modes compare as plain ints, so the lower launchMode value sorts first. A
            // null processName or name throws NullPointerException from compareTo.
            if (((ActivityInfo) o1).launchMode > ((ActivityInfo) o2).launchMode) {
                return 1;
            } else if (((ActivityInfo) o1).launchMode == ((ActivityInfo) o2).launchMode) {
                if (((ActivityInfo) o1).name.compareTo(((ActivityInfo) o2).name) > 0) {
                    return 1;
                } else if (((ActivityInfo) o1).name.compareTo(((ActivityInfo) o2).name) == 0) {
                    return 0;
                }
                return -1;
            }
            return -1;
        } else {
            return -1;
        }
    }
}
