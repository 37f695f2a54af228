/*
 * Holds, in static fields, the request URLs for two backends and switches each between two hosts.
 * resetDomain and toggleDomain rebuild the four sdkapi URLs from the service host. initDomain and
 * toggleDomainAndRefresh rebuild the config URL from the config host, and the toggle persists its
 * choice through FatigueCache. The getters return null until the matching setter path has run, so
 * resetDomain and initDomain must be called before any URL is read.
 */
package com.brimemex.fatigue.api;

import android.content.Context;

import com.brimemex.fatigue.ace.AceDfgaApi;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;

public class FatigueDomain {

    private static String preLoginUrl;
    private static String roleLoginUrl;
    private static String heartbeatUrl;
    private static String saveIdentificationUrl;

    private static String aceConfigUrl;
    /**
     * Counter whose parity picks the service host: even is primary, odd is backup.
     */
    private static int domainIndex;
    /**
     * Parity of this counter picks the config host: 0 is main, 1 is assist. initDomain seeds it
     * from the cached choice.
     */
    private static int toggleFlag;

    public static void resetDomain() {
        domainIndex = 0;
        setDomain("https://primary.service.example");
    }

    public static void initDomain(Context context) {
        String aceDomain;
        // A null context skips the cache lookup and falls back to the main config host.
        if (context != null && FatigueCache.isAceAssistDomain(context)) {
            toggleFlag = 1;
            aceDomain = "https://assist.config.example";
        } else {
            toggleFlag = 0;
            aceDomain = "https://main.config.example";
        }
        setAceDomain(aceDomain);
    }

    private static void setDomain(String currentDomain) {
        preLoginUrl = currentDomain + "/sdkapi/preLogin";
        roleLoginUrl = currentDomain + "/sdkapi/roleLogin";
        heartbeatUrl = currentDomain + "/sdkapi/heartbeat";
        saveIdentificationUrl = currentDomain + "/sdkapi/saveUserIdentification";
        LogUtil.d("FatiguePlatform", "currentDomain=" + currentDomain);
    }

    public static void toggleDomain() {
        // Pre-increment, so starting from 0 after resetDomain the first call yields 1 (backup) and
        // the second yields 2 % 2 = 0 (primary).
        int i = ++domainIndex % 2;
        String currentDomain;
        switch (i) {
            case 0:
                currentDomain = "https://primary.service.example";
                break;
            default:
                currentDomain = "https://backup.service.example";
        }
        setDomain(currentDomain);
    }

    public static void toggleDomainAndRefresh(Context context) {
        String currentDomain;
        // Flips relative to the flag initDomain seeded. If assist was cached the flag is 1, so
        // this call gives 2 % 2 = 0, selects main and stores false, and the next initDomain also
        // starts on main.
        int i = ++toggleFlag % 2;
        if (i == 0) {
            currentDomain = "https://main.config.example";
            FatigueCache.saveAceAssistDomain(context, false);
        } else {
            currentDomain = "https://assist.config.example";
            FatigueCache.saveAceAssistDomain(context, true);
        }
        setAceDomain(currentDomain);

        AceDfgaApi.INSTANCE.switchGuardDomain(context);
    }

    private static void setAceDomain(String currentDomain) {
        aceConfigUrl = currentDomain + "/newapi/config/ace";
        LogUtil.d("FatiguePlatform", "configAceDomain currentDomain=" + currentDomain);
    }


    public static String getPreLoginUrl() {
        return preLoginUrl;
    }

    public static String getRoleLoginUrl() {
        return roleLoginUrl;
    }

    public static String getHeartbeatUrl() {
        return heartbeatUrl;
    }

    public static String getSaveIdentificationUrl() {
        return saveIdentificationUrl;
    }

    public static String getAceConfigUrl() {
        return aceConfigUrl;
    }
}
