/*
 * Single-method hook that returns a View for a given name string.
 */
package com.calbetra.agileplugin;

import android.view.View;

public interface PluginViewFactory {
    View createView(String name);
}
