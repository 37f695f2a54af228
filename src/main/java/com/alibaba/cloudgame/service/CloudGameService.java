/*
 * A process-wide registry that maps a class's name to a service object, reached through static
 * methods on one eagerly created instance. Lookup, registration and removal all key on
 * Class.getName(). A null class is ignored, and for lookups it returns null.
 */
package com.alibaba.cloudgame.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CloudGameService {

    private static CloudGameService sInstance = new CloudGameService();

    // Plugins register from their install threads while the main thread reads.
    private Map<String, Object> mServices = Collections.synchronizedMap(new HashMap<String, Object>(12));

    /**
     * The cast is unchecked, so a service registered under the wrong class fails only where the
     * caller uses it.
     */
    public static <T> T getService(Class<T> clz) {

        if (clz != null) {
            String key = clz.getName();
            boolean contains = sInstance.mServices.containsKey(key);
            if (contains) {
                return (T) sInstance.mServices.get(key);
            }
        }
        return null;
    }

    public static boolean registerService(Class clz, Object service) {
        if (clz != null) {
            String key = clz.getName();
            // A second registration under the same class name replaces the first without notice.
            sInstance.mServices.put(key,service);
            return true;
        }
        return false;
    }

    public static void unRegisterService(Class clz) {
        if (clz != null) {
            String key = clz.getName();
            if (sInstance.mServices.size() > 0) {
                boolean contains = sInstance.mServices.containsKey(key);
                if (contains) {
                    sInstance.mServices.remove(key);
                }
            }
        }
    }

}
