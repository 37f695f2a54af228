/*
 * A plain holder of three boolean runtime flags, all false unless set.
 */
package com.alibaba.cloudgame.service.JSRuntime;

public class JSRuntimeConfig {
    public boolean jsRuntimeDebugType;
    public boolean dumpLeaks;
    public boolean readWlm;
}
