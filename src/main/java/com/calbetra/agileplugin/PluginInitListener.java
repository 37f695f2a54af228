/*
 * Receives a plugin's init outcome. PluginInstallListener calls one of these per listener for each
 * install result.
 */
package com.calbetra.agileplugin;

import com.calbetra.agileplugin.entity.InstallResult;

public interface PluginInitListener {
    void onInitFailure(InstallResult installResult);

    void onInitSuccess(InstallResult installResult);

    void onInitSuspend(InstallResult installResult);
}
