/*
 * Serializable per-plugin install state: readiness flags, an attempt counter, and install and
 * update listeners that are transient and so not serialized.
 */
package com.alibaba.cloudgame.plugin;

import com.calbetra.agileplugin.PluginInitListener;
import com.calbetra.agileplugin.update.UpdateCallback;

import java.io.Serializable;

public class CGPluginDataObj implements Serializable {

    public String mPluginName;// 插件名
    public boolean mIsPluginReady = false;// 插件安装是否成功，用于判断插件依赖关系
    /**
     * Starts at 1 for the first attempt; the init listener increments it before each retry.
     */
    public int mCurrentInstallCount = 1;
    public static final int MAX_TRY_INIT_PLUGIN_COUNT = 2;
    public boolean mExcludePlugin = false;// 该插件是否不需要进行初始化拦截
    public boolean mNotDependentPlugin = false;// 该插件是否不需要进行依赖
    private transient PluginInitListener pluginInitListener;
    private transient UpdateCallback pluginUpdateListener;

    public PluginInitListener getPluginInitListener() {
        return pluginInitListener;
    }

    public UpdateCallback getPluginUpdateListener() {
        return pluginUpdateListener;
    }

    /**
     * Reports ready if the plugin installed, is excluded, or is marked non-dependent, so the
     * latter two read as ready whether or not install succeeded.
     */
    public boolean isPluginReady() {
        if (mExcludePlugin || mIsPluginReady || mNotDependentPlugin) {
            return true;
        }
        return false;
    }

    /**
     * With the cap at 2, a count of 1 gives true and allows one retry; after the increment to 2 it
     * gives false.
     */
    public boolean needTryAgain() {
        return mCurrentInstallCount < MAX_TRY_INIT_PLUGIN_COUNT;
    }

    public void setPluginInitListener(PluginInitListener pluginInitListener) {
        this.pluginInitListener = pluginInitListener;
    }

    public void setPluginUpdateListener(UpdateCallback pluginUpdateListener) {
        this.pluginUpdateListener = pluginUpdateListener;
    }

}
