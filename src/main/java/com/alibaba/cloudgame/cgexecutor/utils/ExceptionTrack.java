/*
 * Names the first stack-frame class of an exception that lies outside the executor package,
 * java.lang and java.util.
 */
package com.alibaba.cloudgame.cgexecutor.utils;

public class ExceptionTrack {

    public static String getExceptionTrackSimple(Exception e) {
        String res = "";
        StackTraceElement[] fillInStackTrace = e.getStackTrace();
        for (StackTraceElement s : fillInStackTrace) {
            String trace = s.getClassName();
            if (!(trace.startsWith("com.alibaba.cloudgame.cgexecutor") ||
                    trace.startsWith("java.lang.") ||
                    trace.startsWith("java.util."))) {
                res = trace;
                break;
            }
        }
        // When no frame qualifies, only the separator prefix comes back.
        return  ",  " + res;
    }
}
