/*
 * Parses a comma-separated id list into a set of integers.
 */
package com.wellevia.activity.manager;

import android.text.TextUtils;

import java.util.HashSet;

class ActivityIdUtils {
    /** "1,2,x" -> {1, 2}; entries that are not numbers are skipped. */
    static HashSet<Integer> toIntSet(String ids) {
        HashSet<Integer> set = new HashSet<>();
        if (TextUtils.isEmpty(ids)) {
            return set;
        }
        for (String id : ids.split(",")) {
            try {
                // " 7 " gives 7, duplicates collapse, and entries that are not numbers are
                // dropped.
                set.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return set;
    }
}
