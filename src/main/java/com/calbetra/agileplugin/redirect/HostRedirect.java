package com.calbetra.agileplugin.redirect;

import android.app.Application;

/**
 * Holds the host application that plugin components are redirected to.
 */
public class HostRedirect {
    private static volatile Application sHost;

    public static void init(Application application) {
        sHost = application;
    }
}
