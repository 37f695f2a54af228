/*
 * Produces a string key naming where a thread pool comes from. The key is either the name a
 * ThreadFactory gives a throwaway thread, or the class of the first stack frame outside this
 * library, java.lang and java.util. CGThreadContext.METHOD_TRACE chooses between the two.
 */
package com.alibaba.cloudgame.cgexecutor.config;

import com.alibaba.cloudgame.cgexecutor.utils.ExecutorUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CGThreadKeyCreator implements ExecutorUtils.ThreadKeyCreator {
    @Override
    public String threadKeyByFactory(ThreadFactory factory) {
        // The thread is created only to read the name the factory assigns and is never started.
        Thread thread = factory.newThread(new Runnable() {
            @Override
            public void run() {

            }
        });
        String threadName = thread.getName();
        // For such names the key becomes the factory's class name, so it no longer depends on the
        // name of the thread that was created.
        if (threadName.contains("#com.taobao.")) {
            threadName = factory.getClass().getName();
        }
        return threadName;
    }

    @Override
    public String threadDefaultKey() {
        // Stays empty if every stack frame is filtered out.
        String threadName = "";
        if (CGThreadContext.METHOD_TRACE) {
            StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
            // first caller outside this library and the JDK
            for (StackTraceElement sts : stackTraceElements) {
                String className = sts.getClassName();
                if (className.startsWith("com.alibaba.cloudgame.cgexecutor") || className.startsWith(CGThreadKeyCreator.class.getPackage().getName())
                        || className.startsWith("java.lang.") || className.startsWith("java.util.")) {
                    continue;
                } else {
                    threadName = className;
                    break;
                }
            }
            if (CGThreadContext.sDebug) {
                String theadMsg = "threadDefaultKey: className=" + threadName;
            }
            return threadName;
        } else {
            // With tracing off, the key comes from a new default factory, whose names look like
            // "pool-N-thread-1". N grows with each factory created, so successive calls give
            // different keys.
            ThreadFactory factory = Executors.defaultThreadFactory();
            return threadKeyByFactory(factory);
        }
    }
}
