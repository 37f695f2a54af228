package com.calbetra.agileplugin.event;

/**
 * type: 4 install result, 5 update result, 6 install started. result is the InstallResult or
 * UpdateResult.
 */
public class PluginEvent {
    public final String pluginName;
    public final int type;
    public final Object result;

    private PluginEvent(String pluginName, int type, Object result) {
        this.pluginName = pluginName;
        this.type = type;
        this.result = result;
    }

    public static PluginEvent create(String pluginName, int type, Object result) {
        return new PluginEvent(pluginName, type, result);
    }
}
