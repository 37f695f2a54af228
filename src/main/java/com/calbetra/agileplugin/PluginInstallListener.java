/*
 * Handles the result of installing one plugin by reading the plugin's install state and routing
 * the outcome into the manager's shared state and listeners. State 12 removes any recorded failure
 * and notifies success listeners. State 14 notifies suspend listeners only. Any other state stores
 * the result in the manager's failure map and notifies failure listeners. Success and failure both
 * post a PluginEvent with code 4. Unless the state is 14, or auto-update is turned off globally or
 * for this plugin, the manager is then asked to update the plugin.
 */
package com.calbetra.agileplugin;

import android.util.Log;

import com.alibaba.cloudgame.cga.PluginUtils;
import com.calbetra.agileplugin.entity.InstallResult;
import com.calbetra.agileplugin.event.EventBus;
import com.calbetra.agileplugin.event.PluginEvent;

import java.util.ArrayList;
import java.util.Iterator;

class PluginInstallListener implements AgilePlugin.InstallCallback {
    /**
     * The install task this callback serves. Its plugin, pluginName and manager fields supply
     * every value read or changed here.
     */
    final AgilePluginManager.InstallTask outer;

    PluginInstallListener(AgilePluginManager.InstallTask anonymousClass1) {
        this.outer = anonymousClass1;
    }

    @Override // com.calbetra.agileplugin.AgilePlugin.InstallCallback
    public void onInstallResult(InstallResult result) {
        try {
            // The branch follows the plugin's own state at callback time, not a field of result.
            int installState = this.outer.plugin.getInstallState();
            if (installState == 12) {
                PluginUtils.formatTag(this.outer.pluginName);
                new StringBuilder().append("install plugin success, version: ")
                        .append(this.outer.plugin.getVersionCode()).append(", init time: ").append(result.getInitTime())
                        .toString();
                this.outer.manager.mInstallFailPluginMaps.remove(this.outer.pluginName);
                // Listeners are looked up by plugin name. Each call has its own try, so a throwing
                // listener does not stop the rest or the event post.
                if (this.outer.manager.mPluginInitListeners.containsKey(this.outer.pluginName)) {
                    ArrayList arrayList = (ArrayList) this.outer.manager.mPluginInitListeners.get(this.outer.pluginName);
                    if (arrayList != null) {
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            PluginInitListener listener = (PluginInitListener) it.next();
                            try {
                                listener.onInitSuccess(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                EventBus.post(PluginEvent.create(this.outer.pluginName, 4, result));
            } else if (installState != 14) {
                // Failures are keyed by plugin name, so a later install reaching state 12 removes
                // this entry again.
                this.outer.manager.mInstallFailPluginMaps.put(this.outer.pluginName, result);
                Log.e(PluginUtils.formatTag(this.outer.pluginName), "install plugin fail, error code: " + result.getErrorCode(), result.getException());
                if (this.outer.manager.mPluginInitListeners.containsKey(this.outer.pluginName)) {
                    ArrayList arrayList2 = (ArrayList) this.outer.manager.mPluginInitListeners.get(this.outer.pluginName);
                    if (arrayList2 != null) {
                        Iterator it2 = arrayList2.iterator();
                        while (it2.hasNext()) {
                            PluginInitListener listener = (PluginInitListener) it2.next();
                            try {
                                listener.onInitFailure(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                EventBus.post(PluginEvent.create(this.outer.pluginName, 4, result));
            } else {
                // The suspend case posts no event and clears no recorded failure.
                if (this.outer.manager.mPluginInitListeners.containsKey(this.outer.pluginName)) {
                    ArrayList arrayList3 = (ArrayList) this.outer.manager.mPluginInitListeners.get(this.outer.pluginName);
                    if (arrayList3 != null) {
                        Iterator it3 = arrayList3.iterator();
                        while (it3.hasNext()) {
                            PluginInitListener listener = (PluginInitListener) it3.next();
                            try {
                                listener.onInitSuspend(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Success and plain failure both lead here, so a failed install still triggers
            // updatePlugin. A suspended install (state 14) never does.
            if (installState != 14 && !this.outer.manager.mDisableAutoUpdateAllPlugins && !this.outer.manager.mDisableAutoUpdatePlugins.contains(this.outer.pluginName)) {
                this.outer.manager.updatePlugin(this.outer.plugin);
            }
        } catch (Exception e) {
            // An exception outside the listener calls lands here, skipping the remaining steps and
            // the update call.
            e.printStackTrace();
        }
    }
}
