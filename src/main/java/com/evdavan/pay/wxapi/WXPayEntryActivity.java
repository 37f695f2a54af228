/*
 * Takes the WeChat SDK's reply after a payment, turns its error code into an SDK result code and
 * reports it in a broadcast whose action comes from PayConstants, then closes itself. handleIntent
 * builds the IWXAPI from the account's WeChat app id and passes it the launching intent. The
 * library then calls onResp, which keeps only pay responses and sends them to handlePayResponse.
 * onNewIntent reuses the same wxApi, so it needs handleIntent to have run first.
 */
package com.evdavan.pay.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.c.PayConstants;
import com.evdavan.pay.ui.BaseActivity;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付入口
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in handleIntent and reused by onNewIntent, so it is null until handleIntent runs.
     */
    private IWXAPI wxApi;

    private void sendResultCode(int code) {
        sendResultBroadcast(code, null);
    }

    /**
     * Uses the activity's sendBroadcast, which is a global broadcast, so receivers registered
     * through LocalBroadcastManager do not get it; finish() here means every reported result also
     * closes the activity.
     */
    private void sendResultBroadcast(int code, Bundle bundle) {
        String action = PayConstants.getPayResultAction(context);
        Intent intent = new Intent(action);
        intent.putExtra("pay_result_param", code);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        this.sendBroadcast(intent);
        finish();
    }

    // 结果码：0 成功，1 取消，-1 失败；其他错误码按失败处理
    private void handlePayResponse(BaseResp resp) {
        Logger.logInfo("WXPayEntryActivity", "onCommandPay errorCode-errStr " + resp.errCode + "-" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                sendResultCode(0);
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                sendResultCode(1);
                return;
            // Only this branch shows a toast and adds the raw errCode and errStr to the broadcast;
            // it still reports -1 like the default branch.
            case BaseResp.ErrCode.ERR_COMM:
                if (!TextUtils.isEmpty(resp.errStr)) {
                    ToastUtils.showToast(getApplicationContext(), resp.errStr);
                } else {
                    ToastUtils.showToast(getApplicationContext(), PayConstants.getResString(this, "lib_pay_failed_please_retry"));
                }
                Bundle bundle = new Bundle();
                bundle.putInt("pay_result_code", resp.errCode);
                bundle.putString("pay_result_msg", resp.errStr);
                sendResultBroadcast(-1, bundle);
                return;
            default:
                sendResultCode(-1);
                return;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        wxApi = WXAPIFactory.createWXAPI(this, AccountManager.getInstance(this).getWxAppId());
        boolean handleResult = false;
        try {
            // A false return or an exception both leave handleResult false, and the activity then
            // closes without sending any result.
            handleResult = wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!handleResult) {
            finishActivity();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.logInfo("WXPayEntryActivity", "baseresp.getType = " + baseResp.getType());
        // Responses of any other type send nothing here and leave the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            handlePayResponse(baseResp);
        }
    }
}
