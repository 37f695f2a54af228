/*
 * Static hook points that let outside code supply thread-pool settings and thread keys. Each
 * getter delegates to an installed strategy interface when one is set, and otherwise returns a
 * fixed fallback. The strategy fields are public volatile statics, so an implementation assigned
 * on one thread is seen by getters on other threads, and it can be replaced or cleared to null at
 * any time.
 */
package com.alibaba.cloudgame.cgexecutor.utils;

import java.util.concurrent.ThreadFactory;

public class ExecutorUtils {

    private static final String EMPTY = "";


    /**
     * Any of these may stay null, and every getter below checks for that before using it.
     */
    public static volatile ThreadCorePoolSizeFaker sThreadCorePoolSizeFaker;
    public static volatile ThreadKeepAliveTimeFaker sThreadKeepAliveTimeFaker;
    public static volatile ThreadFaker sThreadFaker;
    public static volatile HandlerThreadFaker sHandlerThreadFaker;
    public static volatile ThreadKeyCreator creator;

    /**
     * The fallbacks when no strategy is set are -1 here, 3000 for keep-alive, and 1 for both fake
     * flags.
     */
    public static int getCorePoolSize(String key) {
        if (sThreadCorePoolSizeFaker != null) {
            return sThreadCorePoolSizeFaker.getCorePoolSize(key);
        }
        return -1;
    }

    public static long getKeepAliveTime(String key) {
        if (sThreadKeepAliveTimeFaker != null) {
            return sThreadKeepAliveTimeFaker.getKeepAliveTime(key);
        }
        return 3000;
    }

    public static int isFake(String key) {
        if (sThreadFaker != null) {
            return sThreadFaker.getFake(key);
        }
        return 1;
    }

    public static int isHandlerThreadFake(String key) {
        if (sHandlerThreadFaker != null) {
            return sHandlerThreadFaker.getFake(key);
        }
        return 1;
    }


    public interface ThreadCorePoolSizeFaker {
        public int getCorePoolSize(String key);
    }

    public interface ThreadKeepAliveTimeFaker {
        public long getKeepAliveTime(String key);
    }

    public interface ThreadFaker {
        public int getFake(String key);
    }

    public interface HandlerThreadFaker {
        public int getFake(String key);
    }

    public interface ThreadKeyCreator {
        String threadKeyByFactory(ThreadFactory factory);

        String threadDefaultKey();
    }

    /**
     * Both key methods return the EMPTY constant when no creator is set.
     */
    public static String threadDefaultKey() {
        if (creator != null) {
            return creator.threadDefaultKey();
        }
        return EMPTY;
    }

    public static String threadKeyByFactory(ThreadFactory factory) {
        if (creator != null) {
            return creator.threadKeyByFactory(factory);
        }
        return EMPTY;
    }
}
