package com.evdavan.pay;

import android.content.Context;

import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.EvdavanPayUser;

/**
 * What the account SDK calls to pay; AccountManager is the one that does it.
 */
public abstract class PayManager {

    public static PayManager getInstance(Context context) {
        return AccountManager.getInstance(context);
    }

    /**
     * Opens the cashier for the order: the web cashier, or the QR cashier in QR code pay mode.
     * finishListener gets the result when the cashier closes.
     */
    public abstract void pay(Context context, EvdavanOrder order, EvdavanPayUser user,
                             PayListeners.OnAccountInvalidListener invalidListener,
                             PayListeners.OnPayFinishListener finishListener);

    public abstract void setQrCodePayMode(boolean qrCodePayMode);

    public abstract void setRoleInfo(String roleId, String roleName, int serverId, String serverName);

    public abstract void setWeixinAppId(String wxAppId);
}
