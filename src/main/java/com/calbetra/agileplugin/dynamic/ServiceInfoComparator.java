package com.calbetra.agileplugin.dynamic;

import android.content.pm.ServiceInfo;

import java.util.Comparator;

// Orders by process name, then class name
class ServiceInfoComparator implements Comparator {
    ServiceInfoComparator(DynamicMappingTable table) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be ServiceInfo with non-null processName and name. The result is 0
        // only when both fields are equal.
        if (((ServiceInfo) o1).processName.compareTo(((ServiceInfo) o2).processName) > 0) {
            return 1;
        } else if (((ServiceInfo) o1).processName.compareTo(((ServiceInfo) o2).processName) == 0) {
            if (((ServiceInfo) o1).name.compareTo(((ServiceInfo) o2).name) > 0) {
                return 1;
            } else if (((ServiceInfo) o1).name.compareTo(((ServiceInfo) o2).name) == 0) {
                return 0;
            }
            return -1;
        } else {
            return -1;
        }
    }
}
