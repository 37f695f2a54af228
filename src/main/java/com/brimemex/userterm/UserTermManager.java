/*
 * Keeps the context and channel values passed through UserTermApi and carries out the agree and
 * compliance-page actions. init stores the context and ids. agreeUserTerm sets the static agreed
 * flag, calls the reporter and saves the agreement using the stored context.
 * openComplianceOnWebView replaces the stored context and shows a WebViewDialog for a URL chosen
 * by channel.
 */
package com.brimemex.userterm;

import android.content.Context;
import android.view.Window;

import com.brimemex.fatigue.util.DeviceInfo;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.userterm.ui.WebViewDialog;
import com.brimemex.userterm.util.AgreementStore;

class UserTermManager {
    private Context mContext;
    private String appKey;
    private int appId;
    private int channelId;
    private boolean hasAgreed = false;
    /**
     * Static, so the agreed state is shared by all instances.
     */
    private static boolean agreed = false;

    private void showDialog(String url, boolean reportErrors) {
        WebViewDialog webViewDialog = new WebViewDialog(mContext);
        webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewDialog.configure(url, reportErrors, channelId);
        // The dialog is shown only when the context passes DeviceInfo's activity check; otherwise
        // only an error is logged.
        if (DeviceInfo.isActivityValid("UserTerm", mContext)) {
            webViewDialog.show();
        } else {
            FatigueLog.logError("UserTerm", "openUrlOnWebView context not invalid!!!");
        }
    }

    private String getComplianceUrl() {
        String url = "https://static.games.example/www/protocolList.html";
        // Channel 154 gets its own page. Every other channel uses the default list, including 0
        // when init was never called.
        if (channelId == 154) {
            url = "https://wap.portal.example/protocol";
        }
        FatigueLog.logDebug("FatiguePlatform", "getComplianceUrlByChannel url=" + url);
        return url;
    }

    private void enableDataCollect(Context context) {
        // Passes the application context, or null when no context has been stored yet.
        DfgaUserTermReporter.INSTANCE.enableDataCollect(context == null ? null : context.getApplicationContext());
    }

    void agreeUserTerm() {
        FatigueLog.logDebug("UserTerm", "UserTerm agreeUserTerm");
        agreed = true;
        enableDataCollect(mContext);
        // Saves with the context from init or from the latest compliance call; if neither has run,
        // it is null.
        AgreementStore.saveAgreement(mContext);
    }

    void openComplianceOnWebView(Context context) {
        mContext = context;
        showDialog(getComplianceUrl(), false);
    }

    void init(Context context, int channelID, String payAppId, int buyChannel) {
        mContext = context;
        appId = channelID;
        appKey = payAppId;
        channelId = buyChannel;
    }
}
