/*
 * Static helpers for int arrays: building a copy with one position removed, and a membership check
 * that treats null as empty.
 */
package com.evdavan.sdk.util;

import androidx.annotation.Nullable;

public class IntArrays {

    public static int[] removeAt(int[] src, int index) {
        // Elements before index are copied as they are and the rest shift left by one; for {4,5,6}
        // with index 1 the result is {4,6}.
        int[] dst = new int[src.length - 1];
        for (int i = 0; i < src.length - 1; i++) {
            if (i < index) {
                dst[i] = src[i];
            } else {
                dst[i] = src[i + 1];
            }
        }
        return dst;
    }

    public static boolean contains(@Nullable int[] intArray, int i) {
        if (intArray == null) return false;
        for (int item : intArray) {
            if (item == i) return true;
        }
        return false;
    }
}
