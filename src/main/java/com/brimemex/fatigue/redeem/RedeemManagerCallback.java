/*
 * Request callback that copies its uid and token fields into the linked RedeemManager, and only on
 * success; fail and error are just logged. All three fields must be set before the request
 * completes, or onSuccess writes nulls or throws on a null redeemManager.
 */
package com.brimemex.fatigue.redeem;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.brimemex.fatigue.callback.ApiCallback;
import com.brimemex.fatigue.util.FatigueLog;

class RedeemManagerCallback implements ApiCallback<BaseResponseCommon> {

    private static final String TAG = "FatiguePlatform";

    String uid;
    String token;
    RedeemManager redeemManager;

    @Override
    public void onFail(int code, String msg) {
        FatigueLog.logDebug(TAG, "doValidateToken onFail code=" + code + " msg=" + msg);
    }

    @Override
    public void onSuccess(BaseResponseCommon response, String msg) {
        FatigueLog.logDebug(TAG, "doValidateToken onSuccess msg=" + msg);
        redeemManager.uid = uid;
        redeemManager.token = token;
    }

    @Override
    public void onError(int code, String msg) {
        FatigueLog.logDebug(TAG, "doValidateToken onError code=" + code + " msg=" + msg);
    }
}
