package com.brimemex.onesdk.onesdkcore.bean;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

/**
 * The role last reported by the game; its vip and level go into orders.
 */
public class OneSDKRoleInfo {
    private String vip = "0";
    private String level = "0";

    public void updateRoleInfo(OneSDKUserInfo userInfo) {
        if (userInfo.getVip() != null) {
            vip = userInfo.getVip();
        }
        if (userInfo.getLv() != null) {
            level = userInfo.getLv();
        }
    }

    public String getVip() {
        return vip;
    }

    public String getLevel() {
        return level;
    }
}
