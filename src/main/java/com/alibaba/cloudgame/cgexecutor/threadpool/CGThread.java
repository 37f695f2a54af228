/*
 * Creates a named thread that runs the given runnable, adding no behaviour.
 */
package com.alibaba.cloudgame.cgexecutor.threadpool;

public class CGThread extends Thread {
    public CGThread(Runnable runnable, String name) {
        super(runnable, name);
    }
}
