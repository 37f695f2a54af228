/*
 * A singleton entry point for event reporting, used by PayTypeAdapter when a pay type is selected;
 * each method forwards its arguments unchanged to the EvdavanDfgaPlatform singleton.
 */
package com.evdavan.pay.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Other name of EvdavanDfgaPlatform; every call goes to it.
 */
public class EventReporter {
    /**
     * Built eagerly at class load, so every getInstance call returns this one object without
     * locking.
     */
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void reportEvent(Context context, String eventKey, HashMap hint) {
        EvdavanDfgaPlatform.getInstance().reportEvent(context, eventKey, hint);
    }

    public void reportDefaultEvent(Context context, String name, HashMap hint) {
        EvdavanDfgaPlatform.getInstance().reportDefaultEvent(context, name, hint);
    }

    public void uploadEvent(Context context, int taskId, String eventKey, HashMap hint) {
        EvdavanDfgaPlatform.getInstance().uploadEvent(context, taskId, eventKey, hint);
    }
}
