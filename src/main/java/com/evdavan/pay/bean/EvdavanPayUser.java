/*
 * Extends BasePayUser with a temporary-account flag, a login type and a channel, each stored and
 * read through plain accessors.
 */
package com.evdavan.pay.bean;

import com.evdavan.pay.BasePayUser;

public class EvdavanPayUser extends BasePayUser {
    private boolean tempAccount;
    private int loginType;
    private int channel;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setTempAccount(boolean tempAccount) {
        this.tempAccount = tempAccount;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isTempAccount() {
        return tempAccount;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        // Only the temporary-account flag is printed here, and the base class's string follows it.
        // Login type and channel are left out of the output.
        return "EvdavanPayUser{" +
                "isTempAccount=" + tempAccount +
                "} " + super.toString();
    }
}
