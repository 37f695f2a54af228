/*
 * Groups the callbacks the extension functions report through: role list lookup, scan login, the
 * activation-code check, redeem verification, and the privacy panel's agree and disagree choices,
 * the last two held by UserTermConfig.
 */
package com.brimemex.onefunction.open.callback;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;

import java.util.List;

public interface IExtensionCallback {
    interface IGetUserRoleInfoCallback {
        void onGetUserRoleInfo(int code, String message, List<UserRoleInfoResult.UserRoleInfoBean> roleInfo);
    }

    interface IScanLoginCallback {
        void iScanLoginCallback(boolean isLogin);
    }

    interface IOpenCdkeyCetifyCallback {
        void cdkeyFail(int code, String message);

        void cdkeyPass(int code, String message);
    }

    interface IVerifyRedeemCallback {
        void verifyRedeem(boolean isSuccess, String infoJson);
    }

    interface IAgreeUserTermCallback {
        void agree();
    }

    interface IDisAgreeUserTermCallback {
        void disagree();
    }
}
