/*
 * Stores the host Application and maps a resource id to the Resources of the loaded plugin whose
 * package id equals the id's top byte.
 */
package com.calbetra.agileplugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.calbetra.agileplugin.redirect.HostRedirect;
import com.calbetra.agileplugin.runtime.PluginContext;

public class AgileHostRuntime {
    private static Application sApplication;

    /**
     * Example: 0x7F010001 masked is 0x7F000000, and reverseBytes turns that into 0x7F, which is
     * 127.
     */
    public static Resources getActiveResources(int resId) {
        // the top byte of a resource id is the package id
        int targetPkgId = Integer.reverseBytes(resId & 0xFF000000);

        // The first matching plugin with a context wins. Null comes back when nothing matches or
        // matching plugins have no context.
        for (AgilePlugin plugin : AgilePluginManager.instance().getAllPlugins()) {
            if (targetPkgId == plugin.getPackageId()) {
                PluginContext context = plugin.getPluginContext();
                if (context != null) {
                    return context.getResources();
                }
            }
        }

        return null;
    }

    public static void init(Application context) {
        sApplication = context;
        HostRedirect.init(context);
    }

    @Deprecated
    public static void init(Context context) {
        // Non-Application contexts are ignored silently, leaving sApplication unset.
        if (context instanceof Application) {
            init((Application) context);
        }
    }
}
