package com.brimemex.android.library.crashsdk.net;

/**
 * The module switch bits (msw) of the start answer.
 */
public final class ModuleSwitch {
    private final int msw;

    public ModuleSwitch(int msw) {
        this.msw = msw;
    }

    /**
     * @param module one bit, e.g. 2
     */
    public boolean isOn(int module) {
        return (msw & module) == module;
    }
}
