/*
 * Receives callbacks from the WeChat app. onInitData reads the app id from AppPreferences, creates
 * and registers an IWXAPI, and passes the launching intent to handleIntent, which calls onReq or
 * onResp. onNewIntent repeats the handling for later intents. onResp logs the response, passes it
 * to LoginHandlerRegistry and closes the activity, and an intent that is not handled, or that
 * throws, also closes it.
 */
package com.evdavan.sdk.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.evdavan.sdk.lite.LoginHandlerRegistry;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.ui.TabbedBaseActivity;
import com.evdavan.sdk.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends TabbedBaseActivity implements IWXAPIEventHandler {
    /**
     * Public and static, so the id read in onInitData stays readable after this activity closes.
     */
    public static String appId = "";

    private IWXAPI wxApi;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
        }
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInitData(Intent bundle) {
        appId = AppPreferences.getInstance().getWeixinAppId(mContext);
        wxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        wxApi.registerApp(appId);
        // Stays false if handleIntent throws, so the check below finishes the activity.
        Boolean isSucess = false;
        try {
            isSucess = wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!isSucess){
            finishSelf();
        }
    }

    @Override
    protected void onInitViews() {
        // No fragment is switched in; the activity only sets a transparent background.
        this.setBackgroundTransparent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before handleIntent, because getIntent() would otherwise still return the
        // first intent; wxApi here is the instance created in onInitData.
        setIntent(intent);
        Boolean isSucess = false;
        try {
            isSucess = wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!isSucess){
            finishSelf();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseresp) {
        Logger.logInfo("WXEntryActivity", "baseresp.errorCode = " + baseresp.errCode);
        Logger.logInfo("WXEntryActivity", "baseresp.getType = " + baseresp.getType());

        LoginHandlerRegistry.getInstance().onWeixinResponse(baseresp);

        finish();
    }
}
